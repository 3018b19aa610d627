/*
 * A published task as listed for grabbing: id, publisher id, description, task names, head count,
 * money, start, end and added times, plus the publisher's nickname, city and head image, all
 * Strings. Being Serializable, an instance can be put into an Intent or Bundle.
 */
package com.beldatia.vo;

import java.io.Serializable;

/**
 * 类名:GetReleaseTaskListResponse
 * 功能描述 发布的任务列表(抢单大厅)实体类
 */
public class GetReleaseTaskListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String taskDescription;
	private String taskNameArray;
	private String peopleNumber;
	private String taskMoney;
	private String startTime;
	private String endTime;
	private String addTime;
	private String nickName;
	private String city;
	private String UserHeadImg;
	/**
	 * Only qdrs and sfqd have setters, so these two can be changed after the object is filled; the
	 * rest are read-only.
	 */
	private String qdrs;
	private String sfqd;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getTaskDescription() {
		return taskDescription;
	}

	public String getTaskNameArray() {
		return taskNameArray;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public String getTaskMoney() {
		return taskMoney;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getNickName() {
		return nickName;
	}

	public String getCity() {
		return city;
	}

	public String getUserHeadImg() {
		return UserHeadImg;
	}

	public String getQdrs() {
		return qdrs;
	}

	public void setQdrs(String qdrs) {
		this.qdrs = qdrs;
	}

	public String getSfqd() {
		return sfqd;
	}

	public void setSfqd(String sfqd) {
		this.sfqd = sfqd;
	}
}
