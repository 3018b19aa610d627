/*
 * Lists the dating records of the user whose id arrives in the "userId" intent extra, in a
 * pull-to-refresh list paged ten at a time through the GetDatingRecordPerformance SOAP call.
 * currentPage is reset to 1 by pull-down and incremented by pull-up; page 1 replaces list1, and
 * later pages append. A failed request rolls the page back. Unlike the records screen for the
 * logged-in user, every returned record is kept.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beldatia.R;
import com.beldatia.adapter.LvyuejiluAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.vo.GetDatingRecordPerformance;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LvyuejiluActivity extends Activity  {

	private PullToRefreshListView mPullToRefreshListView;
	private ImageView common_back_btn;
	private LvyuejiluAdapter lyAdapter;
	private List<GetDatingRecordPerformance> list1 = new ArrayList<GetDatingRecordPerformance>();
	private Context context = this;
	private MyHandler handler;
	private SoapMgr soapMgr;
    private long lastUpt;
    private int currentPage = 1;
   
    /**
     * Holds the starting intent, re-read on each request to get the user id.
     */
    Intent i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.lvyuejilulistview);
		// The first request starts here, before initView and initView1 set up the list view and
		// adapter that its handler updates.
		getDatingRecordPerformance(); 
		initView();
		// initView1 finds the same list view again and replaces the adapter set in initView, then
		// adds the pull labels and refresh listener.
		initView1();
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myperformance_lv);
        lyAdapter = new LvyuejiluAdapter(context, list1);
        mPullToRefreshListView.setAdapter(lyAdapter);


        common_back_btn = (ImageView)findViewById( R.id.common_back_btn );
		common_back_btn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View arg0 ) {
				finish();	
			}
		});
	}
	private void getDatingRecordPerformance() {
        String methodName = "GetDatingRecordPerformance";
        SoapObject soapParam = new SoapObject("http://app.webservice.example/", methodName);
        soapParam.addProperty("Top", 10);
        soapParam.addProperty("Page", currentPage);
        i=getIntent();
        // The user id comes only from the "userId" extra of the starting intent.
        String userId=i.getStringExtra("userId");
        Log.e("userid", userId);
        soapParam.addProperty("userid", userId );
        Log.e("userid", userId);

        handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String json = soapMgr.getServiceBackSoapObject().getProperty("GetDatingRecordPerformanceResult").toString();
                Log.e("json", json);
                
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    JSONObject jsonObj = (JSONObject) jsonArray.get(0);
                    boolean result = jsonObj.getBoolean("Result");
                    if (!result) {
                        return;
                    }
                }
                catch (JSONException e3) {
                    // an unparsable result flag still goes on to parse the list
                } finally {
                    // The finally block stops the refresh indicator even when a false Result
                    // returns early.
                    mPullToRefreshListView.onRefreshComplete();
                }
                
                // Page 1 replaces the list; any later page is appended.
                if(currentPage == 1){
                    list1.clear();
                }
                
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<GetDatingRecordPerformance>>() {}.getType();
                ArrayList<GetDatingRecordPerformance> recordPerformance =gson.fromJson(json, listType);
                // All returned records are appended without filtering.
                list1.addAll(recordPerformance);
                lyAdapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void failed(Message msg) {
                mPullToRefreshListView.onRefreshComplete();
                // Rolls back a failed pull-up, e.g. 3 back to 2, so the same page is requested
                // next time; page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        };
        
        soapMgr = new SoapMgr(context, null, null, methodName, soapParam, handler, true, true);
        
    }
	 private void initView1() {
         mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myperformance_lv);
         // A new adapter over the same list1 replaces the one from initView, and lyAdapter now
         // points at it, so notifyDataSetChanged reaches the adapter actually shown.
         lyAdapter = new LvyuejiluAdapter(context, list1);
         mPullToRefreshListView.setAdapter(lyAdapter);
         
         mPullToRefreshListView.getLoadingLayoutProxy( false, true ).setPullLabel( "上拉加载下10条数据" );
         mPullToRefreshListView.getLoadingLayoutProxy( true, false ).setPullLabel( "下拉刷新" );
         mPullToRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>(){

             @Override
             public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
                 ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy( true, false );
                 lastUpt = System.currentTimeMillis();
                 String upTime = "上一次刷新时间："+DateUtils.formatDateTime(context, lastUpt, DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_DATE);
                 startLabels.setLastUpdatedLabel( upTime );
                 // Pull-down restarts from page 1, so a success replaces the whole list.
                 currentPage = 1;
                 getDatingRecordPerformance();
             }

             @Override
             public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
                 // Pull-up moves to the next page, whose records are appended on success.
                 currentPage++;
                 getDatingRecordPerformance();
             }
             
         });
	 }
}
