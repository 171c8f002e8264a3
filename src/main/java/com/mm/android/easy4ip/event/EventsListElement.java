/*
 * Plain public-field holder pairing a stored event with the channel and device names shown beside
 * it.
 */
package com.mm.android.easy4ip.event;

import com.mm.db.Events;

public class EventsListElement {
	public Events events;

	public String channelName;
	
	public String deviceName;
	
	public EventsListElement(Events evt, String cName, String dName) {
		events = evt;
		channelName = cName;
		deviceName = dName;
	}
}
