/*
 * A task the user published, with task names, money, start and end times, head count and
 * description as Strings, plus the ReceiveTaskUsers who took it. Only getters exist, so nothing in
 * this class fills the fields.
 */
package com.beldatia.vo;

import java.util.List;

/**
 * 类名:GetMyReleaseTaskList
 * 功能描述 用户发布的任务及履约者实体类
 */
public class GetMyReleaseTaskList {

	private String taskNameArray;
	private String taskMoney;
	private String startTime;
	private String endTime;
	private String peopleNumber;
	private String taskDescription;
	private List<ReceiveTaskUsers> LYZ;

	public String getTaskNameArray() {
		return taskNameArray;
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

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public String getTaskDescription() {
		return taskDescription;
	}

	public List<ReceiveTaskUsers> getLYZ() {
		return LYZ;
	}
}
