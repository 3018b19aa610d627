// Stand-in web service: the task, booking, dating-record and wallet methods. This file: publish,
// the task list, grabbing, and evaluations; TasksRecords the dating records, TasksMoney the coins.
// Tables: "tasks" (a published task or a booking, with the coins it still holds in "frozen"),
// "receives" (who grabbed or was booked for a task, receiveState 0 new, 1 refused, 2 accepted,
// 3 paid), "evaluations" (state 1 an evaluation of a user, state 2 a comment on a task), "money".
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class Tasks {
	/** The keys of a task row as the app sends them. */
	static final String[] TASK_KEYS = { "userid", "beReservedUserid", "titile", "taskDescription", "taskNameArray",
			"peopleNumber", "taskMoney", "startTime", "endTime", "addTime", "updateTime", "state", "boolReservation" };

	private final Data data;

	Tasks(Data data) {
		this.data = data;
	}

	void register(Map<String, WebService.Method> methods) {
		methods.put("AddReleaseTaskList", this::addReleaseTaskList);
		methods.put("GetReleaseTaskList", this::getReleaseTaskList);
		methods.put("AddReceiveTask", this::addReceiveTask);
		methods.put("GetReceiveTaskList2", this::getReceiveTaskList2);
		methods.put("AddTaskEvaluation", this::addTaskEvaluation);
		methods.put("AddUserEvaluation", this::addUserEvaluation);
		methods.put("GetTaskEvaluationList1", p -> evaluations("userid", p.get("userid"), p));
		methods.put("GetTaskEvaluationList2", p -> evaluations("beEvaluatedUserid", p.get("userid"), p));
		methods.put("GetTaskEvaluationList3", p -> evaluations("taskid", p.get("taskid"), p));
		new TasksRecords(data).register(methods);
		new TasksMoney(data).register(methods);
	}

	/** Publishing holds the task's coins from the publisher until they are paid or refunded. */
	private String addReleaseTaskList(Map<String, String> p) {
		JsonObject request = Users.request(p);
		JsonObject user = data.user(Users.text(request, "userid"));
		int money = number(Users.text(request, "taskMoney"));
		if (user == null || money > number(Users.text(user, "timeGold"))) {
			return Data.result(false);
		}
		JsonObject task = newTask(request, money);
		data.move(task.get("userid").getAsString(), "publish", -money, task.get("id").getAsString(), "");
		return Data.result(true);
	}

	JsonObject newTask(JsonObject request, int money) {
		JsonObject task = new JsonObject();
		task.addProperty("id", data.nextId("tasks"));
		for (String key : TASK_KEYS) {
			task.addProperty(key, key.endsWith("Time") ? Data.time(Users.text(request, key)) : Users.text(request, key));
		}
		task.addProperty("refundState", "0");
		task.addProperty("frozen", money);
		data.table("tasks").add(task);
		return task;
	}

	/** Open tasks, newest first: strWhere "boolReservation=0|1", taskid a type code or "", Top a page. */
	private String getReleaseTaskList(Map<String, String> p) {
		String where = p.get("strWhere") == null ? "" : p.get("strWhere").replace(" ", "");
		String type = p.get("taskid") == null ? "" : p.get("taskid").trim();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject task : newestFirst("tasks")) {
			if (where.contains("boolReservation=0") && booking(task) || where.contains("boolReservation=1") && !booking(task)
					|| !type.isEmpty() && !("," + Users.text(task, "taskNameArray") + ",").contains("," + type + ",")
					|| "2".equals(Users.text(task, "refundState"))) {
				continue;
			}
			JsonObject row = taskRow(task);
			JsonObject publisher = data.user(Users.text(task, "userid"));
			row.addProperty("nickName", Users.text(publisher, "nickName"));
			row.addProperty("UserHeadImg", Users.text(publisher, "UserHeadImage"));
			row.addProperty("city", Users.text(publisher, "city"));
			row.addProperty("qdrs", row.get("rs").getAsString());
			row.addProperty("sfqd", grab(task, p.get("userid")) == null ? "0" : "1");
			rows.add(row);
		}
		return Users.rows(page(rows, p));
	}

	/** json is one object {taskid, userid, receiveState, boolReservation}; Result 1, or 0 when refused. */
	private String addReceiveTask(Map<String, String> p) {
		JsonObject request = JsonParser.parseString(p.get("json")).getAsJsonObject();
		JsonObject task = data.find("tasks", "id", Users.text(request, "taskid"));
		String userid = Users.text(request, "userid");
		JsonObject answer = new JsonObject();
		if (task == null || data.user(userid) == null || userid.equals(Users.text(task, "userid"))
				|| grab(task, userid) != null) {
			answer.addProperty("Result", 0);
		} else {
			newReceive(task, userid, Users.text(request, "receiveState"));
			answer.addProperty("Result", 1);
		}
		return Data.list(answer);
	}

	JsonObject newReceive(JsonObject task, String userid, String receiveState) {
		JsonObject receive = new JsonObject();
		receive.addProperty("id", data.nextId("receives"));
		receive.addProperty("taskid", task.get("id").getAsString());
		receive.addProperty("userid", userid);
		receive.addProperty("receiveState", receiveState.isEmpty() ? "0" : receiveState);
		receive.addProperty("addTime", Data.now());
		receive.addProperty("boolReservation", Users.text(task, "boolReservation"));
		data.table("receives").add(receive);
		return receive;
	}

	/** The people who grabbed a task, first come first: the grab with the grabber's nickName and head. */
	private String getReceiveTaskList2(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject receive : Users.select(data, "receives", "taskid", p.get("taskid"))) {
			JsonObject row = receive.deepCopy();
			JsonObject user = data.user(Users.text(receive, "userid"));
			row.addProperty("nickName", Users.text(user, "nickName"));
			row.addProperty("loginName", Users.text(user, "loginName"));
			row.addProperty("UserHeadImage", Users.text(user, "UserHeadImage"));
			rows.add(row);
		}
		return Users.rows(page(rows, p));
	}

	/**
	 * json [{taskid, userid, content, score, state}]: state 2 a comment on the task, state 1 the grabber's
	 * evaluation of it, which its publisher receives. Answers the stored row as the comment list reads it.
	 */
	private String addTaskEvaluation(Map<String, String> p) {
		JsonObject request = Users.request(p);
		JsonObject task = data.find("tasks", "id", Users.text(request, "taskid"));
		if (task == null || data.user(Users.text(request, "userid")) == null) {
			return Data.result(false);
		}
		String state = Users.text(request, "state");
		JsonObject row = newEvaluation(request, "1".equals(state) ? Users.text(task, "userid") : "", state);
		row.addProperty("Result", true);
		return Data.list(row);
	}

	/** json [{taskid, beEvaluatedUserid, userid, content, score}]: one user evaluates another over a task. */
	private String addUserEvaluation(Map<String, String> p) {
		JsonObject request = Users.request(p);
		if (data.user(Users.text(request, "userid")) == null
				|| data.user(Users.text(request, "beEvaluatedUserid")) == null) {
			return Data.result(false);
		}
		newEvaluation(request, Users.text(request, "beEvaluatedUserid"), "1");
		return Data.result(true);
	}

	private JsonObject newEvaluation(JsonObject request, String beEvaluatedUserid, String state) {
		JsonObject evaluation = new JsonObject();
		evaluation.addProperty("id", data.nextId("evaluations"));
		evaluation.addProperty("taskid", Users.text(request, "taskid"));
		evaluation.addProperty("userid", Users.text(request, "userid"));
		evaluation.addProperty("beEvaluatedUserid", beEvaluatedUserid);
		evaluation.addProperty("content", Users.text(request, "content"));
		evaluation.addProperty("score", Users.text(request, "score"));
		evaluation.addProperty("state", state);
		evaluation.addProperty("addTime", Data.now());
		data.table("evaluations").add(evaluation);
		JsonObject evaluated = data.user(beEvaluatedUserid);
		if (evaluated != null) {
			// A user's grade (HairEvaluate): the scores of the evaluations they received, added up.
			evaluated.addProperty("HairEvaluate", String.valueOf(number(Users.text(evaluated, "HairEvaluate"))
					+ number(Users.text(request, "score"))));
		}
		return evaluationRow(evaluation);
	}

	/**
	 * The evaluations whose key (userid: sent, beEvaluatedUserid: received, taskid: a task's) holds the
	 * value, of the state asked, oldest first: each with its author's nickName and
	 * UserHeadImg, the evaluated user's beEvaluatedNickName and beEvaluatedUserHeadImg, and its task's
	 * type, description and coins.
	 */
	private String evaluations(String key, String value, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject evaluation : Users.select(data, "evaluations", key, value)) {
			if (p.get("state") == null || p.get("state").equals(Users.text(evaluation, "state"))) {
				rows.add(evaluationRow(evaluation));
			}
		}
		return Users.rows(rows);
	}

	private JsonObject evaluationRow(JsonObject evaluation) {
		JsonObject row = evaluation.deepCopy();
		JsonObject author = data.user(Users.text(evaluation, "userid"));
		JsonObject evaluated = data.user(Users.text(evaluation, "beEvaluatedUserid"));
		row.addProperty("nickName", Users.text(author, "nickName"));
		row.addProperty("UserHeadImg", Users.text(author, "UserHeadImage"));
		row.addProperty("beEvaluatedNickName", evaluated == null ? "" : Users.text(evaluated, "nickName"));
		row.addProperty("beEvaluatedUserHeadImg", evaluated == null ? "" : Users.text(evaluated, "UserHeadImage"));
		JsonObject task = data.find("tasks", "id", Users.text(evaluation, "taskid"));
		for (String key : new String[] { "taskNameArray", "taskDescription", "taskMoney" }) {
			row.addProperty(key, task == null ? "" : Users.text(task, key));
		}
		return row;
	}

	// Helpers shared by the Tasks* groups.

	/** A task row as the app reads it: its keys, refundState and rs (how many grabbed), not the coins it holds. */
	JsonObject taskRow(JsonObject task) {
		JsonObject row = task.deepCopy();
		row.remove("frozen");
		row.addProperty("rs", String.valueOf(Users.select(data, "receives", "taskid", task.get("id").getAsString()).size()));
		return row;
	}

	/** The user's grab of the task, or null. */
	JsonObject grab(JsonObject task, String userid) {
		for (JsonObject receive : Users.select(data, "receives", "taskid", task.get("id").getAsString())) {
			if (Users.text(receive, "userid").equals(userid)) {
				return receive;
			}
		}
		return null;
	}

	List<JsonObject> newestFirst(String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>(data.table(table));
		Collections.reverse(rows);
		return rows;
	}

	static boolean booking(JsonObject task) {
		String value = Users.text(task, "boolReservation");
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	/** Page Page (from 1) of Top rows; all rows when Top is missing. */
	static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
		int top = number(p.get("Top"));
		if (top <= 0) {
			return rows;
		}
		int from = Math.min((Math.max(number(p.get("Page")), 1) - 1) * top, rows.size());
		return rows.subList(from, Math.min(from + top, rows.size()));
	}

	/** The whole number a text starts with ("100.00" is 100), 0 for none. */
	static int number(String text) {
		if (text == null) {
			return 0;
		}
		String whole = text.trim().split("\\.")[0];
		return whole.matches("-?\\d+") ? Integer.parseInt(whole) : 0;
	}
}
