package com.mm.buss.c2dm;

import android.content.Context;

/**
 * Handles the text of a pushed message.
 */
public interface IDataCenter {
	void handleMessage(Context context, String msg);

	void setReciveListener(C2DMReciveListenter listener);
}
