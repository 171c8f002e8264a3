/*
 * Contract for opening either one channel or a list of channels.
 */
package com.mm.android.easy4ip.preview.previewinterface;

import com.mm.db.Channel;

import java.util.List;

public interface IOpenChannel {
    void openSingleChannel(Channel channel);

    void openMultiChannels(List<Channel> channels);
}
