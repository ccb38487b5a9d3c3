/*
 * Wraps an InputConnection so that rich content committed by an input method is first offered to
 * an ApiClient callback. The call reaches the wrapped connection only when that callback returns
 * false.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.session.ApiClient;

public final class ContentCommitConnection extends InputConnectionWrapper {

    public final ApiClient callback;

    public ContentCommitConnection(InputConnection wrapped, ApiClient callback) {
        // Passing false fixes the wrapped target, so it cannot be swapped later.
        super(wrapped, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        ApiClient wrapper = null;
        // When the content is null or the SDK is older, the callback receives null instead of a
        // wrapper.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            wrapper = new ApiClient(new InputContentInfoWrapper(inputContentInfo), 9);
        if (callback.performReceiveContent(wrapper, flags, opts))
            return true;
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
