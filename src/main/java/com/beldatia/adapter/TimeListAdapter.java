/*
 * Fills each row of a task list shown by a fragment with the publisher's avatar and name, the
 * posting age, the task type icon, the description, the start and end times, the reward, and the
 * needed and grabbed head counts. Tapping the description area opens the task detail screen for a
 * result, and tapping the avatar opens the publisher's profile. The grab button builds a JSON
 * request and sends it through SoapMgr as AddReceiveTask. On a non-zero Result, the handler marks
 * the item grabbed, adds one to its grabbed count in the fragment's list and refreshes the
 * fragment's adapter. The handler and soapMgr fields are replaced on every grab request.
 */
package com.beldatia.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatia.R;
import com.beldatia.activity.TimeDtlActivity;
import com.beldatia.activity.UserDtlActivity;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.fragment.FragmentTime;
import com.beldatia.util.DateUtils;
import com.beldatia.util.ImageLoader;
import com.beldatia.vo.GetReleaseTaskListResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TimeListAdapter extends BaseAdapter{

	/**
	 * The owning fragment supplies the Activity for inflating views, loading images and starting
	 * screens, and its list and adapter fields receive updates after a grab.
	 */
	private FragmentTime mContext;
	private List<GetReleaseTaskListResponse> dataList;
	private SoapMgr soapMgr;
	
	public TimeListAdapter(FragmentTime context, List<GetReleaseTaskListResponse> dataList) {
		super();
		this.mContext = context;
		this.dataList = dataList;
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

	
	/**
	 * Neither this method nor addItem calls notifyDataSetChanged, so the caller has to do it
	 * before the list shows the change.
	 */
	public void  removeItem(int index){
		dataList.remove(index);
	} 
	public void addItem(GetReleaseTaskListResponse userInfo)
	{
		dataList.add(userInfo);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TimeItemViewHolder tvh = null;
		if(convertView == null){
			// On first use the row layout is inflated without a parent, and its child views are
			// cached in a holder stored as the tag, so that recycled rows skip findViewById.
			convertView = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.list_time_bar, null);
			tvh = new TimeItemViewHolder();
			tvh.headImg = (ImageView) convertView .findViewById(R.id.user_info_header_img);
			tvh.nickName =  (TextView) convertView .findViewById(R.id.time_dtl_name);
			tvh.timeTdt =  (TextView) convertView .findViewById(R.id.time_dtl_time);
			tvh.typeImg = (ImageView) convertView .findViewById(R.id.time_dtl_type_img);
			tvh.descript = (TextView) convertView .findViewById(R.id.descript_tv);
			tvh.timeGold = (TextView) convertView .findViewById(R.id.time_dtl_currency);
			tvh.startTimeTv = (TextView) convertView .findViewById(R.id.time_dtl_starttime);
			tvh.endTimeTv = (TextView) convertView .findViewById(R.id.time_dtl_endtime);
			tvh.countPerson = (TextView) convertView .findViewById(R.id.time_dtl_need_person);//总共人数
			tvh.confirmPerson = (TextView) convertView .findViewById(R.id.sucees_tv);//已抢人数
			tvh.confirm = (TextView) convertView .findViewById(R.id.time_qiangdan);
			tvh.taskDesriptLy = (LinearLayout) convertView .findViewById(R.id.task_desript_ly);
			convertView .setTag(tvh);
		
		}
		else{
			tvh = (TimeItemViewHolder) convertView .getTag();
		}
		
		tvh.descript.setText(dataList.get(position).getTaskDescription());
		tvh.startTimeTv.setText(DateUtils.dateToString3(dataList.get(position).getStartTime(),"yyyy/MM/dd HH:mm:ss" ));
		tvh.endTimeTv.setText(DateUtils.dateToString3(dataList.get(position).getEndTime(),"yyyy/MM/dd HH:mm:ss" ));
		//去掉后边的无用信息，如3.0000
		tvh.timeGold.setText(dataList.get(position).getTaskMoney().split("\\.")[0]);
		tvh.countPerson.setText(dataList.get(position).getPeopleNumber());
		
		tvh.confirmPerson.setText(dataList.get(position).getQdrs());
		
		//用户头像URL
		if(!dataList.get(position).getUserHeadImg().isEmpty()){
			// An empty image URL falls back to the bundled default head picture, so a recycled row
			// never keeps another user's avatar.
			ImageLoader.getInstances(mContext.getActivity()).DisplayImage(dataList.get(position).getUserHeadImg(), tvh.headImg);
		}else{
			tvh.headImg.setImageResource(R.drawable.user_head);
		}
		
		
		tvh.nickName.setText(dataList.get(position).getNickName());
		//当前时间计算
		tvh.timeTdt.setText(DateUtils.timeLogic(dataList.get(position).getAddTime()));
		
		
		//设置按钮
		if(dataList.get(position).getUserid().equals(MyApplication.getInstance().getLoginUserInfo().getUserid())){
			tvh.confirm.setVisibility(View.INVISIBLE);//如果是自己显示隐藏确认按钮
		}else{
			tvh.confirm.setVisibility(View.VISIBLE);
			// A getSfqd value of "0" means the user has not grabbed this task yet. Any other value
			// shows the grabbed state. That branch clears the listener because a recycled row may
			// still hold a MyListener bound to an earlier position.
			if(dataList.get(position).getSfqd().equals("0")){
				//判断是否抢单
				tvh.confirm.setText("抢单");
				tvh.confirm.setBackgroundResource(R.drawable.shape_btn);
				tvh.confirm.setOnClickListener(new MyListener(position));
			}else{
				tvh.confirm.setText("已抢");
				tvh.confirm.setBackgroundResource(R.drawable.unshape_btn);
				tvh.confirm.setOnClickListener(null);
			}

		}
		/**
			 *任务类型分别为，1为兼职，2为公益，3为旅行，4为运动，5为交友，6为学习，7为娱乐
			 */
			switch(Integer.parseInt(dataList.get(position).getTaskNameArray())){
			// The type code comes from getTaskNameArray, parsed as an int. Codes 1 to 7 pick an
			// icon, and any other code leaves the icon as it was before this call.
			case 1:
				//兼职
				tvh.typeImg.setImageResource(R.drawable.btn_jz_g_d1);
				break;
				case 2:
					//公益
					tvh.typeImg.setImageResource(R.drawable.btn_gy_g_d1);
					break;
				case 3:
					//旅行
					tvh.typeImg.setImageResource(R.drawable.btn_lx_g_d1);
					break;
				case 4:
					//运动
					tvh.typeImg.setImageResource(R.drawable.btn_yd_g_d1);
					break;
				case 5:
					//交友
					tvh.typeImg.setImageResource(R.drawable.btn_jy_g_d1);
					break;
				case 6:
					//学习
					tvh.typeImg.setImageResource(R.drawable.btn_xx_g_d1);
					break;
				case 7:
					//娱乐
					tvh.typeImg.setImageResource(R.drawable.btn_yl_g_d1);
					break;
			}
			//点击id
			tvh.taskDesriptLy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the whole item under "userInfo" and its position, then starts the
					// detail screen with request code 6 from the fragment's Activity, so the
					// result goes to that Activity.
					Intent intent = new Intent(mContext.getActivity(),TimeDtlActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userInfo", dataList.get(position));
					intent.putExtras(bundle);
					intent.putExtra("position", position);//提交回调请求id
					mContext.getActivity().startActivityForResult(intent, 6);//进入详情界面
				}
			});
			//点击头像
			tvh.headImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext.getActivity(), UserDtlActivity.class);
					intent.putExtra("name", dataList.get(position).getNickName());
					intent.putExtra("userId", dataList.get(position).getUserid());
					mContext.getActivity().startActivity(intent);
				}
			});
			return convertView;
	}

	
	//抢单逻辑
	private void addReceiveTask(String taskid,final int position){
		// The request JSON holds the task id, the logged-in user's id, receiveState "0" and
		// boolReservation "false". If a put throws, the trace is printed and whatever was built so
		// far is still sent.
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("taskid", taskid);
			jo.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			jo.put("receiveState", "0");
			jo.put("boolReservation", "false");
			Log.e("jo", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = jo.toString();
		SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE,
				"AddReceiveTask");
		
		soapParam.addProperty("json", json);
		
		// The new handler replaces the field on every grab. When success runs it reads the SOAP
		// response through the soapMgr field, which is assigned only after this handler is built.
		handler = new MyHandler() {
			
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("jsonStr",jsonStr);
				try {
					// The response's first property is parsed as a JSON array, and only its first
					// object is checked. A Result of 0 or unparseable JSON returns with no toast
					// and no change to the item.
					JSONObject tempObject = (JSONObject) new JSONArray(jsonStr).get(0);
					if(tempObject.getInt("Result")== 0){
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				Toast.makeText(MyApplication.getInstance(), "抢单成功", Toast.LENGTH_SHORT).show();
				GetReleaseTaskListResponse tempItem = dataList.get(position);
				//修改 状态
				tempItem.setSfqd("1");
				// The grabbed count is stored as a string, so it is parsed, raised by one and
				// stored back, for example "2" becomes "3".
				int currentPeopleNumber = Integer.parseInt(dataList.get(position).getQdrs());
				//抢单人数+1
				tempItem.setQdrs(String.valueOf(currentPeopleNumber + 1));
				// The updated item is written into the fragment's own list, and the fragment's
				// adapter is told to redraw, so the row shows "已抢" and the new count.
				mContext.list.set(position, tempItem);
				mContext.adapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void failed(Message msg) {
			}
		};
		// The request is handed to SoapMgr together with soapParam and the handler, and the
		// manager is kept in the field that success reads from.
		soapMgr = new SoapMgr(mContext.getActivity(), null, null, "AddReceiveTask", soapParam, handler, true, true);
	}
	private MyHandler handler;
	
	
	/**
	 * Captures the row position when the row is bound, so the click acts on the item that was
	 * shown when the listener was set.
	 */
	private class MyListener implements View.OnClickListener {

		private int position;
		public MyListener( int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			//点击抢单，提交数据
			if((!dataList.get(position).getUserid().equals(MyApplication.getInstance().getLoginUserInfo().getUserid()))){
				// Ownership is checked again at click time before sending the grab request for
				// this item's id.
				addReceiveTask(dataList.get(position).getId(),position);
			}
		}

	}
	
	/**
	 * Caches the views of one row layout so that getView can rebind a recycled row.
	 */
	public static class TimeItemViewHolder {
		private ImageView headImg;
		private ImageView typeImg;
		private TextView confirm;//确定按钮
		private TextView nickName;
		private TextView timeTdt;
		private TextView descript;
		private TextView timeGold;
		private TextView startTimeTv;
		private TextView endTimeTv;
		private TextView countPerson;
		private TextView confirmPerson;
		private LinearLayout taskDesriptLy;
	}
	
}
