/*
 * Searches users by a typed keyword and opens a user's detail page when a result is tapped. The
 * search button trims the input, rejects empty text with a toast and calls getUserListByKeyword.
 * That method sends the signed-in user's id and the keyword to the web service. Its handler builds
 * CardModel rows by hand from the JSON array into list, which is the list SearchUserAdapter shows.
 * The item click reads userid and nickName from that same list by position.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.adapter.SearchUserAdapter;
import com.beldatia.cardContainer.CardModel;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.SizeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 找人：按关键字（昵称或手机号）查用户
 */
public class SearchAdvanceActivity extends Activity implements View.OnClickListener {

	private Context context = this;
	private EditText searchEt;
	private ListView listView;
	private SearchUserAdapter adapter;
	private ArrayList<CardModel> list = new ArrayList<CardModel>();
	private SoapMgr soapMgr;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_advance);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		initView();
		setListener();
	}

	private void initView() {
		((TextView) findViewById(R.id.common_title)).setText("找人");
		searchEt = (EditText) findViewById(R.id.search_et);
		listView = (ListView) findViewById(R.id.search_lv);
		adapter = new SearchUserAdapter(context, list);
		listView.setAdapter(adapter);
	}

	private void setListener() {
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position lines up with list because the adapter was built on this same list.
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
		case R.id.search_btn:
			String keyword = searchEt.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				T.showShort(context, "请输入要找的人");
				return;
			}
			getUserListByKeyword(keyword);
			break;
		default:
			break;
		}
	}

	/**
	 * 按关键字找人
	 */
	private void getUserListByKeyword(String keyword) {
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE,
				"GetUserListByKeyword");
		soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
		soapParam.addProperty("keyword", keyword);
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String json = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("GetUserListByKeyword", json);
				// The old rows are cleared first, so a new search replaces them even when the
				// reply is empty or fails to parse.
				list.clear();
				try {
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// An element with Result false ends the loop, while elements without a
						// Result key are read as users. For example, [{"Result":false}] gives no
						// rows and the "not found" toast.
						if (jsonObj.has("Result") && !jsonObj.getBoolean("Result")) {
							break;
						}
						CardModel cardModel = new CardModel();
						cardModel.setUserid(jsonObj.getString("userid"));
						cardModel.setNickName(jsonObj.getString("nickName"));
						cardModel.setSignature(jsonObj.getString("signature"));
						JSONArray heads = jsonObj.getJSONArray("UserHeadImage");
						// Only the first head image's imageUrl is used. With an empty array, the
						// model's image URL is left unset.
						if (heads.length() > 0) {
							cardModel.setUserHeadImage(heads.getJSONObject(0).getString("imageUrl"));
						}
						list.add(cardModel);
					}
				} catch (JSONException e) {
					// A parse error stops at the failing element, and the rows added before it are
					// still shown.
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				// The not-found toast also appears when parsing failed before any row was added.
				if (list.isEmpty()) {
					T.showShort(context, "没有找到此人");
				}
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(context, null, null, "GetUserListByKeyword", soapParam, handler,
				true, true);
	}
}
