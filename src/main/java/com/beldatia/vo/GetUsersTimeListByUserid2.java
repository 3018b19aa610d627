/*
 * A user's free time slot: id, owner id, day, start and end times and a week value, each a String
 * with a plain getter and setter. Nothing is converted or checked, so the times and week keep
 * whatever text was stored.
 */
package com.beldatia.vo;

/**
 * 类名:GetUsersTimeListByUserid2
 * 功能描述 用户空闲时间实体类
 */
public class GetUsersTimeListByUserid2 {

	private String id;
	private String userid;
	private String daytime;
	private String startTime;
	private String endTime;
	private String week;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getDaytime() {
		return daytime;
	}

	public void setDaytime(String daytime) {
		this.daytime = daytime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
