/*
 * Holds a named list of channels together with a category (favourites, local device or shared) and
 * the account it came from. equals and hashCode look only at name and channel list, so two entries
 * with the same name and channels are equal whatever their type or fromAccount.
 */
package com.mm.android.easy4ip.event;

import com.mm.db.Channel;

import java.util.List;

public class PreviewTabEntity {
	//收藏
	public static final int COLLECT = 0; 
	//本地设备
	public static final int DEVICE = 1;
	//分享
	public static final int DEVICE_SHARE = 2;
	
	private String name;
	private List<Channel> list;
	private int type;
	private String fromAccount;
	
	public PreviewTabEntity(String name, List<Channel> list, int type, String fromAccount) {
		this.name = name;
		this.list = list;
		this.type = type;
		this.fromAccount = fromAccount;
	}
	
	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Channel> getList() {
		return list;
	}
	public void setList(List<Channel> list) {
		this.list = list;
	}
	@Override
	public int hashCode() {
		// Follows the same fields as equals, combined with multiplier 31, and a null field
		// contributes 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((list == null) ? 0 : list.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass never equals an instance of this
		// class.
		if (getClass() != obj.getClass())
			return false;
		PreviewTabEntity other = (PreviewTabEntity) obj;
		if (list == null) {
			if (other.list != null)
				return false;
		} else if (!list.equals(other.list))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

}
