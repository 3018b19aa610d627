/*
 * Holds one user's profile data: account and login details, location, evaluation figures,
 * membership and money values, plus lists of head images and released tasks. Every scalar field is
 * a String, so dates, coordinates, counts and amounts keep whatever text was supplied and callers
 * parse them. The class has only the implicit no-argument constructor, so every field starts null
 * until its setter runs, and each getter returns the stored reference unchanged. Unlike the record
 * classes beside it, it does not implement Serializable.
 */
package com.beldatia.vo;

import java.util.List;

/**
 * 功能描述 查询用户实体类
 */
public class GetUserListPage {
    private String dzcs;// 点赞次数
    private String loginName;// 用户名或者手机号
    private String userid;// UserID
    private String nickName;
    private String bindAccount;
    private String address;
    private String boolAcceptMessage;
    private String hairEvaluate; // 发起评价
    private String collectEvaluate;// 收到的评价
    /**
     * The DJ fields are separate strings from the evaluation fields they pair with; setting one
     * does not update the other.
     */
    private String collectEvaluateDJ;// 收到的评价等级
    private String hairEvaluateDJ;// 发起评价等级
    private String city;
    /**
     * birthday, year and constellation are stored independently; nothing here derives one from
     * another, so they can disagree.
     */
    private String birthday;
    private String constellation;
    private String lastLoginIP;
    private String lastLoginTime;
    /**
     * longitude and latitude are text, not numbers, so no range check or parsing happens here; a
     * caller computing distances must parse both.
     */
    private String longitude;
    /**
     * passWord is stored and returned exactly as given, with no hashing or masking in this class.
     */
    private String passWord;
    private String personalBgImg;
    private String registerIP;
    private String registerTime;
    private String sex;
    private String signature;
    private String sfdz;
    private String jl;
    private String realName;// 实名认证
    private String yhjl;// 会员
    private String telVisible;
    /**
     * moneySum and timeGold hold amounts as text, so arithmetic requires parsing and a malformed
     * value fails only where it is parsed.
     */
    private String moneySum;
    private String latitude;
    private String timeGold;
    private String year;
    private String school;
    private String taskTag;

    /**
     * Two separate image lists with different element types; the setter for one leaves the other
     * unchanged, and either may be null.
     */
    private List<HeadImages> headImages;
    private List<UserHeadImage> userHeadImage;

    /**
     * Elements are typed as Object, so callers must cast each item to whatever concrete type the
     * data source placed there.
     */
    private List<Object> releaseTaskList;

    /**
     * Typed as Object, so any value can be stored and readers must check or cast it.
     */
    private Object usersTime;

    public String getMoneySum() {
        return moneySum;
    }

    public void setMoneySum(String moneySum) {
        this.moneySum = moneySum;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTelVisible() {
        return telVisible;
    }

    public void setTelVisible(String telVisible) {
        this.telVisible = telVisible;
    }

    public String getTimeGold() {
        return timeGold;
    }

    public void setTimeGold(String timeGold) {
        this.timeGold = timeGold;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getYhjl() {
        return yhjl;
    }

    public void setYhjl(String yhjl) {
        this.yhjl = yhjl;
    }

    public String getBoolAcceptMessage() {
        return boolAcceptMessage;
    }

    public void setBoolAcceptMessage(String boolAcceptMessage) {
        this.boolAcceptMessage = boolAcceptMessage;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it alter this object's state.
     */
    public List<Object> getReleaseTaskList() {
        return releaseTaskList;
    }

    public void setReleaseTaskList(List<Object> releaseTaskList) {
        this.releaseTaskList = releaseTaskList;
    }

    public String getBindAccount() {
        return bindAccount;
    }

    public void setBindAccount(String bindAccount) {
        this.bindAccount = bindAccount;
    }

    public String getPersonalBgImg() {
        return personalBgImg;
    }

    public void setPersonalBgImg(String personalBgImg) {
        this.personalBgImg = personalBgImg;
    }

    public String getCollectEvaluate() {
        return collectEvaluate;
    }

    public void setCollectEvaluate(String collectEvaluate) {
        this.collectEvaluate = collectEvaluate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLastLoginIP() {
        return lastLoginIP;
    }

    public void setLastLoginIP(String lastLoginIP) {
        this.lastLoginIP = lastLoginIP;
    }

    public String getCollectEvaluateDJ() {
        return collectEvaluateDJ;
    }

    public void setCollectEvaluateDJ(String collectEvaluateDJ) {
        this.collectEvaluateDJ = collectEvaluateDJ;
    }

    public String getJl() {
        return jl;
    }

    public void setJl(String jl) {
        this.jl = jl;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Object getUsersTime() {
        return usersTime;
    }

    /**
     * Accepts any object without type checks; a mismatch surfaces only when a reader casts it.
     */
    public void setUsersTime(Object usersTime) {
        this.usersTime = usersTime;
    }

    public String getHairEvaluateDJ() {
        return hairEvaluateDJ;
    }

    public void setHairEvaluateDJ(String hairEvaluateDJ) {
        this.hairEvaluateDJ = hairEvaluateDJ;
    }

    public String getTaskTag() {
        return taskTag;
    }

    public void setTaskTag(String taskTag) {
        this.taskTag = taskTag;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDzcs() {
        return dzcs;
    }

    public void setDzcs(String dzcs) {
        this.dzcs = dzcs;
    }

    public String getHairEvaluate() {
        return hairEvaluate;
    }

    public void setHairEvaluate(String hairEvaluate) {
        this.hairEvaluate = hairEvaluate;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public List<UserHeadImage> getUserHeadImage() {
        return userHeadImage;
    }

    /**
     * Keeps the caller's list reference, so the caller and this object share later changes.
     */
    public void setUserHeadImage(List<UserHeadImage> userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }


    public List<HeadImages> getHeadImages() {
        return headImages;
    }

    /**
     * The same sharing rule as in setUserHeadImage applies to this list.
     */
    public void setHeadImages(List<HeadImages> headImages) {
        this.headImages = headImages;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }


    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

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


    /**
     * registerIP, like lastLoginIP, is plain text with no format check.
     */
    public String getRegisterIP() {
        return registerIP;
    }

    public void setRegisterIP(String registerIP) {
        this.registerIP = registerIP;
    }

    public String getSfdz() {
        return sfdz;
    }

    public void setSfdz(String sfdz) {
        this.sfdz = sfdz;
    }

}
