// Stand-in web service: praise, friends, feedback and verification.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

class UsersRelations {
	private final Data data;

	UsersRelations(Data data) {
		this.data = data;
	}

	void register(Map<String, WebService.Method> methods) {
		methods.put("AddPraise", this::addPraise);
		methods.put("GetPraiseList", this::getPraiseList);
		methods.put("AddFriendList", this::addFriendList);
		methods.put("GetAllFriendListByUserID", this::getFollowed);
		methods.put("GetAllFriendListByUserID2", this::getFollowers);
		methods.put("GetAllFriendListByUserID3", this::getMutual);
		methods.put("AddFeedBack", this::addFeedBack);
		methods.put("SubmitAuthentication", this::submitAuthentication);
		methods.put("GetAuthenticationCount", this::getAuthenticationCount);
	}

	/** The row of a relation (praise or friend) from userid to the other, or null. */
	private JsonObject relation(String table, String key, String userid, String other) {
		for (JsonObject row : Users.select(data, table, "userid", userid)) {
			if (Users.text(row, key).equals(other)) {
				return row;
			}
		}
		return null;
	}

	/** json [{userid, pointUserid}]: "1" when praised, "0" when already praised or unknown. */
	private String addPraise(Map<String, String> p) {
		JsonObject request = Users.request(p);
		String userid = Users.text(request, "userid");
		String pointUserid = Users.text(request, "pointUserid");
		if (data.user(userid) == null || data.user(pointUserid) == null
				|| relation("praises", "pointUserid", userid, pointUserid) != null) {
			return Data.result("0");
		}
		JsonObject praise = new JsonObject();
		praise.addProperty("id", data.nextId("praises"));
		praise.addProperty("userid", userid);
		praise.addProperty("pointUserid", pointUserid);
		praise.addProperty("addTime", Data.now());
		data.table("praises").add(praise);
		return Data.result("1");
	}

	/** The users who praised userid, newest first: each praiser's row with the praise's id and addTime. */
	private String getPraiseList(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject praise : Users.select(data, "praises", "pointUserid", p.get("userid"))) {
			JsonObject row = data.user(Users.text(praise, "userid")).deepCopy();
			row.addProperty("userid1", Users.text(praise, "userid"));
			row.addProperty("UserHeadImg", Users.text(row, "UserHeadImage"));
			for (String key : new String[] { "id", "userid", "pointUserid", "addTime" }) {
				row.addProperty(key, Users.text(praise, key));
			}
			row.remove("passWord");
			rows.add(row);
		}
		Collections.reverse(rows);
		return Users.rows(rows);
	}

	/** json [{userid, friendUserid}]: "1" when added, "0" when already a friend, oneself or unknown. */
	private String addFriendList(Map<String, String> p) {
		JsonObject request = Users.request(p);
		String userid = Users.text(request, "userid");
		String friendUserid = Users.text(request, "friendUserid");
		if (userid.equals(friendUserid) || data.user(userid) == null || data.user(friendUserid) == null
				|| relation("friends", "friendUserid", userid, friendUserid) != null) {
			return Data.result("0");
		}
		JsonObject friend = new JsonObject();
		friend.addProperty("id", data.nextId("friends"));
		friend.addProperty("userid", userid);
		friend.addProperty("friendUserid", friendUserid);
		friend.addProperty("addTime", Data.now());
		data.table("friends").add(friend);
		return Data.result("1");
	}

	/** A friend row {id, userid, friendUserid, addTime} with nickName and UserHeadImg of the user named by key. */
	private JsonObject friendRow(JsonObject friend, String key) {
		JsonObject row = friend.deepCopy();
		JsonObject user = data.user(Users.text(friend, key));
		row.addProperty("nickName", Users.text(user, "nickName"));
		row.addProperty("UserHeadImg", Users.text(user, "UserHeadImage"));
		return row;
	}

	/** 关注: the users userid added. */
	private String getFollowed(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject friend : Users.select(data, "friends", "userid", p.get("userid"))) {
			rows.add(friendRow(friend, "friendUserid"));
		}
		return Users.rows(rows);
	}

	/** 被关注: the users who added userid (their id in userid). */
	private String getFollowers(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject friend : Users.select(data, "friends", "friendUserid", p.get("userid"))) {
			rows.add(friendRow(friend, "userid"));
		}
		return Users.rows(rows);
	}

	/** 互相关注: the users userid added who added userid too. */
	private String getMutual(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject friend : Users.select(data, "friends", "userid", p.get("userid"))) {
			if (relation("friends", "friendUserid", Users.text(friend, "friendUserid"), p.get("userid")) != null) {
				rows.add(friendRow(friend, "friendUserid"));
			}
		}
		return Users.rows(rows);
	}

	/** json [{title, content}]: kept, answered "1". */
	private String addFeedBack(Map<String, String> p) {
		JsonObject request = Users.request(p);
		JsonObject feedback = new JsonObject();
		feedback.addProperty("id", data.nextId("feedback"));
		feedback.addProperty("title", Users.text(request, "title"));
		feedback.addProperty("content", Users.text(request, "content"));
		feedback.addProperty("addTime", Data.now());
		data.table("feedback").add(feedback);
		return Data.result("1");
	}

	/** The verification upload: txtUserID, txtName, txtCertificates, txtIDNum, file FileUpDate. */
	private String submitAuthentication(Map<String, String> p) {
		if (data.user(p.get("txtUserID")) == null) {
			return Data.result(false);
		}
		JsonObject authentication = new JsonObject();
		authentication.addProperty("id", data.nextId("authentications"));
		authentication.addProperty("userid", p.get("txtUserID"));
		authentication.addProperty("name", p.get("txtName"));
		authentication.addProperty("certificates", p.get("txtCertificates"));
		authentication.addProperty("idNum", p.get("txtIDNum"));
		authentication.addProperty("imageUrl", p.get("FileUpDate"));
		authentication.addProperty("addTime", Data.now());
		data.table("authentications").add(authentication);
		return Data.result(true);
	}

	/** Result true once userid has submitted a verification. */
	private String getAuthenticationCount(Map<String, String> p) {
		return Data.result(!Users.select(data, "authentications", "userid", p.get("userid")).isEmpty());
	}
}
