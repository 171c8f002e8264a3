package com.mm.buss.c2dm;

/**
 * Told the push registration id once C2DMessaging.register has it.
 */
public interface C2DMRegisterListenter {
	void onGetRegisiterIdResult(String registrationId);
}
