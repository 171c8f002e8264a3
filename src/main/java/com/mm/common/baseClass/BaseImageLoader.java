package com.mm.common.baseClass;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's image loader (Universal Image Loader, set up by MyApplication): lists pause it while
 * they fling and resume it when they stop.
 */
public class BaseImageLoader {

	public static void pause() {
		ImageLoader.getInstance().pause();
	}

	public static void resume() {
		ImageLoader.getInstance().resume();
	}
}
