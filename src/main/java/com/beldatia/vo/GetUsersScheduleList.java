/*
 * One schedule entry of a user: id, day, start and end times, schedule text and a remind value,
 * all Strings with a getter and setter. userid alone has only a setter, so it can be stored but
 * not read back through this class.
 */
package com.beldatia.vo;

/**
 * 类名:GetUsersScheduleList
 * 功能描述 用户日程实体类
 */
public class GetUsersScheduleList {

	private String id;
	private String userid;
	private String daytime;
	private String startTime;
	private String endTime;
	private String schedule;
	private String remind;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}
}
