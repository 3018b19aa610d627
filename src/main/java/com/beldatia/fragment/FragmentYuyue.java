/*
 * A paged pull-to-refresh list of the logged-in user's bookings of other people's time, fetched
 * from "GetDatingRecordBespeak". Requests use num rows per page and currentPage as the page
 * number. A pull down resets to page 1 and updates the last-refresh label; a pull up moves to the
 * next page. currentPage is shared between the listeners and the success handler: page 1 replaces
 * the list and later pages append to it. The first page loads once when the activity is created,
 * not on every resume.
 */
package com.beldatia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beldatia.R;
import com.beldatia.adapter.YuyueAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.vo.GetDatingRecordBespeakResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 预约：我预约别人的时间
 */
public class FragmentYuyue extends Fragment {

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * The last pull-down time in milliseconds; used only for the label.
     */
    private long lastUpt;

    private MyHandler handler;
    private ArrayList<GetDatingRecordBespeakResponse> list = new ArrayList<GetDatingRecordBespeakResponse>();
    private YuyueAdapter adapter;

    private SoapMgr soapMgr;

    /**
     * Pages are 1-based and sent as a string.
     */
    private int currentPage = 1;
    /**
     * The page size of 10 matches the pull-up label text.
     */
    private int num = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yuyue, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created before initView, which attaches it to the list.
        adapter = new YuyueAdapter(getActivity(), list);
        initView();
        initListener();

        // The first page is requested once here.
        getDatingRecordBespeak(MyApplication.getInstance()
                .getLoginUserInfo().getUserid(), num + "", currentPage + "");
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) getActivity()
                .findViewById(R.id.yuyue_pull_lv);
        // (false, true) selects the bottom pull-up loading layout; (true, false) selects the top
        // pull-down one.
        mPullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载下10条数据");
        mPullToRefreshListView.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新");
        mPullToRefreshListView.setAdapter(adapter);
    }

    private void initListener() {
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        ILoadingLayout startLabels = mPullToRefreshListView
                                .getLoadingLayoutProxy(true, false);

                        // The label shows when this pull started, not when data arrived.
                        lastUpt = System.currentTimeMillis();
                        String label = "上一次刷新时间："
                                + DateUtils.formatDateTime(getActivity()
                                        .getApplicationContext(), lastUpt,
                                        DateUtils.FORMAT_SHOW_TIME
                                                | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);
                        startLabels.setLastUpdatedLabel(label);

                        // Resetting to 1 makes the success handler clear the list instead of
                        // appending.
                        currentPage = 1;
                        getDatingRecordBespeak(MyApplication.getInstance()
                                .getLoginUserInfo().getUserid(), num + "",
                                currentPage + "");
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page advances before the request, and stays advanced whatever the
                        // response is.
                        currentPage++;
                        getDatingRecordBespeak(MyApplication.getInstance()
                                .getLoginUserInfo().getUserid(), num + "",
                                currentPage + "");
                    }

                });
    }

    /**
     * 获取我预约别人的列表
     * 
     * @param userid
     *            用户ID
     * @param top
     *            每页的数量
     * @param page
     *            当前第几个页
     */
    private void getDatingRecordBespeak(String userid, String top, String page) {
        SoapObject soapParam = new SoapObject(
                MyApplication.getInstance().NAMESPACE, "GetDatingRecordBespeak");
        soapParam.addProperty("userid", userid);
        soapParam.addProperty("Top", top);
        soapParam.addProperty("Page", page);

        handler = new MyHandler() {

            @Override
            public void success(Message msg) {
                String jsonStr = soapMgr.getServiceBackSoapObject()
                        .getProperty(0).toString();
                Log.e("jsonStr", jsonStr);
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(jsonStr);
                    // Result false returns with the list unchanged.
                    boolean result = ((JSONObject) jsonArray.get(0))
                            .getBoolean("Result");
                    if (!result) {
                        return;
                    }
                } catch (JSONException e) {
                    // Text that is not a JSON array returns. An array without a Result flag falls
                    // through and is parsed as records.
                    if (jsonArray == null) {
                        return;
                    }
                    // 没有标记时按列表解析
                } finally {
                    // Runs on every path, including the early returns, so the refresh indicator
                    // always stops.
                    mPullToRefreshListView.onRefreshComplete();
                }

                // A pull down after pages 1-3 sets currentPage to 1, clears the list and shows
                // only fresh rows; other pages append.
                if (currentPage == 1) {
                    list.clear();
                }

                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<GetDatingRecordBespeakResponse>>() {}
                        .getType();
                ArrayList<GetDatingRecordBespeakResponse> tempList = gson
                        .fromJson(jsonStr, listType);
                // 每行显示被预约的人
                for (int i = 0; i < tempList.size(); i++) {
                    // Records with an empty ReceiveTaskUsers list are dropped, so a page of 10
                    // containing 3 such records adds 7 rows.
                    if (tempList.get(i).getReceiveTaskUsers().size() != 0) {
                        list.add(tempList.get(i));
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Message msg) {
                // A failed request still stops the refresh indicator.
                mPullToRefreshListView.onRefreshComplete();
            }
        };

        // The success handler reads the response back from this soapMgr field.
        soapMgr = new SoapMgr(getActivity(), null, null,
                "GetDatingRecordBespeak", soapParam, handler, true, true);
    }
}
