package com.mm.android.lc.ipDevice.play;

/**
 * Told when a fragment of the LAN device screens comes up and when it goes away, with the
 * fragment's name.
 */
public interface IPPlayListener {
    void onFragmentShow(String tag);

    void onFragmentHide(String tag);
}
