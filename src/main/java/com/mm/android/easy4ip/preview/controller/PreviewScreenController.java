/*
 * Switches the preview screen between its portrait and landscape layouts when the device
 * orientation changes. onConfigurationChanged picks one of two configuration routines. Each
 * routine sets the visibility of the title, audio, flip, rudder and split controls, resizes the
 * PlayWindow, swaps the portrait and landscape menu grids, and sets or clears the fullscreen
 * window flags. All views are looked up once in the constructor through the fragment, so the
 * fragment's views must already exist when the controller is built. The play window's portrait
 * height is saved when entering landscape and put back when returning to portrait.
 */
package com.mm.android.easy4ip.preview.controller;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.adapter.PreviewMenuAdapter;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.preview.fragment.PreviewTitleClickListener;
import com.mm.uc.PlayWindow;

public class PreviewScreenController {
    /**
     * True after a landscape configuration and false after a portrait one; public so other code
     * can read the current mode.
     */
    public boolean landScape;

    private View title;

    private PlayWindow playWindow;

    private View rudder;

    private GridView portrait;
    private GridView land;

    private View split;

    /**
     * Play window height captured from its layout params just before they are switched to
     * MATCH_PARENT for landscape; reapplied when returning to portrait.
     */
    private int portraitPlayWindowHeight;

    private View flip;

    private View audio;

    private View landRudder;

    private PreviewTitleClickListener titleClickListener;

    private PreviewFragment fragment;

    private View floatDown ;
    public PreviewScreenController(PreviewFragment fragment,
                                   PreviewTitleClickListener listener) {
        this.fragment = fragment;
        this.title = findViewById(R.id.commonTitle);
        this.rudder = findViewById(R.id.rudder);
        this.playWindow = (PlayWindow) findViewById(R.id.playWindow);
        this.portrait = (GridView) findViewById(R.id.lineGridView);
        this.land = (GridView) findViewById(R.id.landGridView);
        this.split = findViewById(R.id.split);
        this.audio = findViewById(R.id.audio);
        // The R.id.land tag on the audio view records the current orientation; it starts as
        // portrait (false) and each configuration routine rewrites it.
        this.audio.setTag(R.id.land, false);

        this.flip = findViewById(R.id.gotoFlip);
        this.landRudder = findViewById(R.id.landrudder);
        this.titleClickListener = listener;
        this.floatDown = findViewById(R.id.common_float_down);
    }

    /**
     * Shows exactly one of the two menu grids. The landscape grid's PreviewMenuAdapter is created
     * only on the first landscape switch, and its column count is fixed then: event mode uses 7
     * columns, or 8 when the fragment allows more than one split; otherwise 9, or 10. For example,
     * a non-event preview whose max split count is 1 gets 9 columns. Later landscape switches
     * reuse the adapter and only call changeToLand with the new split count.
     */
    private void configLineGridView(boolean isLand, int splitCount) {
        if (isLand) {
            portrait.setVisibility(View.GONE);
            land.setVisibility(View.VISIBLE);
            if (land.getAdapter() == null) {
                // The "isEvent" boolean in the fragment arguments selects event mode, so the
                // fragment must have been given an arguments bundle.
                if (fragment.getArguments().getBoolean("isEvent")) {
                    PreviewMenuAdapter menuAdapter = new PreviewMenuAdapter(fragment.getActivity(), fragment);
                    menuAdapter.changeToLand(splitCount, true);
                    land.setAdapter(menuAdapter);
                    if (fragment.getMaxSplitCount() == 1) {
                        land.setNumColumns(7);
                    } else {
                        land.setNumColumns(8);
                    }
                } else {
                    PreviewMenuAdapter menuAdapter = new PreviewMenuAdapter(fragment.getActivity(), fragment);
                    menuAdapter.changeToLand(splitCount, false);
                    land.setAdapter(menuAdapter);
                    if (fragment.getMaxSplitCount() == 1) {
                        land.setNumColumns(9);
                    } else {
                        land.setNumColumns(10);
                    }
                }

            } else {
                // A reused adapter is told the split count and the event flag again, but the
                // grid's column count is left as it was first set.
                if (fragment.getArguments().getBoolean("isEvent")) {
                    ((PreviewMenuAdapter) land.getAdapter()).changeToLand(splitCount, true);
                } else {
                    ((PreviewMenuAdapter) land.getAdapter()).changeToLand(splitCount, false);
                }

            }


        } else {
            portrait.setVisibility(View.VISIBLE);
            land.setVisibility(View.GONE);
        }
    }

