/*
 * Declares twenty-one private string fields with no constructor, getters or setters, so code in
 * this class never reads or writes them after the default constructor leaves them null.
 */
package com.beldatia.vo;

/**
 * 类名:GetDatingRecordReservation
 * 功能描述 任务
 */
public class GetDatingRecordReservation {
	
	private String id;
	private String taskid;
	private String userid;
	private String receiveState;
	private String addTime;
	private String boolReservation;
	private String id1;
	private String userid1;
	private String beReservedUserid;
	private String titile;
	private String taskDescription;
	private String taskNameArray;
	private String peopleNumber;
	private String taskMoney;
	private String startTime;
	private String endTime;
	private String addTime1;
	private String updateTime;
	private String state;
	private String boolReservation1;
	private String ReceiveTaskUsers;
	
}
