// Stand-in web service: free-time slots and schedule entries.
package standin;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

class UsersTime {
	private static final String[] TIME_KEYS = { "userid", "daytime", "startTime", "endTime", "week" };
	private static final String[] SCHEDULE_KEYS = { "userid", "daytime", "startTime", "endTime", "schedule", "remind" };

	private final Data data;

	UsersTime(Data data) {
		this.data = data;
	}

	void register(Map<String, WebService.Method> methods) {
		methods.put("GetUsersTimeListByUserid2", p -> list("usersTime", p));
		methods.put("AddUsersTime", p -> add("usersTime", TIME_KEYS, p));
		methods.put("UpdateUsersTimeByID", p -> update("usersTime", TIME_KEYS, p));
		methods.put("GetUsersScheduleList", p -> list("usersSchedule", p));
		methods.put("AddUsersSchedule", p -> add("usersSchedule", SCHEDULE_KEYS, p));
		methods.put("UpdateUsersScheduleByID", p -> update("usersSchedule", SCHEDULE_KEYS, p));
	}

	/** userid's rows, of the day daytime (yyyy-MM-dd) when given, by day and start time. */
	private String list(String table, Map<String, String> p) {
		List<JsonObject> rows = Users.select(data, table, "userid", p.get("userid"));
		String daytime = p.get("daytime");
		if (daytime != null && !daytime.isEmpty()) {
			rows.removeIf(row -> !Users.text(row, "daytime").equals(daytime));
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int byDay = Users.text(a, "daytime").compareTo(Users.text(b, "daytime"));
				return byDay != 0 ? byDay : minutes(Users.text(a, "startTime")) - minutes(Users.text(b, "startTime"));
			}
		});
		return Users.rows(rows);
	}

	/** "H:mm" as minutes of the day. */
	private static int minutes(String time) {
		int[] numbers = Users.numbers(time);
		return numbers.length < 2 ? 0 : numbers[0] * 60 + numbers[1];
	}

	/** json [{keys...}]: the new row, with its id. */
	private String add(String table, String[] keys, Map<String, String> p) {
		JsonObject request = Users.request(p);
		if (data.user(Users.text(request, "userid")) == null) {
			return Data.result(false);
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", data.nextId(table));
		for (String key : keys) {
			row.addProperty(key, Users.text(request, key));
		}
		data.table(table).add(row);
		return Data.list(row);
	}

	/** json [{id, keys...}]: the keys sent are changed in the row of that id. */
	private String update(String table, String[] keys, Map<String, String> p) {
		JsonObject request = Users.request(p);
		JsonObject row = data.find(table, "id", Users.text(request, "id"));
		if (row == null) {
			return Data.result(false);
		}
		for (String key : keys) {
			if (request.has(key) && !key.equals("userid")) {
				row.addProperty(key, Users.text(request, key));
			}
		}
		return Data.result(true);
	}
}
