/*
 * Runs one UI action chosen by mode. Mode 0 stores new overlay text and shows it if the movie
 * layout exists; any other mode opens the text as a URL in another activity.
 */
package com.galnenia.izanagiOfficial;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import common.AppLogger;

public final class UiActionTask implements Runnable {
    public final int mode;
    public final UE3JavaApp app;
    public final String text;

	public UiActionTask(UE3JavaApp app, String text, int mode) {
		this.mode = mode;
		this.app = app;
		this.text = text;
	}

    @Override
    public final void run() {
        switch (mode) {
            /**
             * オーバーレイテキストを更新
             */
            case 0 -> {
                // Stored even without a layout, so that MovieSetupTask shows it once the movie
                // view is built.
                app.overlayText = text;
                if (app.videoLayout != null) {
                    ((TextView) app.findViewById(R.id.overlay_text)).setText(app.overlayText);
                }
            }

            /**
             * 外部URLを開く
             */
            default -> {
                Uri uri = Uri.parse(text);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);

                // A URL containing "register" closes the activity and ends the process right after
                // the viewer is launched.
                if (text.contains("register")) {
                    AppLogger.log("ShowWebPage finish()");
                    app.finish();
                    System.exit(0);
                }
            }
        }
    }
}
