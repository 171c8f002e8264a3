/*
 * Serializable row for CommonSpinnerAdapter: title is displayed, id becomes the row id, and
 * isChecked shows the check mark.
 */
package com.mm.android.easy4ip.settings.common.adapter;

import java.io.Serializable;

public class CommonSpinnerItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public int id;
	public boolean isChecked = false;
	
	 public CommonSpinnerItem(String name,int value) {
		 title = name;
		 id = value;
	}
}
