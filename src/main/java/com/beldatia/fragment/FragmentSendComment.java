package com.beldatia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.adapter.CommentAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.TaskEvaluationList;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class FragmentSendComment extends Fragment {
	private ListView listView;

	private CommentAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SizeUtil.AutoSetSize(getResources(), getActivity().getWindow().getDecorView());
	}
	/**
	 * Filled from the intent's "userid" extra. When it is null, the request falls back to the
	 * logged-in user.
	 */
	String userid = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, null);
		
		
		
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userid=getActivity().getIntent().getStringExtra("userid");		
		// The request is set up before initView creates the adapter, and the success handler calls
		// adapter.notifyDataSetChanged, so the reply must be handled only after initView has run.
		initData();
		initView();
		fillData();
	}
	private void initData() {
		getTaskEvaluationList1();		
	}
	private void initView() {
		listView = (ListView) getActivity().findViewById(R.id.fragment_lv);
		adapter = new CommentAdapter(getActivity(),list);
	}
	private void fillData() {
		listView.setAdapter(adapter);
	}
	private SoapMgr soapMgr;
	private MyHandler handler;
	private ArrayList<TaskEvaluationList> list = new ArrayList<TaskEvaluationList>();
	// Loads the sent evaluations for the given user, or the logged-in user if none was passed
	private void getTaskEvaluationList1() {
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE, "GetTaskEvaluationList1");
		if(userid==null){
			soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
		}else{
			soapParam.addProperty("userid", userid);
		}
		soapParam.addProperty("state", "1");
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String json = soapMgr.getServiceBackSoapObject()
						.getProperty(0).toString();
				Log.e("json", json);
				// Resetting userid makes any further request from this fragment target the
				// logged-in user instead of the intent's user.
				userid = null;
				org.json.JSONArray array = null;
				try {
					array = new org.json.JSONArray(json);
					org.json.JSONObject first = (org.json.JSONObject) array.get(0);
					if (!first.getBoolean("Result")) {						
						return;
					}
				} catch (JSONException e1) {
					// Only a reply that is not a JSON array leaves array null and ends here. A
					// parsed array whose first entry has no readable Result, for example "[]",
					// continues and ends up as an empty list.
					if (array == null) {
						return;
					}
					// no status flag in the response, parse it as a list anyway
				}
				// The rows are replaced inside the same list object that the adapter was
				// constructed with. A reply such as [{"Result":false}] never gets here and keeps
				// the old rows.
				list.clear();
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<TaskEvaluationList>>() {
				}.getType();
				ArrayList<TaskEvaluationList> tempList = gson.fromJson(
						json, type);
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {

			}
		};
		soapMgr = new SoapMgr(getActivity(), null, null,
				"GetTaskEvaluationList1", soapParam, handler, true, true);
	}
}
