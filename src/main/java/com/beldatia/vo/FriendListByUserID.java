/*
 * A followed friend: owner and friend ids, nickname and head image. It has getters only, so
 * nothing in this class assigns the fields.
 */
package com.beldatia.vo;

/**
 * 类名:FriendListByUserID
 * 功能描述 好友(关注)实体类
 */
public class FriendListByUserID {

	private String userid;
	private String friendUserid;
	private String nickName;
	private String UserHeadImg;

	public String getUserid() {
		return userid;
	}

	public String getFriendUserid() {
		return friendUserid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserHeadImg() {
		return UserHeadImg;
	}
}
