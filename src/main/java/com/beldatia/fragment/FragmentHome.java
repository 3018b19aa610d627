/*
 * Drives a swipeable card stack of other users, fed page by page from the GetUserListPage SOAP
 * service, and shows the current city from Baidu location. Each reply is turned into CardModel
 * objects that wait in the list queue; checkCard moves them into the card adapter, two at first
 * and then one per swipe, and fetches the next page when one card is left in the queue. refresh
 * and an empty queue show a loading dialog that is kept up about two seconds from clickTime,
 * closed either by a delayed post after the reply or by timer ticks sent to handler. Tapping a
 * card opens the user detail screen, and its result can make the adapter redraw.
 */
package com.beldatia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beldatia.R;
import com.beldatia.activity.SearchAdvanceActivity;
import com.beldatia.activity.SearchListViewActivity;
import com.beldatia.activity.UserDtlActivity;
import com.beldatia.activity.dialog.MyDialog;
import com.beldatia.cardContainer.CardContainer;
import com.beldatia.cardContainer.CardModel;
import com.beldatia.cardContainer.SimpleCardStackAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FragmentHome extends Fragment implements View.OnClickListener, CardModel.OnClickListener,CardModel.OnCardDismissedListener {

    /**
     * What the timer in the success callback sends to handler on each tick.
     */
    public static final int TASK_LOOP_COMPLETE = 0;
    private Context context = getActivity();
    /**
     * Cards already parsed but not yet added to the adapter; checkCard takes them from the head
     * with poll.
     */
    private LinkedList<CardModel> list = new LinkedList<CardModel>();
    private CardContainer mCardContainer;
    private SimpleCardStackAdapter adapter;
    private LocationClient mLocClient;
    private MyApplication application;
    private SoapMgr soapMgr;
    private SharedPreferences sp;
    private SharedPreferences sp1;
    private TextView advanceSearchIV;
    private MyHandler myHandler;
    /**
     * The page number sent to the service; it is reset to 1 by refresh and by an empty queue, and
     * raised by checkCard when the queue is nearly used up.
     */
    private int page = 1;
    private int pageSize = 10;
    private LinearLayout ln;
    private ProgressDialog myDialog;
    private String lastPosition;
    private TextView findMan;
    private LinearLayout citySelect;
    private TextView tvSelect;
    /**
     * When the current loading dialog was shown; the two-second minimum display time is measured
     * from here.
     */
    private long clickTime;
    private Dialog homeDialog = null;
    /**
     * The raw JSON of the latest page received, passed to SearchListViewActivity; it is empty
     * until the first reply arrives.
     */
    private String toSearchViewStr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        return view;
    }

    /**
     * Requests pageSize users on page page for the logged-in user; the reply is handled
     * asynchronously by myHandler.
     */
    private void GetUserListPage() {
        SoapObject soapParam = new SoapObject("http://webservice.example/","GetUserListPage");
        soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
        soapParam.addProperty("Top", pageSize);
        soapParam.addProperty("Page", page);
        myHandler = new MyHandler() {

            public void success(Message msg) {
                // Ticks 1 s and 2 s after the reply arrives send TASK_LOOP_COMPLETE to handler;
                // the third tick cancels the timer. Each tick may close the dialog once more than
                // 2000 ms have passed since clickTime.
                final Timer timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    int count = 2;

                    @Override
                    public void run() {
                        if (count > 0) {
                            count--;
                            handler.sendEmptyMessage(TASK_LOOP_COMPLETE);
                        } else {
                            timer.cancel();
                        }
                    }
                }, 1000, 1000); // 每秒更新一次

                SoapObject soapObj = soapMgr.getServiceBackSoapObject();
                if(soapObj==null){
                    return;
                }
                Object obj = soapObj.getProperty("GetUserListPageResult");
                if (obj == null) {
                    return;
                }
                // A null SoapObject or a missing result property ends the callback without
                // touching the queue.
                String json = obj.toString();
                Log.e("TAB1", json);
                toSearchViewStr = json;
                
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        CardModel cardModel = new CardModel();
                        cardModel.setUserid(jsonObj.getString("userid"));
                        cardModel.setSex(jsonObj.getString("sex"));
                        cardModel.setNickName(jsonObj.getString("nickName"));
                        cardModel.setJl(jsonObj.getString("jl"));
                        cardModel.setConstellation(jsonObj
                                .getString("Constellation"));
                        cardModel.setPraise(jsonObj.getString("sfdz"));
                        cardModel.setSignature(jsonObj.getString("signature"));
                        // Only the first head image's imageUrl is used; a user with an empty
                        // UserHeadImage array gets no image set.
                        JSONArray heads = jsonObj.getJSONArray("UserHeadImage");
                        if(heads!=null&&heads.length()>0){
                            cardModel.setUserHeadImage(heads.getJSONObject(0).getString("imageUrl"));
                        }
                        cardModel.setOnClickListener(FragmentHome.this);
                        cardModel.setOnCardDismissedListener(FragmentHome.this);
                        // Cards go onto the end of the queue, so a new page is queued behind any
                        // cards that are still waiting.
                        list.offer(cardModel);
                    }
                    if(homeDialog!=null){
                        long nowTime = System.currentTimeMillis();
                        // Closes the dialog when 2000 ms have passed since clickTime. With a click
                        // at t and a reply at t+500 ms, the delay is 1500 ms; a reply later than
                        // 2000 ms gives a negative delay, so the post runs as soon as possible.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                homeDialog.dismiss();

                            }
                        }, 2000-(nowTime-clickTime));
                    }
                    
                    // Only a first page starts the display; later pages just refill the queue,
                    // which later swipes draw from.
                    if (page == 1) {
                        checkCard();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("home", "", e);
                }

            }

            public void failed(Message msg) {
                // On failure the loading dialog, if one is showing, is closed at once.
                if(homeDialog!=null){
                    homeDialog.dismiss();
                }
                return;
            }

        };
        soapMgr = new SoapMgr(getActivity(), null, null, "GetUserListPage", soapParam,myHandler,false,false);
 
    }

    /**
     * Created on the thread that builds the fragment, so the timer's ticks are handled there
     * rather than on the timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            long nowTime = System.currentTimeMillis();
            if ((nowTime-clickTime) > 2000) {
                if (homeDialog != null) {
                    homeDialog.dismiss();
                }
            }
        };
    };
    int i = 0;

    @Override
    public void onResume() {
        super.onResume();
        
        Log.e("tab1","tab1");

    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes any loading dialog when the fragment leaves the screen.
        if(homeDialog!=null){
            homeDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mLocClient is set in onActivityCreated through baiduLocation, so it is there to stop.
        mLocClient.stop();
    }

    /**
     * Starts again from page 1 with an empty queue and a new, empty adapter; because the adapter
     * count is 0, the page-1 reply makes checkCard deal two fresh cards.
     */
    public void refresh() {
        clickTime=System.currentTimeMillis();
        homeDialog = MyDialog.createLoadingDialog(getActivity(), "");
        homeDialog.show();
        page = 1;
        list.clear();
        adapter = new SimpleCardStackAdapter(getActivity());
        mCardContainer.setAdapter(adapter);
        GetUserListPage();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finds the views through the host activity, starts location updates, then attaches an
        // empty adapter and loads page 1. No loading dialog is shown for this first load.
        sp1 = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);

        ln = ((LinearLayout) getActivity().findViewById(R.id.fragment_home_ly));
        application = (MyApplication) getActivity().getApplication();
        baiduLocation();
        mCardContainer = (CardContainer) getActivity().findViewById(R.id.layoutview);
        advanceSearchIV = (TextView) getActivity().findViewById(R.id.advance_search_btn);
        advanceSearchIV.setOnClickListener(FragmentHome.this);
        findMan = (TextView) getActivity().findViewById(R.id.advance_search_somebody_btn);
        findMan.setVisibility(View.GONE);
        findMan.setOnClickListener(FragmentHome.this);
        citySelect = (LinearLayout) getActivity().findViewById(R.id.all_lv);
        citySelect.setOnClickListener(FragmentHome.this);
        tvSelect = (TextView) getActivity().findViewById(R.id.select_city_tv);

        getResources();

        adapter = new SimpleCardStackAdapter(getActivity());
        mCardContainer.setAdapter(adapter);
        GetUserListPage();

    }

	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		// This button is set to GONE during setup. The request is started by the host activity, so
		// the result with code 1 goes to the activity, not to this fragment.
		case R.id.advance_search_somebody_btn:
			intent.putExtra("search", "searchMan");
			intent.setClass(getActivity(), SearchAdvanceActivity.class);
            getActivity().startActivityForResult(intent, 1);
			break;
        case R.id.advance_search_btn:
            intent.setClass(getActivity(), SearchListViewActivity.class);
            // Passes the raw JSON of the latest page to the list view.
            intent.putExtra("Userstr",toSearchViewStr);
            startActivity(intent);

            break;
        case R.id.all_lv:
            // A tap on the city area restarts location so the city text is set again.
            baiduLocation();
            break;
        
        default:
            break;
		}

	}

    private void baiduLocation() {
        // Stops any earlier client so that only one client sends updates to tvSelect.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(application);
        LocationClientOption option = new LocationClientOption();
        BDLocationListener myListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                tvSelect.setText(location.getCity());
            }

            @Override
            public void onReceivePoi(BDLocation poiLocation) {
            }
        };
        mLocClient.registerLocationListener(myListener);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        // Asks for a location every 1000 ms; each fix replaces the city text.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Deals cards from the queue into the adapter. With a 10-user page and an empty adapter, two
     * cards are added and 8 stay queued. Each later swipe adds one card, so after 7 swipes one
     * card is left and page is raised to fetch the next page.
     */
    private void checkCard() {
        adapter = (SimpleCardStackAdapter) mCardContainer.getAdapter();
        if (adapter.getCount() == 0) {
            // 初打开时，显示两张。
            for (int i = 0; i < 2 && !list.isEmpty(); i++) {
                adapter.add(list.poll());
            }
        } else {
            // With nothing queued at a swipe, a loading dialog is shown and page 1 is fetched
            // again; that reply runs checkCard, which adds one card because the adapter is not
            // empty.
            if(list.isEmpty()){
                clickTime=System.currentTimeMillis();
                homeDialog = MyDialog.createLoadingDialog(getActivity(), "");
                homeDialog.show();
                page = 1;
                GetUserListPage();
            }else{
                adapter.add(list.poll());
            }
            // Runs after the card has been polled, so the next page is asked for while one card is
            // still waiting.
            if (list.size() == 1) {
                page++;
                GetUserListPage();
            }
        }
    }

    /**
     * Both swipe directions only move the next queued card onto the stack.
     */
    @Override
    public void onLeft() {
        Log.i("Swipeable Cards", "I onLeft the card");
        checkCard();

    }

    @Override
    public void onRight() {
        Log.i("Swipeable Cards", "I onRight the card");
        checkCard();

    }
    /**
     * Opens the tapped user's details through this fragment's startActivityForResult, so the
     * result comes back to onActivityResult here.
     */
    @Override
    public void OnClickListener(CardModel cardModel) {
        Intent intent=new Intent();
        intent.putExtra("userId",cardModel.getUserid());
        Log.e("userId", cardModel.getUserid());
        intent.putExtra("name", cardModel.getNickName());
        intent.putExtra("home", true);
        intent.setClass(getActivity(), UserDtlActivity.class);
        startActivityForResult(intent,1);
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data may be null when the detail screen closes without an intent, so the log guards it.
        Log.e("home", (data == null ? null : data.getStringExtra("userId"))+"");
        // On RESULT_OK the waiting user ids are logged and the adapter is told to redraw; neither
        // the queue nor the adapter contents are changed here.
        if ((resultCode == Activity.RESULT_OK)) {
            for (int i = 0; i < list.size(); i++) {
                Log.e("list"+i, list.get(i).getUserid());
                
            }
            adapter.notifyDataSetChanged();
        }
        
    }

}
