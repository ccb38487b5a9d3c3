/*
 * Checkbox for the sign-in dialogs that draws its button from the dialog controller's on and off
 * bitmaps. Those bitmaps must be loaded before inflation, because the constructor reads them at
 * once.
 */
package app.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import app.account.GameAccountManager;
import app.auth.ui.LoginDialogController;

/**
 * 認証ダイアログ の チェックボックス: ログイン画面 の チェックボックス画像 (オン / オフ) で 描く
 */
public final class AuthCheckBox extends CheckBox {
    public AuthCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LoginDialogController host = GameAccountManager.getInstance().dialogController;
        StateListDrawable states = new StateListDrawable();
        // The checked state goes first because StateListDrawable uses the first matching set, and
        // the empty set matches every state. In the reverse order the off image would always show.
        states.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(context.getResources(), host.checkboxOnImage));
        states.addState(new int[0], new BitmapDrawable(context.getResources(), host.checkboxOffImage));
        setButtonDrawable(states);
    }
}
