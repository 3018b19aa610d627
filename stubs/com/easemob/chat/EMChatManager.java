// Stand-in for Easemob IM's EMChatManager: no IM server is reached. Sign-in always succeeds and
// answers at once on the caller's thread; the signed-in user and one conversation per user chatted
// with (the texts sent to that user) are kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private String currentUserNick;
	private final Map<String, List<String>> conversations = new HashMap<String, List<String>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		currentUserNick = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	/** The texts sent to this user so far, oldest first. */
	public List<String> getConversation(String username) {
		List<String> messages = conversations.get(username);
		if (messages == null) {
			messages = new ArrayList<String>();
			conversations.put(username, messages);
		}
		return messages;
	}

	/** Sends a text to this user: it is kept in the conversation, and the send succeeds at once. */
	public void sendMessage(String username, String text, EMCallBack callback) {
		getConversation(username).add(text);
		callback.onSuccess();
	}
}
