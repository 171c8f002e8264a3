/*
 * Carries a begin time, an end time and paging numbers, and turns them into a JSON string with
 * Gson.
 */
package com.mm.logic.utility;

import com.google.gson.Gson;

public class CloudUserData {
	private String BeginTime;
	private String EndTime;
	private int PageNum;
	private int NumsPerPage;
	
	public CloudUserData() {
	}
	
	public CloudUserData(String startTime, String endTime, int pageNum,
			int numsPerPage) {
		BeginTime = startTime;
		EndTime = endTime;
		PageNum = pageNum;
		NumsPerPage = numsPerPage;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public int getNumsPerPage() {
		return NumsPerPage;
	}

	public int getPageNum() {
		return PageNum;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public void setNumsPerPage(int numsPerPage) {
		NumsPerPage = numsPerPage;
	}

	public void setPageNum(int pageNum) {
		PageNum = pageNum;
	}

	/**
	 * Alias of setBeginTime: both write BeginTime.
	 */
	public void setStartTime(String startTime) {
		BeginTime = startTime;
	}
	
	/**
	 * Gson names the keys after the fields, so new CloudUserData("a", "b", 1, 20) gives
	 * {"BeginTime":"a","EndTime":"b","PageNum":1,"NumsPerPage":20}. Null times are left out of the
	 * output.
	 */
	public String toJsonString(){
		Gson json_gson = new Gson();
		return json_gson.toJson(this, this.getClass());
	}
}
