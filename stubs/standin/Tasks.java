// Stand-in web service: the task, booking, dating-record and wallet methods.
package standin;

import java.util.Map;

class Tasks {
	private final Data data;

	Tasks(Data data) {
		this.data = data;
	}

	void register(Map<String, WebService.Method> methods) {
	}
}
