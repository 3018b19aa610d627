/*
 * One person who took a task: user id, nickname, time taken and head image, read through getters;
 * no setters exist.
 */
package com.beldatia.vo;

/**
 * 类名:GetReceiveTaskList2Response
 * 功能描述 任务领取人(抢单人)实体类
 */
public class GetReceiveTaskList2Response {

	private String userid;
	private String nickName;
	private String addTime;
	private String UserHeadImage;

	public String getUserid() {
		return userid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getUserHeadImage() {
		return UserHeadImage;
	}
}
