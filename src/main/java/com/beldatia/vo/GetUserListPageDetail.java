package com.beldatia.vo;

/**
 * 类名:GetUserListPageDetail
 * 功能描述 用户详情实体类(与查询用户同一条记录)
 */
public class GetUserListPageDetail extends GetUserListPage {

}
