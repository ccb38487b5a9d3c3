/*
 * Tests that committing input content through ContentCommitConnection delivers it to the view's
 * receive-content listener as a ContentInfoCompat. It also checks how the options are copied when
 * read permission is granted, and that false is returned when the view has no listener. Every
 * commit builds a new connection over a BaseInputConnection on the same view.
 */
package app.input;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class ContentCommitConnectionTest {
    final View view = new View(RuntimeEnvironment.getApplication());
    final Uri uri = Uri.parse("content://images/1"), link = Uri.parse("https://example.com/1");
    final InputContentInfo info = new InputContentInfo(uri, new ClipDescription("img", new String[] {"image/png"}), link);
    ContentInfoCompat got;

    /**
     * The wrapped BaseInputConnection is what answers when the view does not take the content.
     */
    private boolean commit(int flags, Bundle opts) {
        return new ContentCommitConnection(new BaseInputConnection(view, true), new ApiClient(view, 0)).commitContent(info, flags, opts);
    }

    private void acceptImages() {
        ViewCompat.setOnReceiveContentListener(view, new String[] {"image/*"}, (v, payload) -> {
            got = payload;
            return null;
        });
    }

    @Test
    public void committedImageReachesTheViewsContentListener() {
        acceptImages();
        assertTrue(commit(0, null));
        assertEquals(uri, got.getClip().getItemAt(0).getUri());
        assertEquals(link, got.getLinkUri());
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, got.getSource());
    }

    @Test
    public void readPermissionFlagAddsTheInfoToACopyOfTheOptions() {
        acceptImages();
        Bundle opts = new Bundle();
        opts.putString("k", "v");
        assertTrue(commit(InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, opts));
        // The very same InputContentInfo object is carried in the extras under the androidx key.
        assertSame(info, got.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        assertEquals("v", got.getExtras().getString("k"));
        // The caller's bundle is left untouched, which shows the extras are a copy.
        assertFalse(opts.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }

    @Test
    public void contentTheViewRefusesFallsBackToTheWrappedConnection() {
        // No listener is registered in this test, so the view refuses the content.
        assertFalse(commit(0, null));
    }
}
