/*
 * Supplies the buttons of the preview menu. The adapter's data is a list of integer tags naming
 * each button's action, and the parallel selectors list holds the drawable for the same position.
 * The constructors start with the portrait or message set. changeToLand and changeToPortrait swap
 * both lists together and refresh. convert styles each cell by its tag, reading audio, voice and
 * HD/SD state from tags on the parent view, and gives the split button (tag 7) an icon from the
 * split count. The splitCountChange flag makes that icon be recomputed once after a layout change
 * and then taken from the view's stored index.
 */
package com.mm.android.easy4ip.preview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.controller.SplitController;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;
import com.mm.common.utility.UIUtility;

import java.util.LinkedList;
import java.util.List;

public class PreviewMenuAdapter extends CommonAdapter<Integer> {

    static final String TAG = "PreviewMenuAdapter";

    private boolean land;
    /**
     * Must match the data list in length and order, because getItemSelector reads it with the same
     * position as the tag.
     */
    private List<Integer> selectors;
    /**
     * -1 means no split count; changeToLand sets a real value and changeToPortrait resets it.
     */
    private int splitCount = -1;
    /**
     * Set by changeToLand and cleared when convert reaches the last position, so it spans exactly
     * one pass over the list.
     */
    private boolean splitCountChange = false;
    private PreviewFragment previewFragment;

    public PreviewMenuAdapter(int layoutId, List<Integer> ts, List<Integer> selectors, Context context) {
        super(layoutId, ts, context);
        LogHelper.setLogMode(true, true, true);
        this.selectors = selectors;
    }

    public PreviewMenuAdapter(Context context, PreviewFragment previewFragment, boolean isMessageMode) {
        // Message set: three buttons, snapshot, record and talk, with tags 0, 1 and 4 in the same
        // order.
        this(R.layout.preview_menu_item, initMessageTag(), initMessageSelector(), context);
        this.previewFragment = previewFragment;
    }

    public PreviewMenuAdapter(Context context, PreviewFragment previewFragment) {
        // Portrait set: six buttons with tags 0, 1, 2, 3, 4 and 11, paired by position with the
        // six portrait drawables.
        this(R.layout.preview_menu_item, initPortraitTag(), initPortraitSelector(), context);
        this.previewFragment = previewFragment;
    }

    private int getItemSelector(int position) {

        // Throws IndexOutOfBoundsException if selectors is shorter than the data list.
        return selectors.get(position);
    }


    private static List<Integer> initLandEventSelector() {
        // Eight landscape drawables paired by position with initLandEventTag: split, snapshot,
        // record, talk, PTZ, flip, audio and lock.
        List<Integer> landEventSelector = new LinkedList<Integer>();
        landEventSelector.add(R.drawable.horizontal_softkey_foursplit_selector);
        landEventSelector.add(R.drawable.horizontal_softkey_snapshot_selector);
        landEventSelector.add(R.drawable.horizontal_softkey_record_selector);
        landEventSelector.add(R.drawable.horizontal_softkey_talkon_selector);
        landEventSelector.add(R.drawable.horizontal_softkey_ptz_selector);
        landEventSelector.add(R.drawable.screen_flip_selector);
        landEventSelector.add(R.drawable.horizontal_softkey_audioon_selector);
        landEventSelector.add(R.drawable.preview_horizontal_lock_selector);
        return landEventSelector;
    }


    private static List<Integer> initLandEventTag() {
        // Tags 7, 0, 1, 4, 5, 12, 6 and 8; 7 is the split button and 8 the lock, as convert treats
        // them.
        List<Integer> landEventTag = new LinkedList<Integer>();
        landEventTag.add(7);
        landEventTag.add(0);
        landEventTag.add(1);
        landEventTag.add(4);
        landEventTag.add(5);
        landEventTag.add(12);
        landEventTag.add(6);
        landEventTag.add(8);
        return landEventTag;
    }

