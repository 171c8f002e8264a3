/*
 * Maps between split counts (1, 4, 9 and 16 panes), their cycle indexes 0–3 and the split button's
 * drawable selectors, and steps the split button through those layouts. Portrait lookups use the
 * Split table and landscape lookups use HorizontalSplit. nextSplit reads the current index and
 * orientation from the button's tags, advances past any count above the fragment's maximum, writes
 * the new index and background back, and gives the new count to the fragment. Lookups that find no
 * match return -1.
 */
package com.mm.android.easy4ip.preview.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;

public class SplitController {
    /**
     * Portrait table: splitIndex is the entry's position in the cycle that nextSplit steps
     * through.
     */
    enum Split {
        Split_1(1, 0, R.drawable.horizontal_softkey_onesplit_selector),
        Split_4(4, 1, R.drawable.horizontal_softkey_foursplit_selector),
        Split_9(9, 2, R.drawable.horizontal_softkey_ninesplit_selector),
        Split_16(16, 3, R.drawable.horizontal_softkey_sixteensplit_selector);

        int splitCount;
        int splitIndex;
        int splitSelector;

        Split(int splitCount, int splitIndex, int splitSelector) {
            this.splitCount = splitCount;
            this.splitIndex = splitIndex;
            this.splitSelector = splitSelector;
        }
    }

    /**
     * Landscape table, looked up when isLand is true; its entries currently match Split.
     */
    enum HorizontalSplit {
        Split_1(1, 0, R.drawable.horizontal_softkey_onesplit_selector),
        Split_4(4, 1, R.drawable.horizontal_softkey_foursplit_selector),
        Split_9(9, 2, R.drawable.horizontal_softkey_ninesplit_selector),
        Split_16(16, 3, R.drawable.horizontal_softkey_sixteensplit_selector);

        int splitCount;
        int splitIndex;
        int splitSelector;

        HorizontalSplit(int splitCount, int splitIndex, int splitSelector) {
            this.splitCount = splitCount;
            this.splitIndex = splitIndex;
            this.splitSelector = splitSelector;
        }
    }

    private PreviewFragment fragment;

    public SplitController(PreviewFragment fragment, int selector) {
        this.fragment = fragment;
    }

    public SplitController(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns -1 for a count that is not in the table, such as 6.
     */
    public static int getSelector(int splitCount, boolean isLand) {
        if (!isLand) {
            for (Split split : Split.values()) {
                if (split.splitCount == splitCount) {
                    return split.splitSelector;
                }
            }
        } else {
            for (HorizontalSplit split : HorizontalSplit.values()) {
                if (split.splitCount == splitCount) {
                    return split.splitSelector;
                }
            }
        }
        return -1;
    }

    public static int getSelectorForIndex(int splitIndex, boolean isLand) {
        if (!isLand) {
            for (Split split : Split.values()) {
                if (split.splitIndex == splitIndex) {
                    return split.splitSelector;
                }
            }
        } else {
            for (HorizontalSplit split : HorizontalSplit.values()) {
                if (split.splitIndex == splitIndex) {
                    return split.splitSelector;
                }
            }
        }
        return -1;
    }

    /**
     * Rounds a pane count up to the nearest supported layout: 5 gives 9, 10 gives 16, 30 gives 16,
     * and 0 or a negative count gives 1.
     */
    public static int getSplitCount(int localCount) {
        return localCount > 9 ? 16 : (localCount > 4 ? 9 : (localCount > 1 ? 4 : 1));
    }

    /**
     * 获取下一个分屏索引，跳过画面数超过最大分屏数的索引
     */
    private int nextSelectorIndex(int currentSplitIndex) {
        // The modulo wraps the last index back to the first (3 becomes 0). Any index whose count
        // exceeds the fragment's maximum is skipped by recursing. With a maximum of 4 and a
        // current index of 1, index 2 (9 panes) and index 3 (16 panes) are skipped, giving 0.
        int current = (currentSplitIndex + 1) % Split.values().length;
        current = splitCountForIndex(current) > fragment.getMaxSplitCount() ? nextSelectorIndex(current) : current;
        return current;
    }

    /**
     * Looks up the portrait table only; -1 when the count has no entry.
     */
    public static int selectorIndexForSplitCount(int splitCount) {
        for (SplitController.Split split : SplitController.Split.values()) {
            if (split.splitCount == splitCount) {
                return split.splitIndex;
            }
        }
        return -1;
    }

    private int splitCountForIndex(int splitIndex) {
        for (SplitController.Split split : SplitController.Split.values()) {
            if (split.splitIndex == splitIndex) {
                return split.splitCount;
            }
        }
        return -1;
    }

    /**
     * The button must carry an Integer SplitIndex tag and a Boolean land tag before this is
     * called, because both are cast and unboxed.
     */
    public void nextSplit(View split) {
        int currentSelector = (Integer) split.getTag(R.id.SplitIndex);
        boolean isLand = (boolean) split.getTag(R.id.land);
        currentSelector = nextSelectorIndex(currentSelector);
        //计算对应的背景选择器
        int selector = getSelectorForIndex(currentSelector, isLand);
        //UI
        split.setTag(R.id.SplitIndex, currentSelector);
        // The background is chosen from the table that matches the button's land tag.
        split.setBackgroundResource(selector);
        int splitCount = splitCountForIndex(currentSelector);
        fragment.setSplitMode(splitCount);
    }
}
