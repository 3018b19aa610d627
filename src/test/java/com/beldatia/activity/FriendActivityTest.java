/*
 * Builds follow relations between four users through direct web calls. It checks that each of the
 * friend screen's three tabs lists the right people and that tapping one opens the chat with them.
 * It also checks that a sent text appears in the chat and is still there when the chat is opened
 * again.
 */
package com.beldatia.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.AppTestRunner;
import com.beldatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class FriendActivityTest {

	@Test
	public void friendsInTheirThreeTabsOpenTheChat() throws Exception {
		String me = AppTestRunner.register("13800100401", "secret1");
		String[] friends = { AppTestRunner.register("13800100402", "secret1"),
				AppTestRunner.register("13800100403", "secret1"), AppTestRunner.register("13800100404", "secret1") };
		// Each call is a one-way follow. Me and 402 follow each other, me follows 403, and 404
		// follows me.
		addFriend(me, friends[0]);
		addFriend(friends[0], me);
		addFriend(me, friends[1]);
		addFriend(friends[2], me);
		AppTestRunner.logIn("13800100401", "secret1");
		FriendActivity screen = Robolectric.buildActivity(FriendActivity.class, AppTestRunner.openFromMy(R.id.upote_iv))
				.setup().get();

		// 互相关注: 402; 关注: 402, 403; 被关注: 402, 404. Tapping the last friend of each opens the chat with them.
		for (int tab = 0; tab < 3; tab++) {
			// The selector's children have ids 1 to 3, one per tab.
			screen.findViewById(R.id.followTypeSelector).findViewById(tab + 1).performClick();
			ListView list = firstRowShown(screen);
			// The mutual tab has one row and the other two tabs have two, so the last row is index
			// 0 for the first tab and 1 for the others.
			int last = tab == 0 ? 0 : 1;
			assertEquals(last + 1, list.getAdapter().getCount());
			assertEquals("13800100402", name(list, 0));
			// For tab 0, 1 and 2 this gives the phones 402, 403 and 404, the same order as
			// friends[tab].
			assertEquals("1380010040" + (tab + 2), name(list, last));
			list.performItemClick(list.getChildAt(last), last, last);
			Intent chat = AppTestRunner.nextStarted(screen);
			assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
			// The chat user id is the friend's userid with "yueshijian" in front, while the
			// nickname is their phone.
			assertEquals("yueshijian" + friends[tab], chat.getStringExtra("userId"));
			assertEquals("1380010040" + (tab + 2), chat.getStringExtra("to_nickname"));
		}
	}

	@Test
	public void aTextSentShowsInTheChat() throws Exception {
		String me = AppTestRunner.register("13800100411", "secret1");
		String friend = AppTestRunner.register("13800100412", "secret1");
		addFriend(me, friend);
		addFriend(friend, me);
		AppTestRunner.logIn("13800100411", "secret1");
		// Built without an intent, the screen opens on its first tab, which holds the mutual
		// friend.
		FriendActivity screen = Robolectric.buildActivity(FriendActivity.class).setup().get();
		ListView list = firstRowShown(screen);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent toChat = AppTestRunner.nextStarted(screen);

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		assertEquals("13800100412", ((TextView) chat.findViewById(R.id.common_title)).getText().toString());
		((EditText) chat.findViewById(R.id.chat_et)).setText("明天有空吗");
		chat.findViewById(R.id.chat_send_btn).performClick();
		// The input is emptied once the message has been handed off, so its empty length marks the
		// send as done.
		AppTestRunner.waitUntil(() -> ((EditText) chat.findViewById(R.id.chat_et)).getText().length() == 0);
		assertEquals("明天有空吗", lastMessage(chat));

		// A fresh ChatActivity with the same intent must show the message again, so the message
		// outlives the activity that sent it.
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		assertEquals("明天有空吗", lastMessage(again));
	}

	/**
	 * Adds a one-way follow from userid to friendUserid.
	 */
	private static void addFriend(String userid, String friendUserid) throws Exception {
		AppTestRunner.call("AddFriendList", "json", "[{\"userid\":\"" + userid + "\",\"friendUserid\":\"" + friendUserid + "\"}]");
	}

	/** Waits for the shown tab's list to show its first row. */
	private static ListView firstRowShown(FriendActivity screen) {
		screen.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) screen.findViewById(R.id.fragment_lv);
		AppTestRunner.waitUntil(() -> list.getChildCount() > 0);
		return list;
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.friend_name_tv)).getText().toString();
	}

	/**
	 * The last laid-out child is taken as the newest message shown.
	 */
	private static String lastMessage(ChatActivity chat) {
		ListView messages = (ListView) chat.findViewById(R.id.chat_lv);
		AppTestRunner.waitUntil(() -> messages.getChildCount() > 0);
		return ((TextView) messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.chat_content_tv)).getText()
				.toString();
	}
}
