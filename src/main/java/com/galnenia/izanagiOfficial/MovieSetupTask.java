/*
 * Builds the movie view hierarchy on the app on first use: a full-screen layout, a black
 * background image and a media-overlay SurfaceView. Each view is kept in an app field, and later
 * runs reuse whatever already exists. Every run then hooks a movie-mode SurfaceCallback onto the
 * surface holder and refreshes the overlay text so that it sits above the video.
 */
package com.galnenia.izanagiOfficial;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileDescriptor;

import common.AppLogger;

/**
 * ムービー再生準備タスク
 * SurfaceViewを生成してSurfaceHolderのコールバックを登録する。
 * 実際のMediaPlayer初期化はSurfaceCallback.surfaceCreated()で行う。
 */
public final class MovieSetupTask implements Runnable {
	public final UE3JavaApp app;
	public final FileDescriptor descriptor;
	/**
	 * Byte offset and length within the descriptor where the movie data lies; both are passed
	 * unchanged to MediaPlayer.setDataSource.
	 */
	public final long startOffset;
	public final long length;
	public final boolean looping;

	public MovieSetupTask(UE3JavaApp app, FileDescriptor descriptor, long startOffset, long length, boolean looping) {
		this.app = app;
		this.descriptor = descriptor;
		this.startOffset = startOffset;
		this.length = length;
		this.looping = looping;
	}

	@Override
	public final void run() {
		// ムービー用レイアウト
		if (app.videoLayout == null) {
			LayoutInflater inflater = app.getLayoutInflater();
			app.videoLayout = (RelativeLayout) inflater.inflate(R.layout.movielayout, null);
			app.addContentView(app.videoLayout, new android.view.ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		if (app.videoImage == null) {
			// 黒一色の背景画像
			int[] blackPixels = new int[] { 0, 0, 0, 0 };
			// A 2x2 bitmap of zero pixels, which FIT_XY stretches to fill the whole layout behind
			// the video.
			Bitmap bitmap = Bitmap.createBitmap(
					blackPixels, 2, 2, Bitmap.Config.RGB_565);
			app.videoImage = new ImageView(app.activity);
			app.videoImage.setImageBitmap(bitmap);
			app.videoImage.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);

			app.videoLayout.addView(app.videoImage, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// 動画を再生するSurfaceView
		if (app.movieSurface == null) {
			app.movieSurface = new SurfaceView(app.activity);
			// Places this surface above other regular surface views in the window, while it stays
			// behind the window itself.
			app.movieSurface.setZOrderMediaOverlay(true);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			app.videoLayout.addView(app.movieSurface, params);
		}

		// SurfaceHolder設定
		SurfaceHolder holder = app.movieSurface.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Each run adds another callback. The movie-mode surfaceCreated skips setup while
		// app.moviePlayer is already set.
		holder.addCallback(new SurfaceCallback(this, 1));

		// ステータステキストを最前面に表示
		TextView textView = (TextView) app.findViewById(R.id.overlay_text);
		// Shows whatever overlay text UiActionTask stored earlier, including text set before the
		// layout existed.
		textView.setText(app.overlayText);
		textView.bringToFront();
		AppLogger.log("Video triggered");
	}
}
