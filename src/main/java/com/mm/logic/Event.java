package com.mm.logic;

/**
 * A flag that a waiting thread checks after wait() to tell a signal from a time-out. Callers
 * synchronise on the object themselves.
 */
public class Event {

	public boolean bSet;

	public Event(boolean set) {
		bSet = set;
	}

	public void setEvent() {
		bSet = true;
	}

	public void resetEvent() {
		bSet = false;
	}
}
