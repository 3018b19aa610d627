// Stand-in web service: the user, profile, photo, friend, praise, free-time and schedule methods
// (friends, praise, feedback and verification in UsersRelations, free time and schedule in UsersTime).
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class Users {
	/** The zodiac sign starting in each month, and the day it starts. */
	private static final String[] SIGNS = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座", "摩羯座" };
	private static final int[] SIGN_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private final Data data;

	Users(Data data) {
		this.data = data;
	}

	void register(Map<String, WebService.Method> methods) {
		methods.put("GetUserBasic", this::getUserBasic);
		methods.put("GetUserListPage", this::getUserListPage);
		methods.put("GetUserListByKeyword", this::getUserListByKeyword);
		methods.put("GetUserListPageDetail", this::getUserListPageDetail);
		methods.put("GetUserListPageDetail2", this::getUserListPageDetail);
		methods.put("UpdateUserByUserid1", this::updateUser);
		methods.put("UpdateUserTaskTagByUserid", this::updateTaskTag);
		methods.put("GetNewUserHeadImage", this::getNewUserHeadImage);
		methods.put("UpdataFiles", this::updataFiles);
		methods.put("DeleteUserHeadImageByID", this::deleteUserHeadImage);
		methods.put("UpdateUserHeadImageByID", this::updateUserHeadImage);
		new UsersRelations(data).register(methods);
		new UsersTime(data).register(methods);
	}

	/** The first object of a json parameter "[{...}]". */
	static JsonObject request(Map<String, String> p) {
		return JsonParser.parseString(p.get("json")).getAsJsonArray().get(0).getAsJsonObject();
	}

	/** The value of a key as text, "" when absent or null. */
	static String text(JsonObject row, String key) {
		JsonElement value = row.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** A list answer: the rows, or [{"Result":false}] when there are none. */
	static String rows(List<JsonObject> rows) {
		if (rows.isEmpty()) {
			return Data.result(false);
		}
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(row);
		}
		return array.toString();
	}

	static List<JsonObject> select(Data data, String table, String key, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : data.table(table)) {
			if (text(row, key).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** A user's photos in their order (sort 0 first). */
	static List<JsonObject> photos(Data data, String userid) {
		List<JsonObject> photos = select(data, "photos", "userid", userid);
		Collections.sort(photos, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Integer.parseInt(text(a, "sort")) - Integer.parseInt(text(b, "sort"));
			}
		});
		return photos;
	}

	private JsonArray photoArray(String userid) {
		JsonArray array = new JsonArray();
		for (JsonObject photo : photos(data, userid)) {
			array.add(photo.deepCopy());
		}
		return array;
	}

	/** Keeps the user row's UserHeadImage (what login hands the app) the first photo's URL. */
	private void syncHeadImage(String userid) {
		JsonObject user = data.user(userid);
		if (user != null) {
			List<JsonObject> photos = photos(data, userid);
			user.addProperty("UserHeadImage", photos.isEmpty() ? "" : text(photos.get(0), "imageUrl"));
		}
	}

	private String getUserBasic(Map<String, String> p) {
		JsonObject user = data.user(p.get("userid"));
		if (user == null) {
			return Data.result(false);
		}
		return Data.list(profile(user, null));
	}

	/** A user as others see them: the row with photos, age, sign, praise count, and, seen by me, distance and praised. */
	private JsonObject profile(JsonObject user, JsonObject me) {
		JsonObject row = user.deepCopy();
		row.remove("passWord");
		String userid = text(user, "userid");
		int[] birthday = numbers(text(user, "birthday"));
		row.add("headImages", photoArray(userid));
		boolean born = birthday.length >= 3 && birthday[1] >= 1 && birthday[1] <= 12;
		row.addProperty("Constellation", born ? constellation(birthday[1], birthday[2]) : "");
		row.addProperty("year", born ? String.valueOf(age(birthday)) : "");
		row.addProperty("dzcs", String.valueOf(select(data, "praises", "pointUserid", userid).size()));
		boolean praised = false;
		for (JsonObject praise : select(data, "praises", "pointUserid", userid)) {
			praised |= me != null && text(praise, "userid").equals(text(me, "userid"));
		}
		row.addProperty("sfdz", praised ? "1" : "0");
		row.addProperty("jl", me == null ? "" : distance(me, user));
		row.addProperty("hairEvaluate", text(user, "HairEvaluate"));
		row.addProperty("hairEvaluateDJ", text(user, "HairEvaluate"));
		row.addProperty("collectEvaluate", text(user, "CollectEvaluate"));
		row.addProperty("collectEvaluateDJ", text(user, "CollectEvaluate"));
		return row;
	}

	/**
	 * The other users as home cards, nearest first (those without a stored position after them),
	 * Top a page; each card's UserHeadImage is its photo list.
	 */
	private String getUserListPage(Map<String, String> p) {
		final JsonObject me = data.user(p.get("userid"));
		int top = Integer.parseInt(p.get("Top"));
		int page = Integer.parseInt(p.get("Page"));
		List<JsonObject> others = new ArrayList<JsonObject>(data.table("users"));
		others.remove(me);
		Collections.sort(others, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(km(me, a), km(me, b));
			}
		});
		JsonArray cards = new JsonArray();
		for (int index = (page - 1) * top; index >= 0 && index < Math.min(page * top, others.size()); index++) {
			JsonObject card = profile(others.get(index), me);
			card.add("UserHeadImage", card.get("headImages"));
			cards.add(card);
		}
		return cards.toString();
	}

	/** 找人: the other users whose nickname or phone holds the keyword, as cards. */
	private String getUserListByKeyword(Map<String, String> p) {
		JsonObject me = data.user(p.get("userid"));
		String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
		List<JsonObject> cards = new ArrayList<JsonObject>();
		for (JsonObject user : data.table("users")) {
			if (!keyword.isEmpty() && !text(user, "userid").equals(p.get("userid"))
					&& (text(user, "nickName").contains(keyword) || text(user, "loginName").contains(keyword))) {
				JsonObject card = profile(user, me);
				card.add("UserHeadImage", card.get("headImages"));
				cards.add(card);
			}
		}
		return rows(cards);
	}

	/** A user's profile (GetUserListPageDetail2 also says whether myuserid praised them). */
	private String getUserListPageDetail(Map<String, String> p) {
		JsonObject user = data.user(p.get("userid"));
		if (user == null) {
			return Data.result(false);
		}
		return Data.list(profile(user, p.get("myuserid") == null ? null : data.user(p.get("myuserid"))));
	}

	private String updateUser(Map<String, String> p) {
		JsonObject request = request(p);
		JsonObject user = data.user(text(request, "userid"));
		if (user == null) {
			return Data.result(false);
		}
		for (String key : new String[] { "nickName", "school", "city", "signature", "sex", "realName", "address" }) {
			if (request.has(key)) {
				user.addProperty(key, text(request, key));
			}
		}
		if (request.has("birthday")) {
			int[] date = numbers(text(request, "birthday"));
			// Kept the way the app reads it back at login: yyyy/MM/dd HH:mm:ss.
			user.addProperty("birthday", date.length < 3 ? text(request, "birthday")
					: String.format("%04d/%02d/%02d 00:00:00", date[0], date[1], date[2]));
		}
		return Data.result(true);
	}

	private String updateTaskTag(Map<String, String> p) {
		JsonObject user = data.user(p.get("userid"));
		if (user == null) {
			return Data.result(false);
		}
		user.addProperty("taskTag", p.get("taskTagIDList") == null ? "" : p.get("taskTagIDList"));
		return Data.result(true);
	}

	private String getNewUserHeadImage(Map<String, String> p) {
		return rows(photos(data, p.get("userid")));
	}

	/** Upload of a head photo (txtUserID, txtType, file FileUpDate): it takes the first free place. */
	private String updataFiles(Map<String, String> p) {
		String userid = p.get("txtUserID");
		if (data.user(userid) == null || p.get("FileUpDate") == null) {
			return Data.result(false);
		}
		List<JsonObject> photos = photos(data, userid);
		int sort = 0;
		for (JsonObject photo : photos) {
			if (Integer.parseInt(text(photo, "sort")) == sort) {
				sort++;
			}
		}
		JsonObject photo = new JsonObject();
		photo.addProperty("id", data.nextId("photos"));
		photo.addProperty("userid", userid);
		photo.addProperty("imageUrl", p.get("FileUpDate"));
		photo.addProperty("sort", String.valueOf(sort));
		data.table("photos").add(photo);
		syncHeadImage(userid);
		return Data.list(photo);
	}

	private String deleteUserHeadImage(Map<String, String> p) {
		for (JsonObject photo : select(data, "photos", "userid", p.get("userid"))) {
			if (text(photo, "id").equals(p.get("imgID"))) {
				data.table("photos").remove(photo);
				syncHeadImage(p.get("userid"));
				return Data.result(true);
			}
		}
		return Data.result(false);
	}

	/**
	 * Sets each listed photo's sort (the app sends its whole list after a swap or an upload); an id
	 * it does not know is skipped, as the service's UPDATE would find no row for it.
	 */
	private String updateUserHeadImage(Map<String, String> p) {
		for (JsonElement element : JsonParser.parseString(p.get("json")).getAsJsonArray()) {
			JsonObject photo = data.find("photos", "id", text(element.getAsJsonObject(), "id"));
			if (photo != null) {
				photo.addProperty("sort", text(element.getAsJsonObject(), "sort"));
				syncHeadImage(text(photo, "userid"));
			}
		}
		return Data.result(true);
	}

	/** The numbers in a text such as "1990/01/05 00:00:00" or "1990-1-5". */
	static int[] numbers(String text) {
		List<Integer> found = new ArrayList<Integer>();
		for (String part : text.split("[^0-9]+")) {
			if (!part.isEmpty()) {
				found.add(Integer.parseInt(part));
			}
		}
		int[] numbers = new int[found.size()];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = found.get(i);
		}
		return numbers;
	}

	static String constellation(int month, int day) {
		return day >= SIGN_DAYS[month - 1] ? SIGNS[month - 1] : SIGNS[(month + 10) % 12];
	}

	private static int age(int[] birthday) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birthday[0];
		int month = now.get(Calendar.MONTH) + 1;
		if (month < birthday[1] || month == birthday[1] && now.get(Calendar.DAY_OF_MONTH) < birthday[2]) {
			age--;
		}
		return age;
	}

	/** Great-circle distance between two users' stored positions, "1.23km", or "" without positions. */
	private static String distance(JsonObject a, JsonObject b) {
		double km = km(a, b);
		return Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.2fkm", km);
	}

	/** The same in km, NaN without positions. */
	private static double km(JsonObject a, JsonObject b) {
		try {
			if (a == null) {
				return Double.NaN;
			}
			double lat1 = Math.toRadians(Double.parseDouble(text(a, "latitude")));
			double lat2 = Math.toRadians(Double.parseDouble(text(b, "latitude")));
			double dLon = Math.toRadians(Double.parseDouble(text(b, "longitude")) - Double.parseDouble(text(a, "longitude")));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
			return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
