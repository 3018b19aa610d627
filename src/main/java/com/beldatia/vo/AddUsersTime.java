package com.beldatia.vo;

/**
 * 类名:AddUsersTime
 * 功能描述 添加空闲时间的请求实体类(与空闲时间同一条记录)
 */
public class AddUsersTime extends GetUsersTimeListByUserid2 {

}