    /**
     * Landscape stretches the play window to fill its parent in both dimensions; portrait restores
     * only the saved height and leaves the width as MATCH_PARENT.
     */
    private void configPlayWindow(boolean isLand) {
        ViewGroup.LayoutParams params = playWindow.getLayoutParams();
        if (isLand) {
            // build landscape params.
            portraitPlayWindowHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playWindow.setLayoutParams(params);
        } else {
            // portrait, restore saved height.
            params.height = portraitPlayWindowHeight;
        }
        playWindow.requestLayout();
    }

    /**
     * Hides the title, flip, audio, both rudders and the split control, shows the float-down view,
     * and makes the window fullscreen.
     */
    private void configScreenForLandScape(int splitCount) {
        landScape = true;
        floatDown.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        flip.setVisibility(View.GONE);
        audio.setVisibility(View.GONE);
        audio.setTag(R.id.land, true);
        configPlayWindow(true);
        configLineGridView(true, splitCount);
        rudder.setVisibility(View.GONE);
        split.setVisibility(View.GONE);
        landRudder.setVisibility(View.GONE);
        // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
        // past the screen decorations; the portrait routine clears both flags.
        WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        fragment.getActivity().getWindow().setAttributes(params);
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Audio, flip and float-down are shown only in single mode, and the title is hidden in event
     * mode. The routine also resets the page tips to 0 and passes the split count to the title
     * listener so it can update the right icon.
     */
    private void configScreenForPortrait(int splitCount) {

        landScape = false;
        if (fragment.singleMod) {
            audio.setVisibility(View.VISIBLE);
            flip.setVisibility(View.VISIBLE);
        } else {
            audio.setVisibility(View.GONE);
            flip.setVisibility(View.GONE);
        }
        fragment.updateFloatViewState();
        if (fragment.singleMod) {
            floatDown.setVisibility(View.VISIBLE);
        } else {
            floatDown.setVisibility(View.GONE);
        }
        if (fragment.getArguments().getBoolean("isEvent")) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        fragment.setPageTips(0);
        audio.setTag(R.id.land, false);
        rudder.setVisibility(View.VISIBLE);
        configPlayWindow(false);
        configLineGridView(false, splitCount);
        titleClickListener.updateTitleRightIconForSplitCount(splitCount);
        split.setVisibility(View.VISIBLE);
        landRudder.setVisibility(View.GONE);
        landRudder.setTag(R.id.forceCloseVisible, true);
        // Undoes the landscape window settings by clearing FLAG_FULLSCREEN from the window
        // attributes and removing FLAG_LAYOUT_NO_LIMITS.
        WindowManager.LayoutParams params = fragment.getActivity().getWindow().getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        fragment.getActivity().getWindow().setAttributes(params);
        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Every lookup goes through the fragment's findViewById.
     */
    private View findViewById(int id) {
        return fragment.findViewById(id);
    }

    /**
     * Only ORIENTATION_PORTRAIT selects the portrait layout; every other value, including
     * landscape and undefined, selects the landscape layout.
     */
    public void onConfigurationChanged(Configuration config,
                                       boolean currentStatus, int splitCount) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            configScreenForPortrait(splitCount);
        } else {
            // 横屏
            configScreenForLandScape(splitCount);
        }
    }
}
