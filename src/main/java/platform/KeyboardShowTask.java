/*
 * Runs on the controller's handler to put a text field on screen. It fills the KeyboardController
 * fields that KeyboardHideTask later reads and clears: layout, editText, pendingText and pending.
 */
package platform;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.search.EditorActionListener;
import app.search.FocusChangeDispatcher;

/** Creates the EditText + LinearLayout when none is shown; records the text and sets the shown flag. */
public final class KeyboardShowTask implements Runnable {
    public final KeyboardController owner;
    public final int height;
    public final String text;
    public final String hint;
    public final int paddingLeft;
    public final int paddingTop;
    public final int width;

    public KeyboardShowTask(KeyboardController owner, int height, String text, String hint, int paddingLeft, int paddingTop, int width) {
        this.owner = owner;
        this.height = height;
        this.text = text;
        this.hint = hint;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.width = width;
    }

    @Override
    public void run() {
        KeyboardController c = owner;
        // If a layout already exists, nothing is rebuilt, and this call's height, text and hint
        // are not applied; only pendingText and pending change.
        if (c.layout == null) {
            Activity activity = c.activity;
            c.layout = new LinearLayout(activity);
            c.layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout container = c.layout;
            c.editText = new EditText(activity);
            // Opaque black text on an opaque white field.
            c.editText.setTextColor(0xFF000000);
            c.editText.setBackgroundColor(0xFFFFFFFF);
            EditText et = c.editText;
            // The focus and editor-action listeners are given this task, which gives them access
            // to owner and its fields.
            et.setOnFocusChangeListener(new FocusChangeDispatcher(this, 3));
            c.editText.setOnKeyListener(new KeyListener());
            c.editText.setImeOptions(0x12000006);
            c.editText.setOnEditorActionListener(new EditorActionListener(this, 1));
            c.editText.setHeight(height);
            c.editText.setText(text);
            c.editText.setTextSize(16.0f);
            // A null hint leaves the field without a hint.
            if (hint != null) {
                c.editText.setHint(hint);
            }
            c.editText.setRawInputType(1);
            c.editText.setGravity(51);
            // The EditText is the layout's only child.
            container.addView(c.editText, 0);
            // Left and top padding place the field inside the content area; right and bottom
            // padding stay 0.
            c.layout.setPadding(paddingLeft, paddingTop, 0, 0);
            // A color of 0 makes the surrounding layout fully transparent.
            c.layout.setBackgroundColor(0);
            c.editText.setInputType(1);
            // Added on top of the existing content at the requested width.
            activity.addContentView(c.layout, new ViewGroup.LayoutParams(width, -1));
            // Focus is requested only after the field is attached.
            c.editText.requestFocus();
        }
        owner.pendingText = text;
        owner.pending = true;
    }
}
