package com.beldatia.vo;

/**
 * 类名:UpdateUsersScheduleByID
 * 功能描述 修改日程的请求实体类(与日程同一条记录)
 */
public class UpdateUsersScheduleByID extends GetUsersScheduleList {

}
