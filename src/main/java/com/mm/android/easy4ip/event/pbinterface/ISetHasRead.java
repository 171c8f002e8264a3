/*
 * Contract with a single no-argument callback, setHadRead, that implementors supply.
 */
package com.mm.android.easy4ip.event.pbinterface;

public interface ISetHasRead {
	
	public void setHadRead();
}
