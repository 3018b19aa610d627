package com.beldatia.common;

import android.app.Activity;
import android.os.Message;

import com.beldatia.AppTestRunner;
import com.beldatia.util.MD5Utils;
import com.beldatia.vo.AddUserRequest;
import com.beldatia.vo.LoginUserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class SoapMgrTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void registeredUserLogsInAndWrongPasswordIsRefused() throws Exception {
		String phone = "13800000001";
		SoapObject add = new SoapObject("http://app.webservice.example/", "AddUser");
		add.addProperty("json", "[" + new Gson().toJson(new AddUserRequest(phone, MD5Utils.createMD5("secret1"),
				"127.0.0.1", "2026-12-10", "男", "1.000000", "1.000000")) + "]");
		List<LoginUserInfo> added = new Gson().fromJson(call("AddUser", add), new TypeToken<ArrayList<LoginUserInfo>>() {}.getType());
		assertEquals(phone, added.get(0).getLoginName());

		String answer = call("GetLoginUserInfo", login(phone, MD5Utils.createMD5("secret1")));
		List<LoginUserInfo> users = new Gson().fromJson(answer, new TypeToken<ArrayList<LoginUserInfo>>() {}.getType());
		assertEquals(added.get(0).getUserid(), users.get(0).getUserid());
		assertEquals("男", users.get(0).getSex());

		answer = call("GetLoginUserInfo", login(phone, MD5Utils.createMD5("wrong12")));
		assertFalse(new JSONArray(answer).getJSONObject(0).getBoolean("Result"));
	}

	@Test
	public void faultComesBackAsFailure() {
		String answer = call("NoSuchMethod", new SoapObject("http://app.webservice.example/", "NoSuchMethod"));
		assertTrue(answer, answer.startsWith("failed:处理失败["));
	}

	private static SoapObject login(String phone, String passWord) {
		SoapObject param = new SoapObject("http://app.webservice.example/", "GetLoginUserInfo");
		param.addProperty("loginName", phone);
		param.addProperty("passWord", passWord);
		param.addProperty("longitude", null);
		param.addProperty("latitude", null);
		return param;
	}

	/** Sends the call the way LoginActivity does, and gives what its MyHandler receives. */
	private String call(String method, SoapObject param) {
		final String[] answer = new String[1];
		final SoapMgr[] soapMgr = new SoapMgr[1];
		MyHandler handler = new MyHandler() {
			public void success(Message msg) {
				answer[0] = soapMgr[0].getServiceBackSoapObject().getProperty(0).toString();
			}

			public void failed(Message msg) {
				answer[0] = "failed:" + msg.getData().getString("info");
			}
		};
		soapMgr[0] = new SoapMgr(activity, null, null, method, param, handler, true, true);
		AppTestRunner.waitUntil(() -> answer[0] != null);
		return answer[0];
	}
}
