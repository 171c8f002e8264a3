package com.mm.buss.talk;

/**
 * What a talk start reports besides its result: the device's error code when it failed, the talk
 * handle when it started.
 */
public class TalkOutParam {
	public int errorCode;
	public long talkHandle;
}
