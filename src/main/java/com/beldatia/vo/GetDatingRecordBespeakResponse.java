/*
 * Has exactly the structure of the reservation response it extends; only a serialVersionUID is
 * added.
 */
package com.beldatia.vo;

/**
 * 类名:GetDatingRecordBespeakResponse
 * 功能描述 我的预约:任务及其领取人(与预约人员同一结构)
 */
public class GetDatingRecordBespeakResponse extends GetDatingRecordReservationResponse {

	private static final long serialVersionUID = 1L;

}
