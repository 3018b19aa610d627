// Stand-in web service's in-memory data: tables of JSON rows, each keyed the way the app's
// JSON speaks, with ids counted per table.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Data {
	/** Time coins a new account opens with, unless the service is started with another figure. */
	public static final int OPENING_TIME_GOLD = 2000;

	public final int openingTimeGold;
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();

	public Data(int openingTimeGold) {
		this.openingTimeGold = openingTimeGold;
	}

	public List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	public String nextId(String table) {
		Integer last = lastIds.get(table);
		int id = last == null ? 1 : last + 1;
		lastIds.put(table, id);
		return String.valueOf(id);
	}

	/** The first row of the table whose key holds the value, or null. */
	public JsonObject find(String table, String key, String value) {
		for (JsonObject row : table(table)) {
			if (row.has(key) && row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	public JsonObject user(String userid) {
		return find("users", "userid", userid);
	}

	/**
	 * Adds amount (a negative one takes coins) to the user's timeGold and records the movement in
	 * the "money" table: type recharge, withdraw, publish, booking, receive or refund, with the
	 * text the app's records show (aecordDescription), the balance after it, the task and the other
	 * user. A recharge paid outside the app (WeChat pay) is recorded by calling this.
	 */
	public JsonObject move(String userid, String type, int amount, String taskid, String otherUserid) {
		JsonObject user = user(userid);
		int timeGold = Integer.parseInt(user.get("timeGold").getAsString()) + amount;
		user.addProperty("timeGold", String.valueOf(timeGold));
		JsonObject row = new JsonObject();
		row.addProperty("id", nextId("money"));
		row.addProperty("userid", userid);
		row.addProperty("type", type);
		row.addProperty("aecordDescription", MOVEMENTS.get(type));
		row.addProperty("money", String.valueOf(amount));
		row.addProperty("timeGold", String.valueOf(timeGold));
		row.addProperty("taskid", taskid);
		row.addProperty("otherUserid", otherUserid);
		row.addProperty("addTime", now());
		table("money").add(row);
		return row;
	}

	private static final Map<String, String> MOVEMENTS = new HashMap<String, String>();
	static {
		MOVEMENTS.put("recharge", "充值");
		MOVEMENTS.put("withdraw", "提现");
		MOVEMENTS.put("publish", "发布任务");
		MOVEMENTS.put("booking", "预约");
		MOVEMENTS.put("receive", "收款");
		MOVEMENTS.put("refund", "退款");
	}

	/** Times are answered as the service writes them: yyyy/MM/dd HH:mm:ss. */
	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	/** A time the app sent (yyyy-MM-dd HH:mm:ss) as the service writes it. */
	static String time(String sent) {
		return sent.matches("\\d{4}-\\d{2}-\\d{2} .*") ? sent.replace('-', '/') : sent;
	}

	/** The answer the app reads as a failure or a flag: [{"Result":value}]. */
	static String result(Object value) {
		JsonObject row = new JsonObject();
		if (value instanceof Boolean) {
			row.addProperty("Result", (Boolean) value);
		} else {
			row.addProperty("Result", String.valueOf(value));
		}
		return list(row);
	}

	static String list(JsonObject... rows) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(row);
		}
		return array.toString();
	}
}
