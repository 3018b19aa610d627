/*
 * Binds each task in a shared list to a row showing its description, start and end times,
 * whole-number money, person counts, avatar, relative post time, type icon and a grab button.
 * Tapping the grab button sends an AddReceiveTask SOAP request. A reply whose Result is nonzero
 * sets the item's sfqd to "1" and redraws the list, so the row shows as grabbed. Tapping the
 * description opens TimeDtlActivity with the item and its position under request code 5, which
 * FragmentTimes.onActivityResult checks. The list is the same instance FragmentTimes fills, so
 * changes made by either class appear after notifyDataSetChanged.
 */
package com.beldatia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.TimeDtlActivity;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.fragment.FragmentTimes;
import com.beldatia.util.DateUtils;
import com.beldatia.util.ImageLoader;
import com.beldatia.vo.GetReleaseTaskListResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TimesAdapter extends BaseAdapter {

	/**
	 * The same list object the fragment adds to and clears; the adapter keeps only the reference.
	 */
	private List<GetReleaseTaskListResponse> dataList;
	private FragmentTimes mContext;
	/**
	 * Both handler and soapMgr are replaced on every addReceiveTask call. The success callback
	 * reads whatever soapMgr holds at the moment it runs.
	 */
	private  MyHandler handler;
	private SoapMgr soapMgr;

	public TimesAdapter(FragmentTimes context,
			List<GetReleaseTaskListResponse> dataList) {
		this.dataList = dataList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TimeItemViewHolder tvh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.list_time_bar, null);
			tvh = new TimeItemViewHolder();
			tvh.headImg = (ImageView) convertView.findViewById(R.id.user_info_header_img);
			tvh.nickName = (TextView) convertView.findViewById(R.id.time_dtl_name);
			tvh.timeTdt = (TextView) convertView.findViewById(R.id.time_dtl_time);
			tvh.typeImg = (ImageView) convertView.findViewById(R.id.time_dtl_type_img);
			tvh.descript = (TextView) convertView.findViewById(R.id.descript_tv);
			tvh.timeGold = (TextView) convertView.findViewById(R.id.time_dtl_currency);
			tvh.startTimeTv = (TextView) convertView.findViewById(R.id.time_dtl_starttime);
			tvh.endTimeTv = (TextView) convertView.findViewById(R.id.time_dtl_endtime);
			tvh.countPerson = (TextView) convertView.findViewById(R.id.time_dtl_need_person);
			tvh.confirmPerson = (TextView) convertView.findViewById(R.id.sucees_tv);
			tvh.confirm = (TextView) convertView.findViewById(R.id.time_qiangdan);
			tvh.taskDesriptLy = (LinearLayout) convertView.findViewById(R.id.task_desript_ly);
			convertView.setTag(tvh);
		} else {
			tvh = (TimeItemViewHolder) convertView.getTag();
		}

		tvh.descript.setText(dataList.get(position).getTaskDescription());
		tvh.startTimeTv.setText(DateUtils.dateToString3(dataList.get(position)
				.getStartTime(), "yyyy/MM/dd HH:mm:ss"));
		tvh.endTimeTv.setText(DateUtils.dateToString3(dataList.get(position)
				.getEndTime(), "yyyy/MM/dd HH:mm:ss"));
		// Keeps only the text before the first dot, so "15.50" shows as "15"; a value with no dot
		// shows unchanged.
		tvh.timeGold.setText(dataList.get(position).getTaskMoney().split("\\.")[0]);
		tvh.countPerson.setText(dataList.get(position).getPeopleNumber());
		tvh.confirmPerson.setText(dataList.get(position).getQdrs());
		// An empty avatar URL falls back to the default drawable. Both branches set an image so a
		// recycled row never keeps another user's avatar.
		if (!dataList.get(position).getUserHeadImg().isEmpty()) {
			ImageLoader.getInstances(mContext.getActivity())
					.DisplayImage(
							dataList.get(position).getUserHeadImg(),
							tvh.headImg);
		} else {
			tvh.headImg.setImageResource(R.drawable.user_head);
		}

		tvh.nickName.setText(dataList.get(position).getNickName());
		tvh.timeTdt.setText(DateUtils
				.timeLogic(dataList.get(position).getAddTime()));
		//是否抢过 0 表示没有 1 表示抢过了 
		if (dataList.get(position).getSfqd().equals("0")) {
			tvh.confirm.setText("抢单");
			tvh.confirm.setBackgroundResource(R.drawable.shape_btn);
			tvh.confirm.setOnClickListener(new MyListener(position));
		} else {
			tvh.confirm.setText("已抢");
			tvh.confirm.setBackgroundResource(R.drawable.unshape_btn);
			tvh.confirm.setOnClickListener(null);
		}
		
		// Codes 1 to 7 select an icon; any other number leaves the image the recycled row already
		// had. Text that is not numeric makes parseInt throw NumberFormatException.
		switch (Integer.parseInt(dataList.get(position).getTaskNameArray())) {
		case 1:
			tvh.typeImg.setImageResource(R.drawable.btn_jzx_d);
			break;
		case 2:
			tvh.typeImg.setImageResource(R.drawable.btn_gyx_d);
			break;
		case 3:
			tvh.typeImg.setImageResource(R.drawable.btn_lxx_d);
			break;
		case 4:
			tvh.typeImg.setImageResource(R.drawable.btn_ydx_d);
			break;
		case 5:
			tvh.typeImg.setImageResource(R.drawable.btn_jyx_d);
			break;
		case 6:
			tvh.typeImg.setImageResource(R.drawable.btn_xxx_d);
			break;
		case 7:
			tvh.typeImg.setImageResource(R.drawable.btn_ylx_d);
			break;

		default:
			break;
		}
		tvh.taskDesriptLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext.getActivity(),TimeDtlActivity.class);
				Bundle bundle=new Bundle();
				// The item goes into the Bundle as a Serializable under "userInfo", and its
				// position as an int extra. The activity is started with request code 5.
				bundle.putSerializable("userInfo",dataList.get(position));
				intent.putExtras(bundle);
				intent.putExtra("position",position);
				mContext.getActivity().startActivityForResult(intent,5);
			}
		});
		return convertView;
	}

	public static class TimeItemViewHolder {
		private TextView descript;
		private TextView nickName;
		private TextView timeTdt;
		private TextView startTimeTv;
		private TextView endTimeTv;
		private TextView timeGold;
		private TextView countPerson;
		private TextView confirmPerson;
		private TextView confirm;
		private ImageView headImg,typeImg;
		private LinearLayout taskDesriptLy;
	}

