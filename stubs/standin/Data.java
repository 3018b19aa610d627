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

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
