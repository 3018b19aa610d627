/*
 * Lists the signed-in user's friends and opens a chat with the friend that is tapped.
 * onActivityCreated starts a GetAllFriendListByUserID SOAP request, makes the adapter over the
 * shared list, binds it and adds the click listener. The success callback refills the same list
 * object in place and notifies the adapter, so the adapter never needs to be replaced.
 */
package com.beldatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.activity.ChatActivity;
import com.beldatia.adapter.FriendListByUserIDAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.FriendListByUserID;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FragmentMyFollow extends Fragment {
	private SoapMgr soapMgr;
	private MyHandler handler;
	private ListView listView;
	private FriendListByUserIDAdapter adapter;
	/**
	 * The adapter holds this same instance, so it must be changed in place, never reassigned.
	 */
	private ArrayList<FriendListByUserID> list = new ArrayList<FriendListByUserID>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SizeUtil.AutoSetSize(getResources(), getActivity().getWindow()
				.getDecorView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, null);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is set up before the adapter exists. The success callback calls
		// adapter.notifyDataSetChanged, so it depends on initView running before the response is
		// handled.
		initData();
		initView();
		fillData();
		initListener();
	}

	private void initData() {
		getAllFriendListByUserID();
	}

	private void initView() {
		listView = (ListView) getActivity().findViewById(R.id.fragment_lv);
		adapter = new FriendListByUserIDAdapter(getActivity(), list);
	}


	private void fillData() {
		listView.setAdapter(adapter);
	}

	private void initListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds the chat user name by putting a fixed prefix before the friend's id. A
				// match with the current user's own chat name shows a toast instead of opening a
				// chat with oneself.
				String username =  "yueshijian" + (list.get(position).getFriendUserid());
				if(username.equals(MyApplication.getInstance().getHXUserName())){
					Toast.makeText(getActivity(),"不能给自己发消息", Toast.LENGTH_SHORT).show();
				}else{
					// start chating
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId", username);
					intent.putExtra("chat_nickname", MyApplication.getInstance().getLoginUserInfo().getNickName());
					intent.putExtra("chat_avatar", MyApplication.getInstance().getLoginUserInfo().getUserHeadImage());
					intent.putExtra("to_nickname", list.get(position).getNickName());
					intent.putExtra("to_avatar", list.get(position).getUserHeadImg());
					intent.putExtra("direct", "SEND");
					startActivity(intent);
				}
			}
		});
	}
	
	private void getAllFriendListByUserID() {
		SoapObject soapParam = new SoapObject(
				"http://webservice.timeshare.example/", "GetAllFriendListByUserID");
		soapParam.addProperty("userid", MyApplication.getInstance()
				.getLoginUserInfo().getUserid());
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				SoapObject obj = soapMgr.getServiceBackSoapObject();
				// The result is JSON text. It is parsed twice: once to look for a Result flag,
				// then by Gson as the friend records.
				String jsonStr = obj.getProperty("GetAllFriendListByUserIDResult").toString();
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(jsonStr);
					JSONObject jsonObj = (JSONObject) jsonArray.get(0);
					// A first element whose Result is false means no friend data, and the list is
					// left as it was.
					boolean result = jsonObj.getBoolean("Result");
					if (!result) {
						return;
					}
				} catch (JSONException e) {
					// If the text is not a JSON array, the method returns. If the array parsed but
					// the Result key is missing, getBoolean throws and parsing goes on as friend
					// records.
					if (jsonArray == null) {
						return;
					}
				}
				
				// The old entries are cleared only once the response has passed the checks above,
				// so a failed or empty response keeps the list shown before.
				list.clear();
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<FriendListByUserID>>() {
				}.getType();
				ArrayList<FriendListByUserID> tempList = gson
						.fromJson(jsonStr, listType);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {

			}
		};
		soapMgr = new SoapMgr(getActivity(), null, null,
				"GetAllFriendListByUserID", soapParam, handler, false, true);
	}
}
