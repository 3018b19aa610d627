/*
 * One evaluation of a task: task id, author id, text, score, state, time, and the author's
 * nickname and head image, all Strings. Access is uneven: taskid, score and state can only be set,
 * addTime and UserHeadImg only read, while userid, content and nickName have both.
 */
package com.beldatia.vo;

/**
 * 类名:GetTaskEvaluationList3Response
 * 功能描述 任务评论(评价)实体类
 */
public class GetTaskEvaluationList3Response {

	private String taskid;
	private String userid;
	private String content;
	private String score;
	private String state;
	private String addTime;
	private String nickName;
	private String UserHeadImg;

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserHeadImg() {
		return UserHeadImg;
	}
}
