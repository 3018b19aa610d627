/*
 * Holds one reservation entry with its task details and attached users, as string fields plus a
 * typed list, read and written through accessors. It repeats the fields of
 * GetDatingRecordReservation, adds refundState and rs, and types ReceiveTaskUsers as a list
 * instead of a string. Values such as money, counts and times stay text. The nested
 * ReceiveTaskUserList subtype fixes the list's element type, and toString writes most fields and
 * the list itself.
 */
package com.beldatia.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 类名:GetDatingRecordReservationResponse
 * 功能描述 预约人员
 */
public class GetDatingRecordReservationResponse implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes objects written under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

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
	/**
	 * addTime1 is kept alongside addTime as an independent value; neither setter touches the
	 * other.
	 */
	private String addTime1;
	private String updateTime;
	private String state;
	private String boolReservation1;
	/**
	 * refundState and rs are stored here but do not appear in the toString output.
	 */
	private String refundState;
	private String rs;
	/**
	 * Same name as the top-level ReceiveTaskUsers type; in the nested class's extends clause the
	 * name resolves as a type, while in the setter body the bare name refers to this field.
	 */
	private List<ReceiveTaskUserList> ReceiveTaskUsers;
	
	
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
	public String getAddTime1() {
		return addTime1;
	}
	public void setAddTime1(String addTime1) {
		this.addTime1 = addTime1;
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
	public String getRefundState() {
		return refundState;
	}
	public void setRefundState(String refundState) {
		this.refundState = refundState;
	}
	public String getRs() {
		return rs;
	}
	public List<ReceiveTaskUserList> getReceiveTaskUsers() {
		return ReceiveTaskUsers;
	}
	/**
	 * Keeps the caller's list reference itself, so later edits to that list are visible through
	 * the getter.
	 */
	public void setReceiveTaskUsers(List<ReceiveTaskUserList> receiveTaskUsers) {
		ReceiveTaskUsers = receiveTaskUsers;
	}
	@Override
	public String toString() {
		// Concatenates the list itself, so the list's own toString decides the text; an unset list
		// or any unset field appears as null, and unlike the performance record this prints list
		// contents, not a count.
		return "GetDatingRecordReservationResponse [id=" + id + ", taskid="
				+ taskid + ", userid=" + userid + ", receiveState="
				+ receiveState + ", addTime=" + addTime + ", boolReservation="
				+ boolReservation + ", id1=" + id1 + ", userid1=" + userid1
				+ ", beReservedUserid=" + beReservedUserid + ", titile="
				+ titile + ", taskDescription=" + taskDescription
				+ ", taskNameArray=" + taskNameArray + ", peopleNumber="
				+ peopleNumber + ", taskMoney=" + taskMoney + ", startTime="
				+ startTime + ", endTime=" + endTime + ", addTime1=" + addTime1
				+ ", updateTime=" + updateTime + ", state=" + state
				+ ", boolReservation1=" + boolReservation1
				+ ", ReceiveTaskUsers=" + ReceiveTaskUsers + "]";
	}

	/**
	 * Non-static inner subclass of the top-level ReceiveTaskUsers: each instance needs an
	 * enclosing GetDatingRecordReservationResponse, and it adds only its own serialization
	 * version.
	 */
	public class ReceiveTaskUserList extends ReceiveTaskUsers {

		private static final long serialVersionUID = 1L;

	}
}
