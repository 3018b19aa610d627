/*
 * Lists the logged-in user's dating reservation records in a pull-to-refresh expandable list,
 * fetched ten per page through SoapMgr. onActivityCreated wires up the adapter, list view and
 * listeners, then asks for page 1. Pulling down goes back to page 1, and pulling up asks for the
 * next page. Each request gets a new MyHandler whose success callback reads the response JSON from
 * the current soapMgr. On page 1 it replaces the list, otherwise it appends, and it keeps only
 * records that have receive-task users. currentPage, list and soapMgr are shared between the
 * listeners and these callbacks.
 */
package com.beldatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.beldatia.R;
import com.beldatia.adapter.BeiyuyueAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.GetDatingRecordReservationResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FragmentBeiyuyue extends Fragment {

    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    /**
     * Time of the last pull-down, shown in the header's last-updated label.
     */
    private long lastUpt;

    private MyHandler handler;
    /**
     * The same list object the adapter was built with, so changes here show after
     * notifyDataSetChanged.
     */
    private ArrayList<GetDatingRecordReservationResponse> list = new ArrayList<GetDatingRecordReservationResponse>();
    private BeiyuyueAdapter adapter;

    /**
     * The success callback reads the response from whichever instance this field holds when it
     * runs, so that must be the one that made the call.
     */
    private SoapMgr soapMgr;

    /**
     * One-based page index sent as "Page"; num is the page size sent as "Top", matching the
     * pull-up label.
     */
    private int currentPage = 1;
    private int num = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SizeUtil.AutoSetSize(getResources(), getActivity().getWindow()
                .getDecorView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beiyuyue, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter must exist before fillData sets it, and initView must find
        // the list before fillData and initListener use it.
        initData();
        initView();
        fillData();
        initListener();

        // The first page loads right away, which needs a logged-in user, since getLoginUserInfo is
        // dereferenced.
        getDatingRecordReservation(MyApplication.getInstance()
                .getLoginUserInfo().getUserid(), num + "", currentPage + "");

    }

    private void initData() {
        adapter = new BeiyuyueAdapter(getActivity(), list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks the child at the given group and child positions with sfpj "1"; missing extras default
     * to position 0, and both positions must lie within the current list.
     */
    public void refresh(Intent data) {
        list.get(data.getIntExtra("groupPosition", 0)).getReceiveTaskUsers()
                .get(data.getIntExtra("childPosition", 0)).setSfpj("1");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any result that carries data the same way as refresh, without looking at
        // requestCode or resultCode.
        if (data != null) {
            list.get(data.getIntExtra("groupPosition", 0))
                    .getReceiveTaskUsers()
                    .get(data.getIntExtra("childPosition", 0)).setSfpj("1");
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        // The list is looked up through the Activity, so the fragment's view must already be
        // attached, which holds by onActivityCreated.
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) getActivity()
                .findViewById(R.id.pull_refresh_listview);
        mPullToRefreshExpandableListView.getRefreshableView()
                .setGroupIndicator(null);
        // getLoadingLayoutProxy(false, true) addresses the footer shown when pulling up, while
        // (true, false) below addresses the header for pulling down.
        mPullToRefreshExpandableListView
                .getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载下10条数据");
        mPullToRefreshExpandableListView.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新");
    }

    private void fillData() {
        mPullToRefreshExpandableListView.getRefreshableView().setAdapter(
                adapter);
    }

    private void initListener() {
        mPullToRefreshExpandableListView.getRefreshableView()
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    public boolean onGroupClick(ExpandableListView parent,
                            View v, int groupPosition, long id) {
                        // Returning true consumes the tap, so the user cannot collapse groups, and
                        // they stay open after success expands them.
                        return true;
                    }
                });

        mPullToRefreshExpandableListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {
                        ILoadingLayout startLabels = mPullToRefreshExpandableListView
                                .getLoadingLayoutProxy(true, false);

                        // Records the refresh moment and shows it as an abbreviated date and time
                        // in the header.
                        lastUpt = System.currentTimeMillis();
                        String label = "上一次刷新时间："
                                + DateUtils
                                        .formatDateTime(
                                                getActivity()
                                                        .getApplicationContext(),
                                                lastUpt,
                                                DateUtils.FORMAT_SHOW_TIME
                                                        | DateUtils.FORMAT_SHOW_DATE
                                                        | DateUtils.FORMAT_ABBREV_ALL);
                        startLabels.setLastUpdatedLabel(label);

                        // Resetting to page 1 makes the success callback clear the list before
                        // adding results.
                        currentPage = 1;
                        getDatingRecordReservation(MyApplication.getInstance()
                                .getLoginUserInfo().getUserid(), num + "",
                                currentPage + "");
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {
                        // Advanced before the request, so success appends that page; after two
                        // pull-ups the request asks for page 3 with Top 10.
                        currentPage++;
                        getDatingRecordReservation(MyApplication.getInstance()
                                .getLoginUserInfo().getUserid(), num + "",
                                currentPage + "");
                    }

                });
    }

    /**
     * 获取我的约会订单列表
     * 
     * @param userid
     *            用户ID
     * @param top
     *            每页的数量
     * @param page
     *            当前第几个页
     */
    private void getDatingRecordReservation(String userid, String top,
            String page) {
        // The service receives the property names userid, Top and Page, with every value sent as a
        // string.
        SoapObject soapParam = new SoapObject(MyApplication
                .getInstance().NAMESPACE, "GetDatingRecordReservation");
        soapParam.addProperty("userid", userid);
        soapParam.addProperty("Top", top);
        soapParam.addProperty("Page", page);

        // A new handler per request; its callbacks work on this fragment's shared state rather
        // than on data in the message.
        handler = new MyHandler() {

            @Override
            public void success(Message msg) {
                // The first response property holds a JSON array string, whose first element
                // carries a Result flag.
                String jsonStr = soapMgr.getServiceBackSoapObject()
                        .getProperty(0).toString();
                Log.e("jsonStr", jsonStr);
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(jsonStr);
                    // A false Result ends the callback without touching the list; the finally
                    // block still stops the refresh animation.
                    boolean result = ((JSONObject) jsonArray.get(0)).getBoolean(
                            "Result");
                    if (!result) {
                        return;
                    }
                } catch (JSONException e) {
                    // Only an unparsable string stops here; if the array parsed but gives no
                    // Result, parsing goes on. For "[]", get(0) throws, the list is cleared on
                    // page 1, and Gson yields no records, leaving an empty list.
                    if (jsonArray == null) {
                        return;
                    }
                    // 标记解析失败时仍按列表继续解析
                } finally {
                    // Runs on every path through the try, including both early returns.
                    mPullToRefreshExpandableListView.onRefreshComplete();// 完成刷新
                }

                // Page 1 replaces the content; later pages append to it.
                if (currentPage == 1) {
                    list.clear();
                }

                Gson gson = new Gson();
                // Gson parses the same string again as the full array of records.
                Type listType = new TypeToken<ArrayList<GetDatingRecordReservationResponse>>() {}
                        .getType();
                ArrayList<GetDatingRecordReservationResponse> tempList = gson
                        .fromJson(jsonStr, listType);
                for (int i = 0; i < tempList.size(); i++) {
                    // Records with no receive-task users are dropped, so each group shown has at
                    // least one child.
                    if (tempList.get(i).getReceiveTaskUsers()
                            .size() != 0) {
                        list.add(tempList.get(i));
                    }
                }

                // Every group is expanded, because group taps are swallowed and could not open
                // them.
                for (int i = 0; i < list.size(); i++) {
                    mPullToRefreshExpandableListView
                            .getRefreshableView().expandGroup(i);
                }

                adapter.notifyDataSetChanged();
                mPullToRefreshExpandableListView.onRefreshComplete();
            }

            @Override
            public void failed(Message msg) {
                // Only stops the refresh; SoapMgr itself dismisses the progress dialog and shows
                // the error alert, since this request passes showdialog and showErrorDialog as
                // true.
                mPullToRefreshExpandableListView.onRefreshComplete();
            }
        };

        // Null namespace and url select MyApplication's defaults, and constructing the SoapMgr
        // starts the call immediately.
        soapMgr = new SoapMgr(getActivity(), null, null,
                "GetDatingRecordReservation", soapParam, handler,
                true, true);
    }
}
