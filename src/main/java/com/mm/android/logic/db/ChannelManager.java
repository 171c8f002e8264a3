package com.mm.android.logic.db;

import java.util.ArrayList;
import java.util.List;

/** Reads the account's channels through the database of com.mm.db. */
public class ChannelManager {
    private static ChannelManager sInstance;

    public static synchronized ChannelManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelManager();
        }
        return sInstance;
    }

    public String getChannelName(String sn, int num) {
        return com.mm.db.ChannelManager.instance().getChannelNameByDeviceSNAndNum(sn, num);
    }

    /** The stored channel, or null. */
    public Channel getChannel(String sn, int num) {
        com.mm.db.Channel row = com.mm.db.ChannelManager.instance().getChannelByDeviceSNAndNum(sn, num);
        return row == null ? null : copy(row);
    }

    public List<Channel> getChannels(String sn) {
        List<Channel> list = new ArrayList<>();
        for (com.mm.db.Channel row : com.mm.db.ChannelManager.instance().getChannelsByDSN(sn)) {
            list.add(copy(row));
        }
        return list;
    }

    private static Channel copy(com.mm.db.Channel row) {
        Channel channel = new Channel();
        channel.setId(row.getId());
        channel.setDeviceSN(row.getDeviceSN());
        channel.setNum(row.getNum());
        channel.setName(row.getName());
        channel.setState(row.getState());
        return channel;
    }
}
