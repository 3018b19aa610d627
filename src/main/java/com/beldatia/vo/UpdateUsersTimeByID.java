package com.beldatia.vo;

/**
 * 类名:UpdateUsersTimeByID
 * 功能描述 修改空闲时间的请求实体类(与空闲时间同一条记录)
 */
public class UpdateUsersTimeByID extends GetUsersTimeListByUserid2 {

}
