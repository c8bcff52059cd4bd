/*
 * Static helpers that build and style views. One helper picks the match-parent width constant by
 * API level, and another makes a translucent white oval drawable. Others set a background from a
 * drawable, bitmap or color, handle volume keys on the music stream, and build a hidden progress
 * bar. The methods share no state; createProgressBar uses getFullWidth for the horizontal style.
 */
package com.briletix.adfalcon.android.sdk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

@SuppressLint("InlinedApi")
public class ViewUtils {

	/**
	 * FILL_PARENT and MATCH_PARENT hold the same value, so either branch sizes a view to fill its
	 * parent; the name is only chosen by API level.
	 */
	@SuppressWarnings("deprecation")
	public static int getFullWidth() {
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return LayoutParams.FILL_PARENT;
		}
		return LayoutParams.MATCH_PARENT;
	}

	public static Drawable createOvalDrawable() {

		ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
		// Alpha 127 of 255 makes the white fill about half transparent; the 5-pixel padding insets
		// content drawn over the oval.
		shapeDrawable.getPaint().setColor(Color.argb(127, 255, 255, 255));
		shapeDrawable.setPadding(5, 5, 5, 5);

		return shapeDrawable;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public static void setViewBackground(Context context, View view, Object val) {
		if (val instanceof Drawable) {
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable((Drawable) val);
			} else {
				view.setBackground((Drawable) val);
			}
		} else if (val instanceof Bitmap) {
			// Passing the resources lets the bitmap scale for the screen density.
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), (Bitmap) val);
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(drawable);
			} else {
				view.setBackground(drawable);
			}
		} else if (val instanceof Integer) {
			// The integer is applied as an ARGB color.
			int color = (Integer) val;
			view.setBackgroundColor(color);
		}
	}

	/**
	 * Acts only on key-up, so the matching key-down and all other keys return false. It returns
	 * true when a volume-down, volume-up or mute key was handled. Flags of 0 change the music
	 * stream without showing the system volume panel.
	 */
	public static boolean handleVolumeKey(Context context, KeyEvent event) {

		boolean retVal = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				&& event.getAction() == KeyEvent.ACTION_UP) {

			// Volume down press
			AudioManager audio = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			int currentVolume = audio
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Clamped at zero: at volume 0 a down press sets 0 again.
			int newVolume = (currentVolume - 1 < 0) ? 0 : currentVolume - 1;

			audio.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

			retVal = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				&& event.getAction() == KeyEvent.ACTION_UP) {

			// Volume up press!
			AudioManager audio = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			int currentVolume = audio
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			int maxVolume = audio
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Clamped at the stream maximum: with max 15 and current 15, an up press keeps 15.
			int newVolume = (currentVolume + 1 > maxVolume) ? maxVolume
					: currentVolume + 1;

			audio.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

			retVal = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE
				&& event.getAction() == KeyEvent.ACTION_UP) {

			// Mute press! A second press restores the sound.
			AudioManager mgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			// Sets mute to the opposite of the current state, so each key-up flips it.
			mgr.setStreamMute(AudioManager.STREAM_MUSIC, !mgr.isStreamMute(AudioManager.STREAM_MUSIC));

			retVal = true;

		}

		return retVal;
	}

    @TargetApi(Build.VERSION_CODES.FROYO)
	public static ProgressBar createProgressBar(Context context, int defStyle)
			throws Exception {
		ProgressBar progressBar = new ProgressBar(context, null, defStyle);

		RelativeLayout.LayoutParams pbLP;

		if (defStyle == android.R.attr.progressBarStyleHorizontal) {
			pbLP = new RelativeLayout.LayoutParams(ViewUtils.getFullWidth(),
					LayoutParams.WRAP_CONTENT);
		} else {
			pbLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		pbLP.setMargins(0, 0, 0, 0);

		progressBar.setPadding(0, 0, 0, 0);
		progressBar.setLayoutParams(pbLP);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setMax(100);
		progressBar.setProgress(0);

		return progressBar;
	}

}
