/*
 * Shows the logged-in user's dating records in a pull-to-refresh list, fetched ten per page
 * through the GetDatingRecordPerformance SOAP call. currentPage drives paging: onResume and
 * pull-down reset it to 1, and pull-up increments it. A success on page 1 replaces list1, while
 * later pages append to it; a failure rolls the page back. Records with ReceiveState "1" are
 * dropped before display. A RESULT_OK from a started screen marks one record as evaluated in
 * place.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beldatia.R;
import com.beldatia.adapter.MyComplianceRecordAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.SizeUtil;
import com.beldatia.vo.GetDatingRecordPerformance;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LvyueActivity extends Activity implements View.OnClickListener{
    /**
     * Holds this activity so the anonymous handler and listener can pass it as a Context.
     */
    private Context context = this;
    
    private Resources r;
    private SoapMgr soapMgr;
    private MyHandler handler;
    /**
     * Time of the last pull-down, shown in the refresh header label.
     */
    private long lastUpt;
    private PullToRefreshListView mPullToRefreshListView;
    private MyComplianceRecordAdapter adapter;
    /**
     * The same list instance is given to the adapter, so changing it and calling
     * notifyDataSetChanged updates the view.
     */
    private List<GetDatingRecordPerformance> list1 = new ArrayList<GetDatingRecordPerformance>();
    private int currentPage = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lvyue);
        
        SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
        // initData must run before fillData, which reads the title from r; the first load comes
        // from onResume, after the list view and adapter exist.
        initData();
        initView();
        fillData();
        setListener();
    }
    
    private void initData() {
        r = getResources();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        currentPage = 1; // back on the screen: the first page again, not the page shown last appended twice
        getDatingRecordPerformance();
    }
    
    private void getDatingRecordPerformance() {
        String methodName = "GetDatingRecordPerformance";
        SoapObject soapParam = new SoapObject("http://app.webservice.example/", methodName);
        // Top is the page size (10) and Page is the 1-based page number taken from currentPage.
        soapParam.addProperty("Top", 10);
        soapParam.addProperty("Page", currentPage);
        // Records are fetched for the user held in MyApplication, so a login must have stored one.
        soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());

        handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // Here the JSON is read from the named result property, and its first object
                // carries the Result flag.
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
                catch (JSONException e1) {
                    // an unparsable result flag still goes on to parse the list
                } finally {
                    // The finally block stops the refresh indicator even when a false Result
                    // returns early.
                    mPullToRefreshListView.onRefreshComplete();
                }
                
                // Page 1 replaces the list; any later page is appended to what is already shown.
                if(currentPage == 1){
                    list1.clear();
                }
                
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<GetDatingRecordPerformance>>() {}.getType();
                ArrayList<GetDatingRecordPerformance> recordPerformance =gson.fromJson(json, listType);
                // Removing shifts the next record into index i, so i-- re-checks that slot: states
                // ["1","1","0"] remove index 0 twice, then keep "0".
                for (int i = 0; i < recordPerformance.size(); i++) {
                    if(recordPerformance.get( i ).getReceiveState().equals("1")){
                        recordPerformance.remove(i);
                        i--;
                    }
                }
                list1.addAll(recordPerformance);
                adapter.notifyDataSetChanged();
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void failed(Message msg) {
                mPullToRefreshListView.onRefreshComplete();
                // Rolls back the increment from a failed pull-up, e.g. 3 back to 2, so the next
                // pull-up asks for page 3 again; page 1 never drops below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
        };
        
        soapMgr = new SoapMgr(context, null, null, methodName, soapParam, handler, true, true);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Position defaults to 0 when the result carries no "position" extra.
            int position = data.getIntExtra("position", 0);
            // Marks the first receive-task user of that record with sfpj "1" so the list shows it
            // at once; onResume, which runs after this, then reloads page 1.
            list1.get( position ).getReceiveTaskUsers().get( 0 ).setSfpj("1");
            adapter.notifyDataSetChanged();
        }
    }
    
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.myperformance_lv);
        adapter = new MyComplianceRecordAdapter( context, list1 );
        mPullToRefreshListView.setAdapter(adapter);
        
        // Sets the pull-up and pull-down labels for the two ends of the list.
        mPullToRefreshListView.getLoadingLayoutProxy( false, true ).setPullLabel( "上拉加载下10条数据" );
        mPullToRefreshListView.getLoadingLayoutProxy( true, false ).setPullLabel( "下拉刷新" );
        mPullToRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView ) {
                ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy( true, false );
                lastUpt = System.currentTimeMillis();
                String upTime = "上一次刷新时间："+DateUtils.formatDateTime(context, lastUpt, DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_DATE);
                startLabels.setLastUpdatedLabel( upTime );
                currentPage = 1;
                getDatingRecordPerformance();
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView ) {
                // Pull-up asks for the next page, whose records are appended on success.
                currentPage++;
                getDatingRecordPerformance();
            }
            
        });
    }
    
    
    private void setListener() {
        findViewById(R.id.common_back_btn).setOnClickListener(this);
    }
    
    private void fillData() {
        ((TextView)findViewById(R.id.common_title)).setText(r.getString(R.string.lvyue));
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
