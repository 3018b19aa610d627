/*
 * Holds one flat record of user profile and account text fields, with a getter and a setter for
 * each and a toString that prints them all. Nothing is computed or checked: each setter stores its
 * argument as given, and each getter returns the stored reference. With no declared constructor,
 * the class has Java's default no-argument constructor. An instance starts with every field null
 * and is filled through the setters in any order. equals and hashCode are not overridden, so two
 * instances with identical field values still compare unequal.
 */
package com.beldatia.vo;

public class PraiseListMy {

	/**
	 * All thirty fields are String, including ones that read as numbers, coordinates or times,
	 * such as longitude, moneySum and lastLoginTime. Nothing here parses them, so a reader must
	 * convert the text and cope with null or non-numeric values itself.
	 */
	private String birthday;
	private String sex;
	private String boolAcceptMessage;
	private String telVisible;
	private String userid;
	private String timeGold;
	private String passWord;
	/**
	 * UserHeadImg, CollectEvaluate and HairEvaluate begin with a capital letter, yet their
	 * accessors still use the ordinary getX and setX names. Code that goes through the accessors
	 * sees no difference, but code that reads fields directly by name must use the capitalized
	 * spelling.
	 */
	private String UserHeadImg;
	private String registerTime;
	private String city;
	private String id;
	private String bindAccount;
	private String pointUserid;
	private String nickName;
	private String CollectEvaluate;
	private String longitude;
	private String lastLoginTime;
	private String loginName;
	private String moneySum;
	private String registerIP;
	private String taskTag;
	private String school;
	private String lastLoginIP;
	private String address;
	/**
	 * userid1 is stored apart from userid and pointUserid. No method here copies, derives or
	 * compares one from another, so each must be set on its own.
	 */
	private String userid1;
	private String personalBgImg;
	private String realName;
	private String latitude;
	private String HairEvaluate;
	private String addTime;
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBoolAcceptMessage() {
		return boolAcceptMessage;
	}
	public void setBoolAcceptMessage(String boolAcceptMessage) {
		this.boolAcceptMessage = boolAcceptMessage;
	}
	public String getTelVisible() {
		return telVisible;
	}
	public void setTelVisible(String telVisible) {
		this.telVisible = telVisible;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTimeGold() {
		return timeGold;
	}
	public void setTimeGold(String timeGold) {
		this.timeGold = timeGold;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getUserHeadImg() {
		return UserHeadImg;
	}
	public void setUserHeadImg(String userHeadImg) {
		// No this prefix is needed here because Java names are case-sensitive: the parameter
		// userHeadImg does not hide the field UserHeadImg, so the plain name refers to the field.
		UserHeadImg = userHeadImg;
	}
	public String getRegisterTime() {
		return registerTime;
	}
	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBindAccount() {
		return bindAccount;
	}
	public void setBindAccount(String bindAccount) {
		this.bindAccount = bindAccount;
	}
	public String getPointUserid() {
		return pointUserid;
	}
	public void setPointUserid(String pointUserid) {
		this.pointUserid = pointUserid;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCollectEvaluate() {
		return CollectEvaluate;
	}
	public void setCollectEvaluate(String collectEvaluate) {
		// The same case rule as in setUserHeadImg applies: CollectEvaluate is the field and
		// collectEvaluate is the parameter, so the assignment reaches the field.
		CollectEvaluate = collectEvaluate;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getMoneySum() {
		return moneySum;
	}
	public void setMoneySum(String moneySum) {
		this.moneySum = moneySum;
	}
	public String getRegisterIP() {
		return registerIP;
	}
	public void setRegisterIP(String registerIP) {
		this.registerIP = registerIP;
	}
	public String getTaskTag() {
		return taskTag;
	}
	public void setTaskTag(String taskTag) {
		this.taskTag = taskTag;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getLastLoginIP() {
		return lastLoginIP;
	}
	public void setLastLoginIP(String lastLoginIP) {
		this.lastLoginIP = lastLoginIP;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getUserid1() {
		return userid1;
	}
	public void setUserid1(String userid1) {
		this.userid1 = userid1;
	}
	public String getPersonalBgImg() {
		return personalBgImg;
	}
	public void setPersonalBgImg(String personalBgImg) {
		this.personalBgImg = personalBgImg;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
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
	public void setHairEvaluate(String hairEvaluate) {
		// HairEvaluate and hairEvaluate are likewise distinct names, so this assignment stores
		// into the field rather than into the parameter.
		HairEvaluate = hairEvaluate;
	}
	
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	@Override
	public String toString() {
		// Concatenates every field in declaration order, each labelled with its field name. String
		// concatenation prints a null field as the word null, so a freshly constructed instance
		// yields PraiseListMy [birthday=null, sex=null, ...] rather than throwing. A field added
		// later appears in this text only if it is also added here.
		return "PraiseListMy [birthday=" + birthday + ", sex=" + sex
				+ ", boolAcceptMessage=" + boolAcceptMessage + ", telVisible="
				+ telVisible + ", userid=" + userid + ", timeGold=" + timeGold
				+ ", passWord=" + passWord + ", UserHeadImg=" + UserHeadImg
				+ ", registerTime=" + registerTime + ", city=" + city + ", id="
				+ id + ", bindAccount=" + bindAccount + ", pointUserid="
				+ pointUserid + ", nickName=" + nickName + ", CollectEvaluate="
				+ CollectEvaluate + ", longitude=" + longitude
				+ ", lastLoginTime=" + lastLoginTime + ", loginName="
				+ loginName + ", moneySum=" + moneySum + ", registerIP="
				+ registerIP + ", taskTag=" + taskTag + ", school=" + school
				+ ", lastLoginIP=" + lastLoginIP + ", address=" + address
				+ ", userid1=" + userid1 + ", personalBgImg=" + personalBgImg
				+ ", realName=" + realName + ", latitude=" + latitude
				+ ", HairEvaluate=" + HairEvaluate + ", addTime=" + addTime
				+ "]";
	}
	
	

}
