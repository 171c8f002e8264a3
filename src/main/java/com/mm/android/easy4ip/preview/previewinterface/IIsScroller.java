/*
 * One boolean query, isScroller, for implementers to answer.
 */
package com.mm.android.easy4ip.preview.previewinterface;

public interface IIsScroller {
    boolean isScroller();
}
