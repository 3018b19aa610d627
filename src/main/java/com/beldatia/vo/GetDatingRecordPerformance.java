/*
 * Holds one record of task details, reservation flags, times and a list of attached users, with a
 * getter and a setter for each field. Every scalar value, including times, counts and money, is
 * kept as text, so callers parse it themselves. The nested ReceiveTaskUsers subtype fixes the
 * list's element type, and toString prints the list's size instead of its items.
 */
package com.beldatia.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 类名:GetDatingRecordPerformance
 * 功能描述 约见记录-业绩情况实体类
 */
public class GetDatingRecordPerformance implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes objects written under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String taskId;
	private String userId;
	private String receiveState;
	private String addTime;
	/**
	 * boolReservation and boolReservation1 are strings, not booleans, so a flag arrives as text
	 * and is stored without any check.
	 */
	private String boolReservation;
	/**
	 * id1 and userid1 sit beside id and userId as separate fields; nothing in the class copies one
	 * into the other.
	 */
	private String id1;
	private String userid1;
	private String beReservedUserid;
	private String titile;
	private String taskDescription;
	private String taskNameArray;
	private String peopleNumber;
	/**
	 * Money and people count are held as text, so no rounding or range check happens here.
	 */
	private String taskMoney;
	private String startTime;
	private String endTime;
	private String updateTime;
	private String state;
	private String boolReservation1;

	/**
	 * The field shares its name with the nested class; in expressions such as the toString null
	 * check Java resolves the bare name to this field, while in the generic type argument it names
	 * the inner class.
	 */
	private List<ReceiveTaskUsers> ReceiveTaskUsers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getId1() {
		return id1;
	}

	public void setId1(String id1) {
		this.id1 = id1;
	}

	public String getUserid1() {
		return userid1;
	}

	public void setUserid1(String userid1) {
		this.userid1 = userid1;
	}

	public String getBeReservedUserid() {
		return beReservedUserid;
	}

	public void setBeReservedUserid(String beReservedUserid) {
		this.beReservedUserid = beReservedUserid;
	}

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public String getTaskDescription() {
		return taskDescription;
	}

	public void setTaskDescription(String taskDescription) {
		this.taskDescription = taskDescription;
	}

	public String getTaskNameArray() {
		return taskNameArray;
	}

	public void setTaskNameArray(String taskNameArray) {
		this.taskNameArray = taskNameArray;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getTaskMoney() {
		return taskMoney;
	}

	public void setTaskMoney(String taskMoney) {
		this.taskMoney = taskMoney;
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

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getBoolReservation1() {
		return boolReservation1;
	}

	public void setBoolReservation1(String boolReservation1) {
		this.boolReservation1 = boolReservation1;
	}

	public List<ReceiveTaskUsers> getReceiveTaskUsers() {
		return ReceiveTaskUsers;
	}

	/**
	 * Stores the given list reference as is, so later changes the caller makes to that list show
	 * through getReceiveTaskUsers.
	 */
	public void setReceiveTaskUsers(List<ReceiveTaskUsers> receiveTaskUsers) {
		ReceiveTaskUsers = receiveTaskUsers;
	}

	@Override
	public String toString() {
		// Appends the list's size rather than its items, and writes null when the list is unset;
		// with three users the tail reads ReceiveTaskUsers=3].
		return "GetDatingRecordPerformance [id=" + id + ", taskId=" + taskId + ", userId=" + userId + ", receiveState=" + receiveState
				+ ", addTime=" + addTime + ", boolReservation=" + boolReservation + ", id1=" + id1 + ", userid1=" + userid1
				+ ", beReservedUserid=" + beReservedUserid + ", titile=" + titile + ", taskDescription=" + taskDescription
				+ ", taskNameArray=" + taskNameArray + ", peopleNumber=" + peopleNumber + ", taskMoney=" + taskMoney
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", updateTime=" + updateTime + ", state=" + state
				+ ", boolReservation1=" + boolReservation1 + ", ReceiveTaskUsers="
				+ (ReceiveTaskUsers == null ? null : ReceiveTaskUsers.size()) + "]";
	}

	/**
	 * Being a non-static inner class, each instance holds a reference to an enclosing
	 * GetDatingRecordPerformance and cannot be created without one; it adds nothing to the
	 * top-level ReceiveTaskUsers but its own serialization version.
	 */
	public class ReceiveTaskUsers extends com.beldatia.vo.ReceiveTaskUsers {

		private static final long serialVersionUID = 1L;

	}

}
