/*
 * Shows a one-to-one text chat with the user whose Easemob username arrives in the "userId" extra.
 * onCreate fetches that conversation's list from EMChatManager and binds ChatAdapter to it. The
 * send button passes non-blank text to sendText, whose callback either clears the input and
 * refreshes the list or shows the error message in a toast. The adapter holds no data of its own
 * and reads the shared messages field directly.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.beldatia.R;
import com.beldatia.common.T;
import com.beldatia.util.SizeUtil;

import java.util.List;

/**
 * 聊天：与 userId（环信用户名）的会话
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	private Context context = this;
	private ListView listView;
	private EditText contentEt;
	private ChatAdapter adapter;
	// 环信用户名
	private String toChatUsername;
	private List<String> messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chat);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		toChatUsername = getIntent().getStringExtra("userId");
		// The adapter reads this list on every getCount and getView call, so its current contents
		// are what the screen shows.
		messages = EMChatManager.getInstance().getConversation(toChatUsername);

		((TextView) findViewById(R.id.common_title)).setText(getIntent()
				.getStringExtra("to_nickname"));
		listView = (ListView) findViewById(R.id.chat_lv);
		contentEt = (EditText) findViewById(R.id.chat_et);
		adapter = new ChatAdapter();
		listView.setAdapter(adapter);

		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.chat_send_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		case R.id.chat_send_btn:
			String content = contentEt.getText().toString();
			// Whitespace-only input is dropped, but other text is sent as typed, including its
			// surrounding spaces.
			if (TextUtils.isEmpty(content.trim())) {
				return;
			}
			sendText(content);
			break;
		default:
			break;
		}
	}

	private void sendText(String content) {
		// Both outcomes wrap their view work in runOnUiThread, so views are touched on the UI
		// thread whatever thread runs the callback.
		EMChatManager.getInstance().sendMessage(toChatUsername, content, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// The input is cleared only on success, so after a failure the typed text
						// stays in the box.
						contentEt.setText("");
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						T.showShort(context, "发送失败：" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, and both text fields are set on every call, so
			// a recycled row never keeps another message.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chat, null);
			}
			// 会话里都是我发出的消息
			((TextView) convertView.findViewById(R.id.chat_name_tv)).setText(getIntent()
					.getStringExtra("chat_nickname"));
			((TextView) convertView.findViewById(R.id.chat_content_tv)).setText(messages
					.get(position));
			return convertView;
		}
	}
}
