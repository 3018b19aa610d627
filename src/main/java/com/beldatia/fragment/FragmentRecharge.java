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
import com.beldatia.adapter.RechargeAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.TransactionInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class FragmentRecharge extends Fragment {
	private ListView listView;
	private RechargeAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SizeUtil.AutoSetSize(getResources(), getActivity().getWindow().getDecorView());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.title_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initView();
		fillData();
	}

	/**
	 * Nothing is loaded here because the request runs from onResume, so the data refreshes every
	 * time the fragment resumes.
	 */
	private void initData() {
	}

	private void initView() {
		// The list view is found through the activity's view hierarchy, not through the view
		// returned by onCreateView.
		listView = (ListView) getActivity().findViewById(R.id.fragment_lv);
		adapter = new RechargeAdapter(getActivity(), list);
	}

	private void fillData() {
		listView.setAdapter(adapter);
	}
	private SoapMgr soapMgr;
	private MyHandler handler;
	private ArrayList<TransactionInfo> list = new ArrayList<TransactionInfo>();
	// Loads the logged-in user's recharge transactions
	private void getAllMoneyListByState() {
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE, "GetAllMoneyListByState");
		soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
		// A fixed aecordDescription value is sent next to the user id, and this list offers no
		// intent override for the user.
		soapParam.addProperty("aecordDescription", "充值");
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				String str = soapMgr.getServiceBackSoapObject().getProperty("GetAllMoneyListByStateResult").toString();
				Log.e("str", str);
				org.json.JSONArray array = null;
				try {
					array = new org.json.JSONArray(str);
					org.json.JSONObject first = (org.json.JSONObject) array.get(0);
					if (!first.getBoolean("Result")) {
						return;
					}
				} catch (JSONException e1) {
					// array is null only if the reply is not a JSON array. An empty array "[]"
					// makes get(0) throw after parsing, so it falls through and clears the list.
					if (array == null) {
						return;
					}
					// no status flag in the response, parse it as a list anyway
				}
				// Clearing first keeps repeated onResume refreshes from stacking duplicate rows,
				// and list stays the instance handed to RechargeAdapter.
				list.clear();
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<TransactionInfo>>() {
				}.getType();
				ArrayList<TransactionInfo> transactionInfos = gson.fromJson(
						str, type);
				list.addAll(transactionInfos);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {

			}
		};
		soapMgr = new SoapMgr(getActivity(), null, null,
				"GetAllMoneyListByState", soapParam, handler, true, true);
	}
@Override
public void onResume() {
	super.onResume();
	getAllMoneyListByState();
}
}
