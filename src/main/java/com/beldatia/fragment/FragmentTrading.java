/*
 * Shows the logged-in user's transaction list, fetched from the GetAllMoneyListByState2 SOAP call
 * each time the fragment resumes. onActivityCreated finds the list view in the activity layout and
 * binds a RechargeAdapter over the list field. onResume issues the request, and its success
 * callback replaces the list contents and notifies the adapter.
 */
package com.beldatia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FragmentTrading extends Fragment {
	private SoapMgr soapMgr;

	private MyHandler handler;

	private RechargeAdapter adapter;

	private ListView listView;

	private ArrayList<TransactionInfo> list = new ArrayList<TransactionInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SizeUtil.AutoSetSize(getResources(), this.getActivity().getWindow()
				.getDecorView());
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

	private void initData() {
	}

	private void initView() {
		// The list view is looked up in the activity's hierarchy rather than the inflated
		// title_fragment view; onActivityCreated runs before onResume, so the adapter exists
		// before any reply arrives.
		listView = (ListView) getActivity().findViewById(R.id.fragment_lv);
		adapter = new RechargeAdapter(getActivity(), list);

	}

	private void fillData() {
		listView.setAdapter(adapter);
	}

	/**
	 * 请求网络获得用户的交易列表
	 */
	private void getAllMoneyListByState2() {
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE,
				"GetAllMoneyListByState2");
		soapParam.addProperty("userid", MyApplication.getInstance()
				.getLoginUserInfo().getUserid());
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				SoapObject soapObj = soapMgr.getServiceBackSoapObject();
				// The JSON text is read from the reply property named
				// GetAllMoneyListByState2Result.
				Object obj = soapObj.getProperty("GetAllMoneyListByState2Result");
				String jsonStr = obj.toString();
				boolean result = false;
				JSONArray array = null;
				// A false Result in the first element returns and keeps the previous rows; on a
				// JSONException the whole string is still passed to Gson if it parsed as an array.
				try {
					array = new JSONArray(jsonStr);
					JSONObject jsonObj = (JSONObject) array.get(0);
					result = jsonObj.getBoolean("Result");
					if (!result) {
						return;
					}
				} catch (JSONException e) {
					if (array == null) {
						return;
					}
				}
				// Each successful load replaces every row instead of appending, because the
				// request has no paging fields.
				list.clear();

				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<TransactionInfo>>() {
				}.getType();
				ArrayList<TransactionInfo> tempList = gson
						.fromJson(jsonStr, type);
				list.addAll(tempList);

				adapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(getActivity(), null, null,
				"GetAllMoneyListByState2", soapParam, handler,
				false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen fetches the whole list again.
		getAllMoneyListByState2();
	}
}
