/*
 * Data holder pairing a text label and a task id with two int photo values for the selected and
 * unselected states, each reached through a getter and setter.
 */
package com.easemob.domain;

public class TagTaskDomain {

	private String text;
	private int taskid ;
	private int selectPhoto;
	private int unselectPhoto;
	 
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getTaskid() {
		return taskid;
	}
	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}
	public int getSelectPhoto() {
		return selectPhoto;
	}
	public void setSelectPhoto(int selectPhoto) {
		this.selectPhoto = selectPhoto;
	}
	public int getUnselectPhoto() {
		return unselectPhoto;
	}
	public void setUnselectPhoto(int unselectPhoto) {
		this.unselectPhoto = unselectPhoto;
	}
	 
}
