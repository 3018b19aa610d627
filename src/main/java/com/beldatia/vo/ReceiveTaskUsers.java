/*
 * One person's claim on a task: claim id, task id, user id, receive state, time taken, a
 * reservation value, image URL, nickname, login name and sfpj, each a String with a getter and
 * setter. GetMyReleaseTaskList holds a list of these, and Serializable lets an instance be put
 * into an Intent or Bundle.
 */
package com.beldatia.vo;

import java.io.Serializable;

/**
 * 类名:ReceiveTaskUsers
 * 功能描述 任务领取人实体类
 */
public class ReceiveTaskUsers implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String taskid;
	private String userid;
	/**
	 * The state is kept as text; this class defines no allowed values, so callers compare strings.
	 */
	private String receiveState;
	private String addTime;
	/**
	 * Held as a String, so any true or false meaning is decided by the callers.
	 */
	private String boolReservation;
	private String imageUrl;
	private String nickName;
	private String loginName;
	private String sfpj;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getReceiveState() {
		return receiveState;
	}

	public void setReceiveState(String receiveState) {
		this.receiveState = receiveState;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getBoolReservation() {
		return boolReservation;
	}

	public void setBoolReservation(String boolReservation) {
		this.boolReservation = boolReservation;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getSfpj() {
		return sfpj;
	}

	public void setSfpj(String sfpj) {
		this.sfpj = sfpj;
	}
}
