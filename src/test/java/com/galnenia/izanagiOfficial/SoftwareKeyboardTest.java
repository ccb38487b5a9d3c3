package com.galnenia.izanagiOfficial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInEngine;

@RunWith(RobolectricTestRunner.class)
public class SoftwareKeyboardTest {

    private static EditText show(UE3JavaApp app, String text) throws Exception {
        // The second argument becomes the box's hint, as the test below checks.
        app.JavaCallback_ShowKeyBoard(text, "name", 100, 50, 400, 60, false);
        // Lets the UI thread attach and focus the box before it is read from the controller.
        Host.run(50);
        return app.keyboardController.editText;
    }

    private static long sent(String text) {
        // Counts exact KeyboardFinished calls, so a result of 1 proves the text was sent once and
        // already trimmed.
        return RunningGame.engineCalls().stream().filter(("KeyboardFinished(" + text + ")")::equals).count();
    }

    /** The engine's edit box takes the player's text, which reaches the engine trimmed on Done; the clipboard takes text. */
    @Test
    public void softwareKeyboard() throws Exception {
        UE3JavaApp app = RunningGame.atSignIn().app;
        EditText edit = show(app, "abc");
        assertTrue(edit.isAttachedToWindow());
        assertTrue(edit.hasFocus());
        assertEquals("abc", edit.getText().toString());
        assertEquals("name", edit.getHint().toString());
        edit.setText("  Hikari  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.run(50);
        assertEquals(1, sent("Hikari"));
        assertFalse(edit.isAttachedToWindow());

        app.JavaCallback_SetClipBoard("ID: 12345");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ID: 12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Enter sends the text once; the engine's hide with discard sends nothing; a pause puts the engine's text back and hides the box. */
    @Test
    public void enterDiscardAndPause() throws Exception {
        RunningGame game = RunningGame.atSignIn();
        UE3JavaApp app = game.app;
        EditText edit = show(app, "abc");
        edit.setText("Aoi ");
        // Enter as a down and an up event; the count below still must be 1.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.run(50);
        assertEquals(1, sent("Aoi"));
        // The controller drops its box once the text is sent.
        assertNull(app.keyboardController.editText);

        edit = show(app, "abc");
        edit.setText("Ren");
        app.JavaCallback_HideKeyBoard(true);
        Host.run(50);
        assertFalse(edit.isAttachedToWindow());
        assertEquals(0, sent("Ren"));

        edit = show(app, "abc");
        edit.setText("Sora");
        game.controller.pause();
        // "abc" is the text the engine passed in, not the typed "Sora"; the box is hidden, not
        // detached.
        assertEquals("abc", edit.getText().toString());
        assertEquals(View.INVISIBLE, edit.getVisibility());
    }
}
