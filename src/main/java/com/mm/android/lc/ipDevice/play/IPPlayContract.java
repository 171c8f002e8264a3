package com.mm.android.lc.ipDevice.play;

import com.mm.android.playmodule.presenter.PlayPresenter;

/**
 * The LAN live preview: its view is told about the windows' covers through IPPlayAdapter.
 */
public interface IPPlayContract {

    interface PlayView extends PlayPresenter.CoverView {
    }
}
