/*
 * Mutable holder for one part's name, its PartsState and a defensed flag. It is either built empty
 * and filled through setters, or set all at once by the three-argument constructor.
 */
package com.mm.android.easy4ip.event;

public class BoxPartsEntity {

	private String name;
	
	private PartsState state;
	
	private boolean isDefensed;
	
	public BoxPartsEntity(){}
	
	public BoxPartsEntity(String partsName, PartsState partsState, boolean defensed){
		this.name = partsName;
		this.state = partsState;
		this.isDefensed = defensed;
	}
	
	public String getName() {
		return name;
	}

	public PartsState getState() {
		return state;
	}
	
	public boolean isDefensed() {
		return isDefensed;
	}
	
	public void setDefensed(boolean defensed) {
		this.isDefensed = defensed;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setState(PartsState state) {
		this.state = state;
	}

	public enum PartsState {
		OFFLINE, ONLINE, LOWELECTRIC
	}
	
}
