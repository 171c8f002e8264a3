package com.lorreno.videoview;

import java.util.List;

/**
 * The play sources of a grid by position; a node of the event tree.
 */
public interface ChannelRegistryApi extends DispatcherListener {
    boolean containsChannel(ChannelEntry entry);

    LCDevice findDeviceById(String did);

    ChannelEntry findChannelBySource(PlaySourceInfo info);

    void addAll(List<ChannelEntry> list);

    void add(ChannelEntry entry);

    void remove(ChannelEntry entry);

    List<ChannelEntry> getAll();

    ChannelEntry get(int position);

    int size();
}
