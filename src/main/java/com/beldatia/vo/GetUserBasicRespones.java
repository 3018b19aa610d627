package com.beldatia.vo;

/**
 * 类名:GetUserBasicRespones
 * 功能描述 用户基本信息实体类(与查询用户同一条记录)
 */
public class GetUserBasicRespones extends GetUserListPage {

	/** 用户的空闲时间 */
	public static class UsersTimeList extends GetUsersTimeListByUserid2 {

	}
}