//	任务抢单
	private class MyListener implements View.OnClickListener{

		/**
		 * The row position captured at bind time; it indexes dataList when the button is clicked.
		 */
		private int position;

		public MyListener(int position) {
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			addReceiveTask(dataList.get(position).getId(),position);
		}
	}

	/**
	 * 提交抢单请求
	 * @param taskid 任务id
	 * @param position 列表中的位置
	 */
	private void addReceiveTask( String taskid,final int position) {
		// A JSONException from put is only printed; the request is still built from whatever
		// fields were already added.
		JSONObject jo = new JSONObject();
		try {
			jo.put("taskid", taskid);
			jo.put("userid", MyApplication
					.getInstance().getLoginUserInfo().getUserid());
			jo.put("receiveState", "0");
			jo.put("boolReservation", "false");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = jo.toString();
		SoapObject soapParam = new SoapObject("http://app.webservice.example/", "AddReceiveTask");
		soapParam.addProperty("json", json);
		handler=new MyHandler() {

			@Override
			public void success(Message msg) {
				// The reply's first property is a JSON array whose first object holds an integer
				// Result. A Result of 0 shows a failure message and leaves the row unchanged; a
				// parse error also returns early.
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				try {
					JSONArray jsonArr = new JSONArray(jsonStr);
					JSONObject resultObj = (JSONObject) jsonArr.get(0);
					int resultInt = resultObj.getInt("Result");
					if (resultInt == 0) {
						T.showShort(mContext.getActivity(), "抢单失败");
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// Setting "1" and notifying makes the next getView show the grabbed label and
				// remove the click listener.
				dataList.get(position).setSfqd("1");
				notifyDataSetChanged();
			}

			// Failures do nothing, so the row stays grabbable.
			@Override
			public void failed(Message msg) {

			}
		};

		// The success callback reads this field, so it has to be assigned here for the reply to be
		// read.
		soapMgr = new SoapMgr(mContext.getActivity(), null, null,
				"AddReceiveTask", soapParam, handler, true, true);
	}

}
