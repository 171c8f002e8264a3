package com.mm.buss.preview;

import com.mm.buss.playcontrol.PlayCallback;

/**
 * What LivePreviewManager reports besides the play events: talk started by the device ending or
 * failing, the door station hanging up, and instant playback showing or hiding the menu.
 */
public interface PreviewCallback extends PlayCallback {

	void onAutoTalkStop(long talkHandle);

	void onAutoTalkFalid(long talkHandle);

	void onVTOHangUp();

	void onChangeMenuState(boolean showMenu, int showType);

	void onMemoryBtnChange(boolean isSelected);
}
