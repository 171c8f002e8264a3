package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the view laid over a window of the video view (cover picture, buttons); null for none.
 */
public interface CoverViewAdapter {
    View getCoverView(int winId, View convertView, ViewGroup parent);
}
