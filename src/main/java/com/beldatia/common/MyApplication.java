/*
 * Sets up process-wide state once the application starts. onCreate starts the push SDK, stores
 * screen size and scale factors in Constant, configures the shared image loader, starts the chat
 * SDK helper, loads the cached login user from shared preferences and fills the fixed task-tag
 * list. getInstance returns the object only after onCreate has set it, and other code reads the
 * service constants (namespace, URL, timeout) and the login user through it. Chat user name,
 * password and logout are passed on to the static helper.
 */
package com.beldatia.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.easemob.DemoHXSDKHelper;
import com.easemob.EMCallBack;
import com.easemob.domain.TagTaskDomain;
import com.beldatia.util.Constant;
import com.beldatia.util.PreferenceUtil;
import com.beldatia.vo.LoginUserInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication extends Application {

	/**
	 * Null until onCreate assigns it.
	 */
	private static MyApplication instance;
	/**
	 * Created when the class loads but only initialised in onCreate, with the application context.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	public static Context applicationContext;

	// 保存文件名称
	public static final String SAVEIMGPATH = "/ysj/tmp/";
	/**
	 * Static and shared by every caller; filled from preferences at startup and swapped by
	 * setLoginUserInfo.
	 */
	private static LoginUserInfo loginUserInfo;

	private static final String TAG = "JPush";

	public static MyApplication getInstance() {
		return instance;
	}

	/* WebService命名空间 */
	public final String NAMESPACE = "http://webservice.example/";
	/* WebService路径，可由系统属性 beldatia.url 指向别的服务 */
	public final String URL = System.getProperty("beldatia.url", "http://api.example/WebService.asmx");
	/* 设置超时时间 */
	public final int TIMEOUT_MILLIS = 10000;

	/* 是否重新连接 */
	public final boolean IS_RECONNECT = false;
	/* 重新连接时间（秒） */
	public final int RECONNECT_TIME = 3;
	/* 上次登录保存UserName文件名 */
	public final String PREF_USERNAME = "username";

	@Override
	public void onCreate() {
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();

		JPushInterface.setDebugMode(true); 	// 设置开启日志
		JPushInterface.init(this);     		// 初始化 JPush

		// 根据分辨率得到比例系数
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Scale factors are relative to a 1080 × 1920 layout: a 720-pixel-wide screen gives
		// widthScale 720 / 1080 ≈ 0.667.
		int width = wm.getDefaultDisplay().getWidth();
		Constant.screenWidth = width;
		Constant.widthScale = width * 1.0 / 1080;
		int height = wm.getDefaultDisplay().getHeight();
		Constant.screenHeight = height;
		Constant.heightScale = height * 1.0 / 1920;

		applicationContext = this;
		// From here on getInstance returns this object instead of null.
		instance = this;

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
		// NORM_PRIORITY is 5, so image threads run at priority 3, below normal threads.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 × 1024 × 1024 = 52,428,800 bytes of disk cache.
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO loads the most recently requested image first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		// The shared ImageLoader must be initialised once like this before any other code uses it.
		ImageLoader.getInstance().init(config.build());
		hxSDKHelper.onInit(applicationContext);

		// 读取本地缓存的的登录用户信息
		initLoginUserInfo();
		initTagTask();
	}

	// 任务类型：1兼职 2公益 3旅行 4运动 5交友 6学习 7娱乐
	private void initTagTask() {
		// Ids come from position plus one: index 0 gets id 1 and index 6 gets id 7, so order here
		// fixes the id mapping.
		String[] text = { "兼职", "公益", "旅行", "运动", "交友", "学习", "娱乐" };
		// Cleared first so a repeated call does not add duplicate tags.
		PreferenceUtil.USER_TAG_TASK.clear();
		for (int i = 0; i < text.length; i++) {
			TagTaskDomain tag = new TagTaskDomain();
			tag.setTaskid(i + 1);
			tag.setText(text[i]);
			PreferenceUtil.USER_TAG_TASK.add(tag);
		}
	}

	// 初始化本地缓存的的登录用户信息
	private void initLoginUserInfo() {
		// Each missing key reads as an empty string, so after onCreate the login user is never
		// null, but a user who has not logged in has empty fields.
		loginUserInfo = new LoginUserInfo();
		SharedPreferences loginPref = PreferenceUtil.getUserInfoPref(this);
		loginUserInfo.setUserId(loginPref.getString("userid", ""));
		loginUserInfo.setLoginName(loginPref.getString("str_useraccount", ""));
		loginUserInfo.setPassWord(loginPref.getString("passWord", ""));
		loginUserInfo.setRegisterTime(loginPref.getString("registerTime", ""));
		loginUserInfo.setRegisterIP(loginPref.getString("registerIP", ""));
		loginUserInfo.setLastLoginIP(loginPref.getString("lastLoginIP", ""));
		loginUserInfo.setSex(loginPref.getString("sex", ""));
		loginUserInfo.setBirthday(loginPref.getString("birthday", ""));
		loginUserInfo.setNickName(loginPref.getString("nickName", ""));
		loginUserInfo.setRealName(loginPref.getString("realName", ""));
		loginUserInfo.setPersonalBgImg(loginPref.getString("personalBgImg", ""));
		loginUserInfo.setSchool(loginPref.getString("school", ""));
		loginUserInfo.setCity(loginPref.getString("city", ""));
		loginUserInfo.setAddress(loginPref.getString("address", ""));
		loginUserInfo.setBindAccount(loginPref.getString("bindAccount", ""));
		loginUserInfo.setMoneySum(loginPref.getString("moneySum", ""));
		loginUserInfo.setTimeGold(loginPref.getString("timeGold", ""));
		loginUserInfo.setTaskTag(loginPref.getString("taskTag", ""));
		loginUserInfo.setBoolAcceptMessage(loginPref.getString("boolAcceptMessage", ""));
		loginUserInfo.setLongitude(loginPref.getString("longitude", ""));
		loginUserInfo.setLatitude(loginPref.getString("latitude", ""));
		// Keys are case-sensitive and must match the keys used when the preferences were written.
		loginUserInfo.setHairEvaluate(loginPref.getString("HairEvaluate", ""));
		loginUserInfo.setCollectEvaluate(loginPref.getString("CollectEvaluate", ""));
		loginUserInfo.setTelVisible(loginPref.getString("telVisible", ""));
		loginUserInfo.setSignature(loginPref.getString("signature", ""));
		loginUserInfo.setUserHeadImage(loginPref.getString("UserHeadImage", ""));
		loginUserInfo.setZl(loginPref.getString("zl", ""));
	}

	public LoginUserInfo getLoginUserInfo() {
		return loginUserInfo;
	}

	public void setLoginUserInfo(LoginUserInfo loginUserInfo) {
		// Replaces the static field, so every later getLoginUserInfo call sees the new object.
		MyApplication.loginUserInfo = loginUserInfo;
	}

	/**
	 * 获取当前登陆用户名
	 */
	public String getHXUserName() {
		// Name and password are held by the chat SDK helper, not by this class.
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getHXPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 */
	public void setHXUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 */
	public void setHXPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * EMChat退出登陆
	 * 
	 * @param isGCM
	 *            是否解绑设备token(使用GCM才有)
	 * @param emCallBack
	 *            callback
	 */
	public void logout(boolean isGCM, EMCallBack emCallBack) {
		// isGCM chooses whether the device token is unbound on logout.
		hxSDKHelper.logout(isGCM, emCallBack);
	}

}
