/*
 * Keeps play sources in a map keyed by their integer position, and hands event dispatch and the
 * parent/child listener links to a CompositeDispatcher built around this registry. Entries arrive
 * through add, which moves an entry forward until its position is free, so a position never holds
 * two entries. Lookups scan the map's values and test each source by its device ID or by isSame.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放源管理
 * 
 */
public class ChannelRegistry implements ChannelRegistryApi {

	/**
	 * Keyed by ChannelEntry.getPosition(); being a HashMap, scans and getAll follow no set order.
	 */
	private Map<Integer, ChannelEntry> channels;
	private CompositeDispatcher dispatcher;

	public ChannelRegistry() {
		channels = new HashMap<Integer, ChannelEntry>();
		// The dispatcher is built with a reference to this registry, and all listener and event
		// methods below pass straight through to it.
		dispatcher = new CompositeDispatcher(this);
	}

	@Override
	public boolean containsChannel(ChannelEntry entry) {
		return channels.containsValue(entry);
	}

	//通过设备的ID去查找是否有相同设备ID的通道，如果找到则将相同设备ID的设备返回
	@Override
	public LCDevice findDeviceById(String did) {
		for (ChannelEntry entry : channels.values()) {
			// Only entries whose source is an LCChannel are checked, and did must not be null
			// since equals is called on it; the first match in map order wins.
			if (entry.getPlaySource() != null && entry.getPlaySource() instanceof LCChannel && did.equals(((LCChannel) entry.getPlaySource()).getDeviceId())) {
				return ((LCChannel) entry.getPlaySource()).getDevice();
			}
		}
		return null;
	}

	//通过通道信息去检索通道，存在即返回
	@Override
	public ChannelEntry findChannelBySource(PlaySourceInfo info) {
		for (ChannelEntry entry : channels.values()) {
			if (entry.getPlaySource() != null && entry.getPlaySource().isSame(info)) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public void addAll(List<ChannelEntry> list) {
		for (ChannelEntry entry : list) {
			add(entry);
		}
	}

	@Override
	public void add(ChannelEntry entry) {
		if (entry == null) {
			return;
		}
		// On a taken position the entry's own position is changed by advancePosition and add
		// retries, repeating until a free key is found, so a later remove uses the moved position.
		if (!channels.containsKey(entry.getPosition())) {
			channels.put(entry.getPosition(), entry);
		} else {
			// 位置已被占用时换下一个位置后重试
			entry.advancePosition();
			add(entry);
		}
	}

	@Override
	public void remove(ChannelEntry entry) {
		// Removes whatever entry sits at this entry's current position, without checking that it
		// is the same entry.
		channels.remove(entry.getPosition());
	}

	@Override
	public List<ChannelEntry> getAll() {
		// A new list each call, so changing it does not change the registry.
		List<ChannelEntry> result = new ArrayList<ChannelEntry>();
		result.addAll(channels.values());
		return result;
	}

	@Override
	public ChannelEntry get(int position) {
		return channels.get(position);
	}

	@Override
	public int size() {
		return channels.size();
	}

	@Override
	public void setParentDispatcher(DispatcherListener parent) {
		dispatcher.setParentDispatcher(parent);
	}

	@Override
	public void addChild(DispatcherListener listener) {
		dispatcher.addChild(listener);
	}

	@Override
	public void removeChild(DispatcherListener listener) {
		dispatcher.removeChild(listener);
	}

	@Override
	public DispatcherListener getParentDispatcher() {
		return dispatcher.getParentDispatcher();
	}

	@Override
	public boolean dispatchEvent(BaseEvent filter) {
		return dispatcher.dispatchEvent(filter);
	}

	@Override
	public void sendEvent(BaseEvent filter) {
		dispatcher.sendEvent(filter);
	}

}
