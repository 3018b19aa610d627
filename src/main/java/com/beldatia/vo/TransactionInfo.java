/*
 * Holds one money record, with its five fields kept as strings. The class has no setters or
 * constructor, so the fields are filled only by reflective mapping; otherwise they stay null.
 */
package com.beldatia.vo;

/**
 * 类名:TransactionInfo
 * 功能描述 时间币交易(充值、提现)记录实体类
 */
public class TransactionInfo {

	private String id;
	private String userid;
	private String money;
	private String aecordDescription;
	private String addTime;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getMoney() {
		return money;
	}

	public String getAecordDescription() {
		return aecordDescription;
	}

	public String getAddTime() {
		return addTime;
	}
}
