/*
 * Holds the logged-in user's account and profile values, each a String with a plain getter and
 * setter: login name and password, registration and last-login IPs, personal details, school, city
 * and address, bound account, money and time-gold balances, task tag, message flag, coordinates,
 * two evaluation values, phone visibility, signature, head image and zl. Nothing is parsed or
 * checked here, so any field never set stays null.
 */
package com.beldatia.vo;

/**
 * 登录用户信息（字段名即web服务返回的JSON键）
 */
public class LoginUserInfo {
	/**
	 * Read through getUserid by WXPayEntryActivity, which puts it into every recharge transaction
	 * string.
	 */
	private String userid;
	private String loginName;
	/**
	 * Kept as the same String reference it was set with; nothing here hashes or clears it.
	 */
	private String passWord;
	private String registerTime;
	private String registerIP;
	private String lastLoginIP;
	private String sex;
	private String birthday;
	private String nickName;
	private String realName;
	private String personalBgImg;
	private String school;
	private String city;
	private String address;
	private String bindAccount;
	/**
	 * The balance is held as text, as is timeGold; arithmetic needs parsing first, and null or
	 * non-numeric text passes through unchanged.
	 */
	private String moneySum;
	private String timeGold;
	private String taskTag;
	/**
	 * A flag held as a String rather than a boolean, so callers compare text; telVisible is kept
	 * the same way.
	 */
	private String boolAcceptMessage;
	/**
	 * Longitude and latitude are set independently, so one can be updated without the other and
	 * nothing keeps them a matching pair.
	 */
	private String longitude;
	private String latitude;
	/**
	 * Both evaluation values are text, with no range or format enforced here.
	 */
	private String HairEvaluate;
	private String CollectEvaluate;
	private String telVisible;
	private String signature;
	private String UserHeadImage;
	private String zl;

	public String getUserid() {
		return userid;
	}

	public void setUserId(String userid) {
		this.userid = userid;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getRegisterIP() {
		return registerIP;
	}

	public void setRegisterIP(String registerIP) {
		this.registerIP = registerIP;
	}

	public String getLastLoginIP() {
		return lastLoginIP;
	}

	public void setLastLoginIP(String lastLoginIP) {
		this.lastLoginIP = lastLoginIP;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPersonalBgImg() {
		return personalBgImg;
	}

	public void setPersonalBgImg(String personalBgImg) {
		this.personalBgImg = personalBgImg;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBindAccount() {
		return bindAccount;
	}

	public void setBindAccount(String bindAccount) {
		this.bindAccount = bindAccount;
	}

	public String getMoneySum() {
		return moneySum;
	}

	public void setMoneySum(String moneySum) {
		this.moneySum = moneySum;
	}

	public String getTimeGold() {
		return timeGold;
	}

	public void setTimeGold(String timeGold) {
		this.timeGold = timeGold;
	}

	public String getTaskTag() {
		return taskTag;
	}

	public void setTaskTag(String taskTag) {
		this.taskTag = taskTag;
	}

	public String getBoolAcceptMessage() {
		return boolAcceptMessage;
	}

	public void setBoolAcceptMessage(String boolAcceptMessage) {
		this.boolAcceptMessage = boolAcceptMessage;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getHairEvaluate() {
		return HairEvaluate;
	}

	public void setHairEvaluate(String HairEvaluate) {
		this.HairEvaluate = HairEvaluate;
	}

	public String getCollectEvaluate() {
		return CollectEvaluate;
	}

	public void setCollectEvaluate(String CollectEvaluate) {
		this.CollectEvaluate = CollectEvaluate;
	}

	public String getTelVisible() {
		return telVisible;
	}

	public void setTelVisible(String telVisible) {
		this.telVisible = telVisible;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUserHeadImage() {
		return UserHeadImage;
	}

	public void setUserHeadImage(String UserHeadImage) {
		this.UserHeadImage = UserHeadImage;
	}

	public String getZl() {
		return zl;
	}

	public void setZl(String zl) {
		this.zl = zl;
	}
}
