/*
 * Shows the users who follow the logged-in user in a list and opens a chat with the one tapped.
 * When the host activity is created, the fragment first sends the GetAllFriendListByUserID2 SOAP
 * request. It then finds the list view, binds an adapter over the list field and installs the
 * click listener. The request's success callback refills list from the JSON reply and asks the
 * adapter to redraw, so list is the one store that both the network path and the click path read.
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

/**
 * 关注我的（我粉丝）
 * 
 */
public class FragmentFollowMe extends Fragment {

	/**
	 * @Fields listView :列表
	 */
	private ListView listView;
	/**
	 * 
	 * @Fields list:好友列表
	 */
	private ArrayList<FriendListByUserID> list= new ArrayList<FriendListByUserID>();
	/**
	 * Created in initView from list; the success callback calls notifyDataSetChanged on it after
	 * list has been refilled.
	 */
	private FriendListByUserIDAdapter adapter;
	/**
	 * 
	 * @Fields soapMgr: 自定义SoapMgr类
	 */
	private SoapMgr soapMgr;
	/**
	 * Holds the callbacks given to SoapMgr for the latest request; a new one is made on each call
	 * to getAllFriendListByUserID2.
	 */
	private MyHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自动适配屏幕分辨率
		SizeUtil.AutoSetSize(getResources(), getActivity().getWindow()
				.getDecorView());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout holds the ListView with id fragment_lv that initView looks up.
		View view = inflater.inflate(R.layout.fragment_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 1.初始化数据
		initData();
		// 2.初始化视图
		initView();
		// 3.填充数据
		fillData();
		// 4.初始化点击事件
		initListener();
	}

	/**
	 * @Title: initData 
	 * @Description: 从网络服务器初始化列表数据
	 * @return void
	 */
	private void initData() {
		getAllFriendListByUserID2();
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化视图
	 * @return void
	 */
	private void initView() {
		// The lookup goes through the activity's view tree, where this fragment's inflated layout
		// can be reached by the time onActivityCreated runs.
		listView = (ListView) getActivity().findViewById(R.id.fragment_lv);
		adapter = new FriendListByUserIDAdapter(getActivity(), list);
	}

	/**
	 * 
	 * @Title: fillData
	 * @Description: 填充数据
	 * @return void
	 */
	private void fillData() {
		listView.setAdapter(adapter);
	}

	/**
	 * 
	 * @Title: initListener
	 * @Description: 初始化监听器
	 * @return void
	 */
	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 拼出聊天对象的用户名
				String toChatUsername = "yueshijian"
						+ list.get(position).getUserid();
				// The account name is the fixed prefix plus the row's userid (userid 42 gives the
				// prefix followed by 42); a tap on the logged-in user's own row only shows a
				// toast.
				if (toChatUsername.equals(MyApplication.getInstance().getHXUserName())) {
					Toast.makeText(getActivity(), "不能给自己发消息",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					intent.putExtra("userId", toChatUsername);
					intent.putExtra("chat_nickname", MyApplication.getInstance()
							.getLoginUserInfo().getNickName());
					intent.putExtra("chat_avatar", MyApplication.getInstance()
							.getLoginUserInfo().getUserHeadImage());
					intent.putExtra("to_nickname",  list.get(position).getNickName());
					intent.putExtra("to_avatar",   list.get(position).getUserHeadImg());
					intent.putExtra("direct",   "SEND");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 
	 * @Title: getAllFriendListByUserID2
	 * @Description: 向服务器发送请求粉丝列表
	 * @return void
	 */
	private void getAllFriendListByUserID2() {
		// 定义用户信息,参数名userid
		SoapObject user = new SoapObject("http://webservice.example/",
				"GetAllFriendListByUserID2");
		user.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
		handler=new MyHandler() {
			
			@Override
			public void success(Message msg) {
				// 拿到返回的值
				String json = soapMgr.getServiceBackSoapObject().getProperty("GetAllFriendListByUserID2Result").toString();
				JSONArray currentData = null;
				try {
					//移除过滤后台返回过来的结果！
					currentData = new JSONArray(json);
					JSONObject jb = (JSONObject) currentData.get(0);
					// A first element whose Result is false means there is nothing to show, and
					// list is left unchanged. If the array is empty or its first object has no
					// boolean Result, a JSONException is thrown, and the whole string is then
					// parsed as rows; an empty array therefore clears the list.
					if (jb.getBoolean("Result") == false) { 
						return;
					}
				} catch (JSONException e) {
					// Only a reply that is not a JSON array at all ends the handler here.
					if (currentData == null) {
						return;
					}
				}
				
				list.clear();
				Gson gson = new Gson();

				// 使用Gson解析Json,该list必须是一个泛型为模板类的list
				Type listType = new TypeToken<ArrayList<FriendListByUserID>>() {
				}.getType();
				// The TypeToken keeps the generic element type, so Gson builds each array element
				// as a FriendListByUserID.
				ArrayList<FriendListByUserID> tempList= gson.fromJson(
						json, listType);// 解析json串
				list.addAll(tempList);
				
				adapter.notifyDataSetChanged();
				 
			}
			
			@Override
			public void failed(Message msg) {
				 
				
			}
		};
		 
		soapMgr=new SoapMgr(getActivity(), null, null, "GetAllFriendListByUserID2", user,handler,false,true);
	}
}
