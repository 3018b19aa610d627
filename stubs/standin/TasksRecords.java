// Stand-in web service: the dating records (my published tasks, bookings of my time, my bookings,
// the tasks I grabbed, a user's published tasks) and the changes made from them.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class TasksRecords {
	private final Data data;
	private final Tasks tasks;

	TasksRecords(Data data) {
		this.data = data;
		tasks = new Tasks(data);
	}

	void register(Map<String, WebService.Method> methods) {
		methods.put("GetDatingRecordLaunch", p -> published(p, "ReceiveTaskUsers"));
		methods.put("GetMyReleaseTaskList", p -> published(p, "LYZ"));
		methods.put("GetDatingRecordReservation", p -> bookings("userid", p));
		methods.put("GetDatingRecordBespeak", p -> bookings("beReservedUserid", p));
		methods.put("GetDatingRecordPerformance", this::performance);
		methods.put("UpdateReceiveTaskByID", this::updateReceiveTask);
		methods.put("DeleteReceiveTaskByID", this::deleteReceiveTask);
		methods.put("DeleteReleaseTaskListByID", this::deleteReleaseTask);
	}

	/** The user's published tasks (not bookings), newest first, each with its grabbers under the key given. */
	private String published(Map<String, String> p, String usersKey) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject task : tasks.newestFirst("tasks")) {
			if (!Tasks.booking(task) && Users.text(task, "userid").equals(p.get("userid"))) {
				JsonObject row = tasks.taskRow(task);
				JsonArray users = new JsonArray();
				for (JsonObject receive : receives(task)) {
					users.add(receiveUser(receive, Users.text(receive, "userid"), Users.text(task, "userid"),
							Users.text(receive, "userid")));
				}
				row.add(usersKey, users);
				rows.add(row);
			}
		}
		return Users.rows(Tasks.page(rows, p));
	}

	/**
	 * Bookings, newest first, whose key holds userid: "userid" those of my time (each booking's
	 * ReceiveTaskUsers shows who booked), "beReservedUserid" those I made (it shows whom I booked).
	 * A row is the task (id is the task's) joined with its booking's receiveState.
	 */
	private String bookings(String key, Map<String, String> p) {
		boolean mine = key.equals("userid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject task : tasks.newestFirst("tasks")) {
			List<JsonObject> receives = receives(task);
			if (!Tasks.booking(task) || !Users.text(task, key).equals(p.get("userid")) || receives.isEmpty()) {
				continue;
			}
			JsonObject row = joined(task, receives.get(0));
			row.addProperty("id", Users.text(task, "id"));
			JsonArray users = new JsonArray();
			for (JsonObject receive : receives) {
				String booker = Users.text(receive, "userid");
				String booked = Users.text(task, "userid");
				users.add(mine ? receiveUser(receive, booker, booked, booker) : receiveUser(receive, booked, booker, booked));
			}
			row.add("ReceiveTaskUsers", users);
			rows.add(row);
		}
		return Users.rows(Tasks.page(rows, p));
	}

	/**
	 * The tasks the user grabbed (not bookings), newest grab first: the grab (id, taskId, userId,
	 * receiveState, addTime) joined with its task (id1, userid1 the publisher, ...), and all the
	 * task's grabbers in ReceiveTaskUsers, the user's own grab first (its person the publisher, the
	 * one the user dealt with; its sfpj: evaluated the task).
	 */
	private String performance(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject receive : tasks.newestFirst("receives")) {
			JsonObject task = data.find("tasks", "id", Users.text(receive, "taskid"));
			if (task == null || Tasks.booking(task) || !Users.text(receive, "userid").equals(p.get("userid"))) {
				continue;
			}
			JsonObject row = joined(task, receive);
			row.addProperty("taskId", Users.text(receive, "taskid"));
			row.addProperty("userId", Users.text(receive, "userid"));
			JsonArray users = new JsonArray();
			List<JsonObject> receives = receives(task);
			receives.remove(receive);
			receives.add(0, receive);
			for (JsonObject other : receives) {
				users.add(receiveUser(other, Users.text(other == receive ? task : other, "userid"), Users.text(other, "userid"),
						Users.text(task, "userid")));
			}
			row.add("ReceiveTaskUsers", users);
			rows.add(row);
		}
		return Users.rows(Tasks.page(rows, p));
	}

	/** A receive row joined with its task the way the records read it: the task's keys that clash end in 1. */
	private JsonObject joined(JsonObject task, JsonObject receive) {
		JsonObject row = tasks.taskRow(task);
		for (String key : new String[] { "userid", "addTime", "boolReservation" }) {
			row.addProperty(key + "1", Users.text(task, key));
		}
		row.addProperty("id1", Users.text(task, "id"));
		for (String key : new String[] { "id", "taskid", "userid", "receiveState", "addTime", "boolReservation" }) {
			row.addProperty(key, Users.text(receive, key));
		}
		return row;
	}

	/**
	 * A receive row as ReceiveTaskUsers holds it: the person shown (userid, imageUrl, nickName,
	 * loginName) and sfpj, "1" when author has evaluated subject over the task.
	 */
	private JsonObject receiveUser(JsonObject receive, String person, String author, String subject) {
		JsonObject row = receive.deepCopy();
		JsonObject user = data.user(person);
		row.addProperty("userid", person);
		row.addProperty("imageUrl", Users.text(user, "UserHeadImage"));
		row.addProperty("nickName", Users.text(user, "nickName"));
		row.addProperty("loginName", Users.text(user, "loginName"));
		boolean evaluated = false;
		for (JsonObject evaluation : Users.select(data, "evaluations", "taskid", Users.text(receive, "taskid"))) {
			evaluated |= Users.text(evaluation, "state").equals("1") && Users.text(evaluation, "userid").equals(author)
					&& Users.text(evaluation, "beEvaluatedUserid").equals(subject);
		}
		row.addProperty("sfpj", evaluated ? "1" : "0");
		return row;
	}

	private List<JsonObject> receives(JsonObject task) {
		return Users.select(data, "receives", "taskid", Users.text(task, "id"));
	}

	/** json [{receiveState, id}]: 1 refused, 2 accepted, 3 paid. */
	private String updateReceiveTask(Map<String, String> p) {
		JsonObject request = Users.request(p);
		JsonObject receive = data.find("receives", "id", Users.text(request, "id"));
		if (receive == null) {
			return Data.result(false);
		}
		receive.addProperty("receiveState", Users.text(request, "receiveState"));
		return Data.result(true);
	}

	/** Deletes a grab; deleting a booking's ends the booking, its unpaid coins going back to the booker. */
	private String deleteReceiveTask(Map<String, String> p) {
		JsonObject receive = data.find("receives", "id", p.get("id"));
		if (receive == null) {
			return Data.result(false);
		}
		data.table("receives").remove(receive);
		JsonObject task = data.find("tasks", "id", Users.text(receive, "taskid"));
		if (task != null && Tasks.booking(task)) {
			deleteTask(task);
		}
		return Data.result(true);
	}

	/** Deletes a task with its grabs; the coins it still holds go back to whoever paid them in. */
	private String deleteReleaseTask(Map<String, String> p) {
		JsonObject task = data.find("tasks", "id", p.get("id"));
		if (task == null) {
			return Data.result(false);
		}
		deleteTask(task);
		return Data.result(true);
	}

	private void deleteTask(JsonObject task) {
		TasksMoney.refund(data, task);
		data.table("receives").removeAll(receives(task));
		data.table("tasks").remove(task);
	}
}
