// Stand-in web service: the account methods (verification code, register, log in, password).
package standin;

import java.util.Map;
import java.util.Random;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class Accounts {
	/** The keys of a user row, as LoginUserInfo reads them. */
	static final String[] USER_KEYS = { "userid", "loginName", "passWord", "registerTime", "registerIP", "lastLoginIP",
			"sex", "birthday", "nickName", "realName", "personalBgImg", "school", "city", "address", "bindAccount",
			"moneySum", "timeGold", "taskTag", "boolAcceptMessage", "longitude", "latitude", "HairEvaluate",
			"CollectEvaluate", "telVisible", "signature", "UserHeadImage", "zl" };

	private final Data data;
	private final Random random = new Random();

	Accounts(Data data) {
		this.data = data;
	}

	void register(Map<String, WebService.Method> methods) {
		methods.put("GetSendMessages", this::getSendMessages);
		methods.put("AddUser", this::addUser);
		methods.put("GetLoginUserInfo", this::getLoginUserInfo);
		methods.put("UpdateUserByUserid2", this::updatePassword);
	}

	/** Makes a six-digit code and answers it; the app compares what the user types with it. */
	private String getSendMessages(Map<String, String> p) {
		return Data.result(String.format("%06d", random.nextInt(1000000)));
	}

	private String addUser(Map<String, String> p) {
		JsonObject request = JsonParser.parseString(p.get("json")).getAsJsonArray().get(0).getAsJsonObject();
		String loginName = request.get("loginName").getAsString();
		if (data.find("users", "loginName", loginName) != null) {
			return Data.result(false);
		}
		JsonObject user = new JsonObject();
		for (String key : USER_KEYS) {
			user.addProperty(key, request.has(key) ? request.get(key).getAsString() : "");
		}
		user.addProperty("userid", data.nextId("users"));
		user.addProperty("nickName", loginName);
		user.addProperty("timeGold", String.valueOf(data.openingTimeGold));
		user.addProperty("moneySum", "0");
		user.addProperty("lastLoginIP", user.get("registerIP").getAsString());
		// The app reads every user's birthday as a date (MyInfoActivity): a new account's is its day of registration.
		if (user.get("birthday").getAsString().isEmpty()) {
			user.addProperty("birthday", Data.now().substring(0, 10).replace('-', '/') + " 00:00:00");
		}
		user.addProperty("HairEvaluate", "0");
		data.table("users").add(user);
		return Data.list(user);
	}

	private String getLoginUserInfo(Map<String, String> p) {
		JsonObject user = data.find("users", "loginName", p.get("loginName"));
		if (user == null || !user.get("passWord").getAsString().equals(p.get("passWord"))) {
			return Data.result(false);
		}
		for (String key : new String[] { "longitude", "latitude" }) {
			if (p.get(key) != null && !p.get(key).isEmpty()) {
				user.addProperty(key, p.get(key));
			}
		}
		return Data.list(user);
	}

	private String updatePassword(Map<String, String> p) {
		JsonObject user = data.find("users", "loginName", p.get("loginName"));
		if (user == null) {
			return Data.result(false);
		}
		user.addProperty("passWord", p.get("passWord"));
		return Data.result(true);
	}
}
