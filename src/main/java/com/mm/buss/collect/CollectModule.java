/*
 * Lazily created singleton with a private constructor and no state or behaviour.
 */
package com.mm.buss.collect;

public class CollectModule {
	private static CollectModule mManager = null;
	private CollectModule() {

	}
	public static CollectModule instance() {
		if (mManager == null)
			mManager = new CollectModule();
		return mManager;
	}
}
