package com.mm.buss.c2dm;

/**
 * Told when a data center has stored a pushed message.
 */
public interface C2DMReciveListenter {
	void onReceive();
}
