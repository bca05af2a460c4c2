package com.fentalix.muscle.utils;

import android.widget.Button;
import android.widget.VideoView;

/**
 * Shared static references to the video view and its control buttons.
 */
public class ViewHolder {
	public static VideoView videoWindow;
	/**
	 * These are static, so every class reading them sees the same views, whichever code set them
	 * last.
	 */
	public static Button start, stop, pause, last, next;
}
