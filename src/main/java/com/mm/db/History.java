package com.mm.db;

/**
 * Holds one row of the History table: a search text (content) kept for one kind of search (type,
 * e.g. "device" or "collect").
 */
public class History {

	private int id;
	private String type;
	private String content;

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
