package com.mm.android.easy4ip.plaback.pbinterface;

import com.mm.db.Channel;
import com.mm.logic.utility.CloudVideo;

import java.util.ArrayList;
import java.util.Date;

/** Opens the player for the chosen window: device records of a channel, or cloud clips. */
public interface IOpenChannel {
    void openChannel(Channel channel, Date startTime, Date endTime);

    void openCloudVideo(ArrayList<CloudVideo> cloudRecordList);
}