    private static List<Integer> initLandSelector() {
        // Ten landscape drawables; compared with the event set it adds alarm after PTZ and
        // favourite after audio.
        List<Integer> landSelector = new LinkedList<Integer>();
        landSelector.add(R.drawable.horizontal_softkey_foursplit_selector);
        landSelector.add(R.drawable.horizontal_softkey_snapshot_selector);
        landSelector.add(R.drawable.horizontal_softkey_record_selector);
        landSelector.add(R.drawable.horizontal_softkey_talkon_selector);
        landSelector.add(R.drawable.horizontal_softkey_ptz_selector);
        landSelector.add(R.drawable.horizontal_softkey_alarm_selector);
        landSelector.add(R.drawable.screen_flip_selector);
        landSelector.add(R.drawable.horizontal_softkey_audioon_selector);
        landSelector.add(R.drawable.horizontal_softkey_favorite_selector);
        landSelector.add(R.drawable.preview_horizontal_lock_selector);
        return landSelector;
    }

    private static List<Integer> initLandTag() {
        // Tags for the full landscape set; 2 (alarm) and 3 (favourite) sit at the same positions
        // as their drawables.
        List<Integer> landTag = new LinkedList<Integer>();
        landTag.add(7);
        landTag.add(0);
        landTag.add(1);
        landTag.add(4);
        landTag.add(5);
        landTag.add(2);
        landTag.add(12);
        landTag.add(6);
        landTag.add(3);
        landTag.add(8);
        return landTag;
    }

    private static List<Integer> initMessageSelector() {
        List<Integer> messageSelector = new LinkedList<Integer>();
        messageSelector.add(R.drawable.preview_body_snapshot_selector);
        messageSelector.add(R.drawable.preview_body_record_selector);
        messageSelector.add(R.drawable.preview_body_talk_selector);
        return messageSelector;
    }

    private static List<Integer> initMessageTag() {
        List<Integer> messageTag = new LinkedList<Integer>();
        messageTag.add(0);
        messageTag.add(1);
        messageTag.add(4);
        return messageTag;
    }

    private static List<Integer> initPortraitSelector() {
        List<Integer> portraitSelector = new LinkedList<Integer>();
        portraitSelector.add(R.drawable.preview_body_snapshot_selector);
        portraitSelector.add(R.drawable.preview_body_record_selector);
        portraitSelector.add(R.drawable.preview_body_alarm_selector);
        portraitSelector.add(R.drawable.preview_body_favorite_selector);
        portraitSelector.add(R.drawable.preview_body_talk_selector);
        portraitSelector.add(R.drawable.preview_body_share_selector);
        return portraitSelector;
    }

    private static List<Integer> initPortraitTag() {
        // Tag 11 pairs with the share drawable and is drawn at 15% alpha in convert.
        List<Integer> portraitTag = new LinkedList<Integer>();
        portraitTag.add(0);
        portraitTag.add(1);
        portraitTag.add(2);
        portraitTag.add(3);
        portraitTag.add(4);
        portraitTag.add(11);
        return portraitTag;
    }


    public void changeToLand(int splitMode, boolean land) {
        // The land argument only chooses between the eight-button event set and the ten-button
        // full set; both branches mark the adapter as landscape and reload the split count.
        if (land) {
            // Forces convert to recompute the split icon from the new count instead of reusing the
            // index stored on the view.
            splitCountChange = true;
            this.land = true;
            this.splitCount = SplitController.getSplitCount(splitMode);
            selectors = initLandEventSelector();
            List<Integer> tagList = initLandEventTag();
            // With a one-split limit, the split button (tag 7, first in both lists) is removed
            // from both at the same index so they stay aligned; for example the event set shrinks
            // to seven entries starting with tag 0.
            if (null != previewFragment && previewFragment.getMaxSplitCount() == 1) {
                selectors.remove(0);
                tagList.remove(0);
            }
            replaceData(tagList);
            notifyDataSetChanged();
        } else {
            splitCountChange = true;
            this.land = true;
            this.splitCount = SplitController.getSplitCount(splitMode);
            selectors = initLandSelector();
            List<Integer> tagList = initLandTag();
            if (null != previewFragment && previewFragment.getMaxSplitCount() == 1) {
                selectors.remove(0);
                tagList.remove(0);
            }
            replaceData(tagList);
            notifyDataSetChanged();
        }
    }


