// Stand-in web service: the coin methods (booking, paying, refunds, withdrawals) and the wallet's
// records, all kept in the "money" table of movements (Data.move). A published task or a booking
// holds its coins from the one who pays them ("frozen") until they are paid out or refunded.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

class TasksMoney {
	private final Data data;
	private final Tasks tasks;

	TasksMoney(Data data) {
		this.data = data;
		tasks = new Tasks(data);
	}

	void register(Map<String, WebService.Method> methods) {
		methods.put("AddBookingReleaseTaskList", this::addBooking);
		methods.put("FKReceiveTask", this::pay);
		methods.put("RefundStateByID", this::refundState);
		methods.put("WithdrawalsMoney", this::withdraw);
		methods.put("GetAllMoneyListByState", this::moneyList);
		methods.put("GetAllMoneyListByState2", this::tradeList);
		methods.put("WXPayNotify", this::payNotice);
	}

	/**
	 * json [{userid: the booked user, beReservedUserid: me, ..., boolReservation "true"}]: a task of
	 * their time with my booking of it (receiveState 0), its coins held from me. Result "1".
	 */
	private String addBooking(Map<String, String> p) {
		JsonObject request = Users.request(p);
		JsonObject booker = data.user(Users.text(request, "beReservedUserid"));
		int money = Tasks.number(Users.text(request, "taskMoney"));
		if (booker == null || data.user(Users.text(request, "userid")) == null
				|| money > Tasks.number(Users.text(booker, "timeGold"))) {
			return Data.result(false);
		}
		JsonObject task = tasks.newTask(request, money);
		String taskid = task.get("id").getAsString();
		tasks.newReceive(task, booker.get("userid").getAsString(), "0");
		data.move(booker.get("userid").getAsString(), "booking", -money, taskid, Users.text(request, "userid"));
		return Data.result("1");
	}

	/**
	 * Pays an accepted grab or booking (id, the receive row) SumMoney / rs coins out of what its task
	 * holds to dfuserid; the grab turns paid (3). Refused when not accepted or the task holds too little.
	 */
	private String pay(Map<String, String> p) {
		JsonObject receive = data.find("receives", "id", p.get("id"));
		JsonObject task = receive == null ? null : data.find("tasks", "id", Users.text(receive, "taskid"));
		int share = Tasks.number(p.get("SumMoney")) / Math.max(Tasks.number(p.get("rs")), 1);
		if (task == null || !"2".equals(Users.text(receive, "receiveState")) || data.user(p.get("dfuserid")) == null
				|| share > task.get("frozen").getAsInt()) {
			return Data.result(false);
		}
		task.addProperty("frozen", task.get("frozen").getAsInt() - share);
		if (share > 0) {
			data.move(p.get("dfuserid"), "receive", share, task.get("id").getAsString(), p.get("myuserid"));
		}
		receive.addProperty("receiveState", "3");
		return Data.result(true);
	}

	/** Refunds what the task (id) still holds: Result the new refundState ("2"), message what happened. */
	private String refundState(Map<String, String> p) {
		JsonObject task = data.find("tasks", "id", p.get("id"));
		JsonObject answer = new JsonObject();
		if (task == null) {
			answer.addProperty("Result", "0");
			answer.addProperty("message", "退款失败");
		} else if ("2".equals(Users.text(task, "refundState"))) {
			answer.addProperty("Result", "2");
			answer.addProperty("message", "已退款");
		} else {
			int amount = refund(data, task);
			task.addProperty("refundState", "2");
			answer.addProperty("Result", "2");
			answer.addProperty("message", "退款成功，退回" + amount + "时间币");
		}
		return Data.list(answer);
	}

	/** Gives what the task still holds back to whoever paid it in (the booker of a booking); the amount. */
	static int refund(Data data, JsonObject task) {
		int amount = task.get("frozen").getAsInt();
		if (amount > 0) {
			String payer = Users.text(task, Tasks.booking(task) ? "beReservedUserid" : "userid");
			task.addProperty("frozen", 0);
			data.move(payer, "refund", amount, task.get("id").getAsString(), "");
		}
		return amount;
	}

	/** userid, money, cashAccountType, account, realName, tel: Result the text the app shows. */
	private String withdraw(Map<String, String> p) {
		JsonObject user = data.user(p.get("userid"));
		int money = Tasks.number(p.get("money"));
		if (user == null || money <= 0) {
			return Data.result("提现失败");
		}
		if (money > Tasks.number(Users.text(user, "timeGold"))) {
			return Data.result("时间币不足");
		}
		JsonObject row = data.move(p.get("userid"), "withdraw", -money, "", "");
		for (String key : new String[] { "cashAccountType", "account", "realName", "tel" }) {
			row.addProperty(key, p.get(key) == null ? "" : p.get(key));
		}
		return Data.result("提现申请已提交");
	}

	/**
	 * WeChat pay's notice to this service that userid paid money coins: the recharge. The app has no
	 * web method for it; WeChat pay's server sends it (in tests, the test that set the pay stand-in paid).
	 */
	private String payNotice(Map<String, String> p) {
		if (data.user(p.get("userid")) == null || Tasks.number(p.get("money")) <= 0) {
			return Data.result(false);
		}
		data.move(p.get("userid"), "recharge", Tasks.number(p.get("money")), "", "");
		return Data.result(true);
	}

	/** The user's movements whose aecordDescription is the one asked (充值, 提现, ...), newest first. */
	private String moneyList(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : tasks.newestFirst("money")) {
			if (Users.text(row, "userid").equals(p.get("userid"))
					&& Users.text(row, "aecordDescription").equals(p.get("aecordDescription"))) {
				rows.add(row);
			}
		}
		return Users.rows(Tasks.page(rows, p));
	}

	/** The user's movements over tasks and bookings (all but recharges and withdrawals), newest first. */
	private String tradeList(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : tasks.newestFirst("money")) {
			String type = Users.text(row, "type");
			if (Users.text(row, "userid").equals(p.get("userid")) && !type.equals("recharge") && !type.equals("withdraw")) {
				rows.add(row);
			}
		}
		return Users.rows(Tasks.page(rows, p));
	}
}
