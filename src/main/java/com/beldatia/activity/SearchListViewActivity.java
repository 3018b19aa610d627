/*
 * Filters a list of users by nickname and opens the detail screen for a tapped user. The users
 * arrive once as a JSON string in the "Userstr" extra and are converted into CardModel objects in
 * allList. The adapter reads list, which holds the visible subset. Each text change rebuilds list
 * from allList. Item clicks read from list, so a position always matches the filtered view.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.adapter.SearchUserAdapter;
import com.beldatia.cardContainer.CardModel;
import com.beldatia.util.SizeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页卡片上的用户列表，按昵称筛选
 */
public class SearchListViewActivity extends Activity implements View.OnClickListener {

	private Context context = this;
	private ListView listView;
	private SearchUserAdapter adapter;
	// 首页传来的全部用户
	private ArrayList<CardModel> allList = new ArrayList<CardModel>();
	// 筛选后显示的用户
	private ArrayList<CardModel> list = new ArrayList<CardModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_listview);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		// initData must run before initView because the adapter is never notified after creation,
		// so list must already be filled.
		initData();
		initView();
		setListener();
	}

	private void initData() {
		try {
			JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("Userstr"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				CardModel cardModel = new CardModel();
				// A missing userid, nickName or signature makes getString throw, which ends the
				// loop and keeps only the users parsed so far.
				cardModel.setUserid(jsonObj.getString("userid"));
				cardModel.setNickName(jsonObj.getString("nickName"));
				cardModel.setSignature(jsonObj.getString("signature"));
				JSONArray heads = jsonObj.getJSONArray("UserHeadImage");
				// Only the first head image's url is used; a user with an empty array keeps no
				// image.
				if (heads.length() > 0) {
					cardModel.setUserHeadImage(heads.getJSONObject(0).getString("imageUrl"));
				}
				allList.add(cardModel);
			}
		} catch (JSONException e) {
			// 首页还没有取到用户
			e.printStackTrace();
		}
		// Unfiltered at start, so every parsed user is shown; after a JSONException this may be an
		// empty or partial list.
		list.addAll(allList);
	}

	private void initView() {
		((TextView) findViewById(R.id.common_title)).setText("搜索");
		listView = (ListView) findViewById(R.id.search_lv);
		adapter = new SearchUserAdapter(context, list);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		((EditText) findViewById(R.id.search_et)).addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The match is a case-sensitive substring test on the trimmed text, so "an"
				// matches "Dan" but not "DAN". An empty box matches every nickname and shows all
				// users again.
				String name = s.toString().trim();
				list.clear();
				for (int i = 0; i < allList.size(); i++) {
					if (allList.get(i).getNickName().contains(name)) {
						list.add(allList.get(i));
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Reads from the filtered list, so the tapped row's own id and nickname are passed
				// on.
				intent.putExtra("userId", list.get(position).getUserid());
				intent.putExtra("name", list.get(position).getNickName());
				intent.setClass(context, UserDtlActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