    public void changeToPortrait() {
        this.land = false;
        // Portrait has no split button, so the count returns to -1.
        this.splitCount = -1;
        selectors = initPortraitSelector();
        replaceData(initPortraitTag());
        notifyDataSetChanged();
    }


    /**
     * Values compared with the Integer tags stored on the parent under R.id.audioOpen and
     * R.id.hd_sd.
     */
    public static class MenuState{
        public static int AudioOpen = 0;
        public static int AudioClose = 1;
        public static int HD = 2;
        public static int SD= 3;
    }

    private void setAudioState(ViewGroup parent,View view) {
        // The tag is unboxed for the comparison, so a parent without an R.id.audioOpen tag throws
        // NullPointerException when an audio cell is drawn.
        if ((Integer) parent.getTag(R.id.audioOpen) == MenuState.AudioOpen) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }

    }

    private void setHD_SDState(ViewGroup parent,View view) {
        // HD selects and SD deselects; any other stored value leaves the selection as it was.
        if ((Integer) parent.getTag(R.id.hd_sd) == MenuState.HD) {
            view.setSelected(true);
        } else if ((Integer) parent.getTag(R.id.hd_sd) == MenuState.SD) {
            view.setSelected(false);
        }
    }


    @Override
    public void convert(ViewHolder holder, Integer obj, int position, ViewGroup parent) {
        View imageView = holder.getView().findViewById(R.id.imageView);
        int tag = getItem(position);
        int selector = getItemSelector(position);
        // Alpha is reset first so that only the tag-11 cell ends up faded, even when a view last
        // drew that cell.
        imageView.setAlpha(1f);
        // split button: its icon follows the current split count
        if (tag == 7) {
            // Without a change, the stored index and the land flag map back to a drawable; after a
            // change the icon is taken from splitCount, and its index and orientation are saved on
            // the view for later passes.
            if(imageView.getTag(R.id.SplitIndex) != null && !splitCountChange) {
                LogHelper.i(TAG, "splitCount not change", null);
                selector = SplitController.getSelectorForIndex((Integer) imageView.getTag(R.id.SplitIndex), land);
            } else {
                LogHelper.i(TAG, "splitCount change", null);
                selector = SplitController.getSelector(this.splitCount, land);
                imageView.setTag(R.id.SplitIndex, SplitController.selectorIndexForSplitCount(splitCount));
                imageView.setTag(R.id.land, land);
            }
        } else if (tag  == 6) {
            // The voice flag is an unboxed Boolean tag on the parent, so it must be set before
            // audio cells are drawn; when it is false the button is disabled and its audio state
            // is not applied.
            if ((Boolean) parent.getTag(R.id.voiceEnable)) {
                UIUtility.setEnabledEX(true, imageView);
                setAudioState(parent, imageView);
            } else {
                UIUtility.setEnabledEX(false, imageView);
            }

        } else if (tag == 10){
            setHD_SDState(parent,imageView);
        } else if (tag == 11) {
         imageView.setAlpha(0.15f);
        } else if (tag == 4) {
            if (null != previewFragment) {
                // The talk button's selection mirrors the fragment's mIsSelected flag.
                imageView.setSelected(previewFragment.mIsSelected);
            }
        } else if (tag != 8) {
            // The lock (tag 8) keeps the selection its click gave it.
            imageView.setSelected(false);
        }
        // The background is set after the tag checks so the split button uses the selector chosen
        // above rather than its list entry.
        imageView.setBackgroundResource(selector);
        if(position == getCount() - 1) {
            // Reaching the last position ends the pass. For example, with eight landscape buttons
            // position 7 clears the flag, so later redraws reuse the stored split index.
            splitCountChange = false;
        }

    }
}
