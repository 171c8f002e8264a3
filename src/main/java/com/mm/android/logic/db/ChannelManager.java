/*
 * Maps the account database's channel rows to this package's Channel objects and adds battery and
 * Wi-Fi values from a persistent cache. Every read goes through copy, which fills a Channel from
 * its row and then from cache keys built as serial + "_" + number + suffix. The update methods
 * write those same keys, so a suffix changed on one side must be changed on the other. Only the
 * channel name is written back to the database.
 */
package com.mm.android.logic.db;

import com.lorreno.cache.Cache;
import com.lorreno.cache.CacheConfig;
import com.lorreno.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the account's channels through the database of com.mm.db; the battery levels and types and
 * the Wi-Fi links, which that table has no column for, are kept in the persistent cache "channelInfo".
 */
public class ChannelManager {
    private static ChannelManager sInstance;

    /**
     * Lazy singleton; synchronized so that two threads cannot each create an instance. The class
     * holds no state of its own, so all reads and writes go to the shared database and cache.
     */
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
        // A null row means no such channel. Otherwise the cached battery and Wi-Fi values are
        // merged in by copy.
        return row == null ? null : copy(row);
    }

    public List<Channel> getChannels(String sn) {
        List<Channel> list = new ArrayList<>();
        // Each row costs several cache lookups in copy. No rows give an empty list rather than
        // null.
        for (com.mm.db.Channel row : com.mm.db.ChannelManager.instance().getChannelsByDSN(sn)) {
            list.add(copy(row));
        }
        return list;
    }

    /** The same as getChannels. */
    public List<Channel> getChannelsByDeviceSN(String sn) {
        return getChannels(sn);
    }

    /** Keeps the channel's name and battery level. */
    public void updateChannel(Channel channel) {
        com.mm.db.ChannelManager.instance().updateChannelName(channel.getName(), channel.getDeviceSN(), channel.getNum());
        // Stored under the same key that copy reads, e.g. serial "ABC" and channel 2 give
        // "ABC_2_electric". The power type is written only by updateChannelElectric.
        electrics().put(channel.getDeviceSN() + "_" + channel.getNum() + "_electric", channel.getElectric());
    }

    /** Keeps the channel's battery level and power type. */
    public void updateChannelElectric(Channel channel) {
        String key = channel.getDeviceSN() + "_" + channel.getNum();
        electrics().put(key + "_electric", channel.getElectric());
        electrics().put(key + "_electricType", channel.getElectricType());
    }

    /** Keeps the channel's Wi-Fi link and level. */
    public void updateChannelWifi(Channel channel) {
        String key = channel.getDeviceSN() + "_" + channel.getNum();
        // The link flag and the level are written together, because copy reads the level only
        // after it finds an Integer link flag.
        electrics().put(key + "_wifiLinkEnable", channel.getWifiLinkEnable());
        electrics().put(key + "_wifiIntensity", channel.getWifiIntensity());
    }

    private static Cache electrics() {
        // Readers and writers must all ask for the cache named "channelInfo" with persistence on,
        // or they will not see each other's values.
        return CacheManager.getCache("channelInfo", new CacheConfig().setPersistent(true));
    }

    private static Channel copy(com.mm.db.Channel row) {
        Channel channel = new Channel();
        channel.setId(row.getId());
        channel.setDeviceSN(row.getDeviceSN());
        channel.setNum(row.getNum());
        channel.setName(row.getName());
        channel.setState(row.getState());
        Object electric = electrics().get(row.getDeviceSN() + "_" + row.getNum() + "_electric");
        // The instanceof checks let a missing key or a value of another type keep the Channel's
        // default instead of throwing on the cast.
        if (electric instanceof Integer) {
            channel.setElectric((Integer) electric);
        }
        String key = row.getDeviceSN() + "_" + row.getNum();
        Object electricType = electrics().get(key + "_electricType");
        if (electricType instanceof String) {
            channel.setElectricType((String) electricType);
        }
        Object wifiLinkEnable = electrics().get(key + "_wifiLinkEnable");
        if (wifiLinkEnable instanceof Integer) {
            channel.setWifiLinkEnable((Integer) wifiLinkEnable);
            // The level is looked up only inside the link-flag branch. A channel that never went
            // through updateChannelWifi keeps both Wi-Fi defaults.
            Object wifiIntensity = electrics().get(key + "_wifiIntensity");
            if (wifiIntensity instanceof Integer) {
                channel.setWifiIntensity((Integer) wifiIntensity);
            }
        }
        return channel;
    }
}
