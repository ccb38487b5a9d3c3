/*
 * Runs one UI task against the shared UE3JavaApp, chosen by an integer action code. The tasks tear
 * down video and movie players and views, hide the splash, open the store page, show dialogs, poll
 * billing readiness, remove the web layout and prepare the download UI. Most cases read fields on
 * the app and set them to null once released, so later actions find them gone. Case 7 reposts this
 * same instance through app.handler, so it can run many times. Any code outside 0 to 11 only calls
 * SetInterruption(true).
 */
package com.galnenia.izanagiOfficial;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import common.AppLogger;
import app.account.ActionDialogListener;
import app.billing.PurchaseState;

public final class ActionRunnable implements Runnable {
    /**
     * Chooses the switch branch; codes with no matching case fall to default, because a switch
     * matches by value and the position of default does not matter.
     */
    public final int action;
    public final UE3JavaApp app;

    public ActionRunnable(UE3JavaApp app, int action) {
        this.action = action;
        this.app = app;
    }

    @Override
    public final void run() {
        switch (action) {
            default:
                this.app.SetInterruption(true);
                return;
            // Case 0 stops and releases moviePlayer, then detaches movieSurface, videoImage and
            // videoLayout and clears each field; each view is expected to still be attached, since
            // its parent is cast and used without a check.
            case 0:
                AppLogger.log("StopVideo called");
                if (this.app.moviePlayer != null) {
                    AppLogger.log("Stopping video");
                    // stop() comes before release(), and the field is cleared so a repeat of this
                    // action skips the player.
                    this.app.moviePlayer.stop();
                    this.app.moviePlayer.release();
                    this.app.moviePlayer = null;
                }
                if (this.app.movieSurface != null) {
                    ((ViewGroup) this.app.movieSurface.getParent()).removeView(this.app.movieSurface);
                    this.app.movieSurface = null;
                }
                if (this.app.videoImage != null) {
                    ((ViewGroup) this.app.videoImage.getParent()).removeView(this.app.videoImage);
                    this.app.videoImage = null;
                }
                if (this.app.videoLayout != null) {
                    ((ViewGroup) this.app.videoLayout.getParent()).removeView(this.app.videoLayout);
                    this.app.videoLayout = null;
                    return;
                }
                return;
            case 1:
                Uri packageURI = Uri.parse("market://details?id=" + this.app.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start outside the
                // current task stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.app.startActivity(intent);
                return;
            case 2:
                // The flag is set first, even when none of the splash views exist.
                this.app.splashHidden = true;
                if (this.app.splashImage != null) {
                    ViewGroup splashImageParent = (ViewGroup) this.app.splashImage.getParent();
                    if (splashImageParent != null) {
                        splashImageParent.removeView(this.app.splashImage);
                    }
                    this.app.splashImage = null;
                }
                // Unlike the other two splash views, reloaderView is only cleared when it had a
                // parent to be removed from.
                if (this.app.reloaderView != null) {
                    ViewGroup reloaderParent = (ViewGroup) this.app.reloaderView.getParent();
                    if (reloaderParent != null) {
                        reloaderParent.removeView(this.app.reloaderView);
                        this.app.reloaderView = null;
                    }
                }
                if (this.app.splashLayout != null) {
                    ViewGroup splashLayoutParent = (ViewGroup) this.app.splashLayout.getParent();
                    if (splashLayoutParent != null) {
                        splashLayoutParent.removeView(this.app.splashLayout);
                    }
                    this.app.splashLayout = null;
                    return;
                }
                return;
            case 3:
                // Case 3 removes the reloader, calls HideSplash, releases videoPlayer, detaches
                // videoSurface, movieImage and movieLayout, and finally closes videoDescriptor.
                if (this.app.reloaderView != null) {
                    ViewGroup reloaderParent = (ViewGroup) this.app.reloaderView.getParent();
                    if (reloaderParent != null) {
                        reloaderParent.removeView(this.app.reloaderView);
                        this.app.reloaderView = null;
                    }
                }
                this.app.HideSplash();
                if (this.app.videoPlayer != null) {
                    this.app.videoPlayer.stop();
                    this.app.videoPlayer.release();
                    this.app.videoPlayer = null;
                }
                if (this.app.videoSurface != null) {
                    ((ViewGroup) this.app.videoSurface.getParent()).removeView(this.app.videoSurface);
                    this.app.videoSurface = null;
                }
                if (this.app.movieImage != null) {
                    ((ViewGroup) this.app.movieImage.getParent()).removeView(this.app.movieImage);
                    this.app.movieImage = null;
                }
                if (this.app.movieLayout != null) {
                    ((ViewGroup) this.app.movieLayout.getParent()).removeView(this.app.movieLayout);
                    this.app.movieLayout = null;
                }
                if (this.app.videoDescriptor != null) {
                    try {
                        // An IOException from close is ignored, and the field is cleared either
                        // way.
                        this.app.videoDescriptor.close();
                    } catch (IOException ex) {
                    }
                    this.app.videoDescriptor = null;
                    return;
                }
                return;
            case 4:
                // Case 4 hands off to app.initialize().
                this.app.initialize();
                return;
            case 5:
                // Case 5 applies musicVolume to both the left and right channels; with no
                // songPlayer nothing happens, and any exception is logged instead of thrown.
                AppLogger.log("JavaCallback_UpdateMusicVolume=" + this.app.musicVolume);
                try {
                    if (this.app.songPlayer != null) {
                        this.app.songPlayer.setVolume(this.app.musicVolume, this.app.musicVolume);
                        return;
                    }
                    return;
                } catch (Exception ed) {
                    AppLogger.log("Failed JavaCallback_UpdateMusicVolume " + ed.getMessage());
                    return;
                }
            case 6:
                // The dialog cannot be cancelled, so only the Ok button, whose listener gets this
                // runnable and the code 1, closes it.
                new AlertDialog.Builder(this.app.activity).setMessage(this.app.getString(R.string.Billing_Not_Support)).setPositiveButton("Ok", new ActionDialogListener(this, 1)).setCancelable(false).show();
                return;
            // Reposts this same runnable, so the counter in UE3JavaApp.purchaseStatus is shared
            // across tries; 60 tries at 1000 ms is about one minute.
            case 7:
                AppLogger.log("[NativeLog]:{Billing}:FinishedCheck:" + PurchaseState.getInstance().allSlotsFilled() + " timer=" + UE3JavaApp.purchaseStatus);
                // Re-check once a second until billing is ready, giving up after 60 tries
                if (PurchaseState.getInstance().allSlotsFilled()) {
                    // When every purchase slot is filled, updateCoin runs once and the code falls
                    // through to remove any pending repost.
                    this.app.updateCoin();
                } else if (UE3JavaApp.purchaseStatus < 60) {
                    UE3JavaApp.purchaseStatus++;
                    this.app.handler.postDelayed(this, 1000L);
                    return;
                }
                // Reached after updateCoin, or once purchaseStatus has reached 60. The counter is
                // not reset here, so a later run that starts at 60 tries no more.
                this.app.handler.removeCallbacks(this);
                return;
            case 8:
                // Case 8 removes the web layout. webView is cleared along with it because
                // WebViewTask places it inside webLayout, so the next WebViewTask builds both
                // again.
                if (this.app.webLayout != null) {
                    ViewGroup webLayoutParent = (ViewGroup) this.app.webLayout.getParent();
                    if (webLayoutParent != null) {
                        webLayoutParent.removeView(this.app.webLayout);
                    }
                    this.app.webLayout = null;
                    this.app.webView = null;
                    return;
                }
                return;
            case 9:
                // Same dialog form as case 6, with the noncompatible warning text and listener
                // code 2.
                new AlertDialog.Builder(this.app.activity).setMessage(this.app.getString(R.string.noncompatible_warning)).setPositiveButton("Ok", new ActionDialogListener(this, 2)).setCancelable(false).show();
                return;
            case 10:
                // Case 10 shows the progress fraction and sets the bar's maximum to 100, so
                // progress values are on a 0 to 100 scale.
                this.app.progressFraction.setVisibility(View.VISIBLE);
                this.app.progressBar.setMax(100);
                this.app.statusText.setText(R.string.obb_download);
                return;
            case 11:
                // Case 11 sets up the download UI and then starts startup at CHECK_TEXTURE_TYPE,
                // the first StartupStep.
                this.app.InitializeDownloadUI();
                this.app.startUpIzanagi(StartupStep.CHECK_TEXTURE_TYPE);
                return;
        }
    }
}
