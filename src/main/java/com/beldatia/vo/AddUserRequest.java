/*
 * Bundles seven registration values, all strings, set once by its only constructor; the class
 * declares no getters or setters, so nothing in it changes or exposes them afterwards.
 */
package com.beldatia.vo;

public class AddUserRequest {
	private String loginName;
	private String passWord;
	private String registerIP;
	private String registerTime;
	private String sex;
	private String longitude;
	private String latitude;

	public AddUserRequest(String loginName, String passWord, String registerIP, String registerTime, String sex, String longitude, String latitude) {
		this.loginName = loginName;
		this.passWord = passWord;
		this.registerIP = registerIP;
		this.registerTime = registerTime;
		this.sex = sex;
		this.longitude = longitude;
		this.latitude = latitude;
	}
}
