package com.mm.android.easy4ip.settings.mydevice.editdevice.subscript;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Carries a push map (event name -> subscribed channels) between the subscription screens in an
 * Intent extra.
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	private HashMap<String, ArrayList<Integer>> map;

	public HashMap<String, ArrayList<Integer>> getMap() {
		return map;
	}

	public void setMap(HashMap<String, ArrayList<Integer>> map) {
		this.map = map;
	}
}
