/*
 * Contract with two deletion actions: selected events, or all events.
 */
package com.mm.android.easy4ip.event.pbinterface;

public interface IDeleteAllEvents {
	
	public void deleteSelectedEvents();
	
	public void deleteAllEvents();
}
