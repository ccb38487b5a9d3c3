/*
 * Edit text for the sign-in dialogs; it only has the two-argument constructor used by layout
 * inflation.
 */
package app.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 認証ダイアログ の 入力欄
 */
public final class InputField extends AppCompatEditText {
    public InputField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
