package com.lorreno.videoview;

/**
 * Result of a pinch: fingers moved together (ZOOM_IN) or apart (ZOOM_OUT).
 */
public enum ZoomType {
    ZOOM_IN, ZOOM_OUT
}
