/*
 * Gathers the names used with Android SharedPreferences: two preference file names, the key
 * strings stored in them, and two accessors that open those files in private mode, so every caller
 * reads and writes under the same names. It also holds one static list of TagTaskDomain objects
 * that lives as long as the process.
 */
package com.beldatia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.domain.TagTaskDomain;

import java.util.ArrayList;

public class PreferenceUtil {
	public static final String SELECT_BACKGROUND = "selectBackground";// 选择的背景存储在SharedPreference里标识
	/**
	 * File name opened by getSystemPref; renaming it leaves values saved earlier under the old
	 * name, where they are no longer read.
	 */
	public static final String PREFERENCE_SYSTEM = "system_properties"; //用户系统相关参数的保存
	public static final String SYSTEM_INIT_REGION = "b_init_region";
	public static final String SYSTEM_INIT_DICT =  "b_init_dict";
	public static final String SYSTEM_BANNER_CONTENT = "str_banner_content";
	public static final String SYSTEM_BANNER_VERSION = "int_banner_version";
	
    /**
     * File name opened by getUserInfoPref; renaming it or any key below leaves earlier stored
     * values under the old name, since nothing here moves them.
     */
    public static final String PREFERENCE_USERINFO = "userinfo";
    public static final String USERINFO_USERHEADIMAGE = "UserHeadImage";
    public static final String USERINFO_IS_LOGIN = "b_is_login";
    public static final String USERINFO_USERACCOUNT = "str_useraccount";
    public static final String USERINFO_USERID = "userid";
    public static final String USERINFO_SEX = "sex";
    public static final String USERINFO_PASSWORD = "passWord";
    public static final String USERINFO_NICKNAME = "nickName";
    public static final String USERINFO_REALNAME = "realName";
    public static final String USERINFO_BINDACCOUNT = "bindAccount";
    public static final String USERINFO_BIRTHDAY = "birthday";
    public static final String USERINFO_ADDRESS = "address";
    public static final String USERINFO_TELVISIBLE = "telVisible";
    public static final String USERINFO_BOOLACCEPTMESSAGE = "boolAcceptMessage";
    public static final String USERINFO_MONEYSUM = "moneySum";
    public static final String USERINFO_TIMEGOLD = "timeGold";
    public static final String USERINFO_REGISTERTIME = "registerTime";
    public static final String USERINFO_LASTLOGINIP = "lastLoginIP";
    public static final String USERINFO_REGISTERIP = "registerIP";
    public static final String USERINFO_SCHOOL = "school";
    public static final String USERINFO_CITY = "city";
    public static final String USERINFO_ZL = "zl";
    public static final String USERINFO_SIGNATURE = "signature";
    public static final String USERINFO_PERSONALBGIMG = "personalBgImg";
    public static final String USERINFO_TASKTAG = "taskTag";
    public static final String USERINFO_COLLECTEVALUATE = "CollectEvaluate";
    public static final String USERINFO_HAIREVALUATE = "HairEvaluate";
    public static final String USERINFO_LATITUDE = "latitude";
    public static final String USERINFO_LONGITUDE = "longitude";
    public static final String USER_LOGINED = "hasLogined";
	
	/**
	 * The reference is final but the contents are not, so any caller can add or clear entries and
	 * every other caller sees the change. ArrayList is not synchronized, and this list is not
	 * written to preferences.
	 */
	public static final ArrayList<TagTaskDomain> USER_TAG_TASK = new ArrayList<TagTaskDomain>();
	
	/**
	 * MODE_PRIVATE keeps the file readable only by this app, and Android hands back the same
	 * SharedPreferences instance for a given name within one process.
	 */
	public static SharedPreferences getUserInfoPref(Context context){
		return context.getSharedPreferences(PREFERENCE_USERINFO, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getSystemPref(Context context){
    	return context.getSharedPreferences(PREFERENCE_SYSTEM, Context.MODE_PRIVATE);
    }
}
