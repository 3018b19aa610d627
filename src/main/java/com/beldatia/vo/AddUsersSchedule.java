package com.beldatia.vo;

/**
 * 类名:AddUsersSchedule
 * 功能描述 添加日程的请求实体类(与日程同一条记录)
 */
public class AddUsersSchedule extends GetUsersScheduleList {

}
