/*
 * Reuses the reservation response structure unchanged, declaring only a serialVersionUID.
 */
package com.beldatia.vo;

/**
 * 类名:GetDatingRecordLaunch
 * 功能描述 我的发布:任务及其领取人(与预约人员同一结构)
 */
public class GetDatingRecordLaunch extends GetDatingRecordReservationResponse {

	private static final long serialVersionUID = 1L;

}
