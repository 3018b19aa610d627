// Stand-in web service: the user, profile, photo, friend, praise, free-time and schedule methods.
package standin;

import java.util.Map;

class Users {
	private final Data data;

	Users(Data data) {
		this.data = data;
	}

	void register(Map<String, WebService.Method> methods) {
	}
}
