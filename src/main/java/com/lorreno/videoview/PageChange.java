package com.lorreno.videoview;

/**
 * Page move asked for by a swipe over the grid.
 */
public enum PageChange {
    PrePage, NextPage, ResumeWindow
}
