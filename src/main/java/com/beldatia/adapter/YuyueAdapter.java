/*
 * Shows booking records as list rows and drives refund, payment and delete actions on them through
 * SOAP web services. getView fills each row from one record and the first of its receiving users,
 * then wires taps to confirmation dialogs. Confirmed dialogs call the private request methods.
 * Each request method builds a new MyHandler into the shared handler field and passes it to a new
 * SoapMgr stored in soapMgr; its success callback reads the reply back through that field. Replies
 * are a JSON array whose first object carries "Result", and on success the adapter edits the
 * shared list in place and calls notifyDataSetChanged to redraw.
 */
package com.beldatia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.UserDtlActivity;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.DateUtils;
import com.beldatia.util.ImageLoader;
import com.beldatia.vo.GetDatingRecordBespeakResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class YuyueAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<GetDatingRecordBespeakResponse> list;
	/**
	 * Callback of the most recent request; each request method overwrites it before creating its
	 * SoapMgr.
	 */
	private MyHandler handler;
	/**
	 * Overwritten by each request method; success callbacks read the server reply from it, so it
	 * has to still refer to the SoapMgr whose callback is running.
	 */
	private SoapMgr soapMgr;
	
	/**
	 * The list reference itself is kept, so in-place edits and removals made by the request
	 * methods are visible to whoever passed it in.
	 */
	public YuyueAdapter(Context context, ArrayList<GetDatingRecordBespeakResponse> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids of later rows shift by one when a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder
		// stored in the tag and keep any value a branch below leaves unset.
		if(convertView==null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_yuyue, null);
			
			viewHolder = new ViewHolder();
			viewHolder.typeImg = (ImageView) convertView.findViewById(R.id.yuyue_type_img);
			viewHolder.typeTxt = (TextView) convertView.findViewById(R.id.yuyue_type_txt);
			viewHolder.currency = (TextView) convertView.findViewById(R.id.yuyue_currency);
			viewHolder.description = (TextView) convertView.findViewById(R.id.yuyue_des);
			viewHolder.delete = (TextView) convertView.findViewById(R.id.yuyue_delete);
			viewHolder.startTime = (TextView) convertView.findViewById(R.id.yuyue_starttime);
			viewHolder.endTime = (TextView) convertView.findViewById(R.id.yuyue_endtime);
			viewHolder.name = (TextView) convertView.findViewById(R.id.yuyue_name);
			viewHolder.addTime = (TextView) convertView.findViewById(R.id.yuyue_time);
			viewHolder.headImg = (ImageView) convertView.findViewById(R.id.yuyue_header_img);
			viewHolder.state0 = (TextView) convertView.findViewById(R.id.yuyue_state_0);
			viewHolder.state1 = (TextView) convertView.findViewById(R.id.yuyue_state_1);
			viewHolder.state2 = (TextView) convertView.findViewById(R.id.yuyue_state_2);
			viewHolder.state3 = (TextView) convertView.findViewById(R.id.yuyue_state_3);
			viewHolder.ly = (LinearLayout) convertView.findViewById(R.id.yy_ly);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The task type arrives as a numeric string and parseInt throws NumberFormatException on
		// other text. Codes 1 to 7 choose an icon and label, e.g. "3" gives the travel icon and
		// 旅行. Any other code leaves both views as the recycled row had them.
		switch (Integer.parseInt(list.get(position).getTaskNameArray())) {
		case 1:
			viewHolder.typeImg.setImageResource(R.drawable.ico_jzx_s);
			viewHolder.typeTxt.setText("兼职");
			break;
		case 2:
			viewHolder.typeImg.setImageResource(R.drawable.ico_gy_s);
			viewHolder.typeTxt.setText("公益");
			break;
		case 3:
			viewHolder.typeImg.setImageResource(R.drawable.ico_lxx_s);
			viewHolder.typeTxt.setText("旅行");
			break;
		case 4:
			viewHolder.typeImg.setImageResource(R.drawable.ico_ydx_s);
			viewHolder.typeTxt.setText("运动");
			break;
		case 5:
			viewHolder.typeImg.setImageResource(R.drawable.ico_jyx_s);
			viewHolder.typeTxt.setText("交友");
			break;
		case 6:
			viewHolder.typeImg.setImageResource(R.drawable.ico_xxx_s);
			viewHolder.typeTxt.setText("学习");
			break;
		case 7:
			viewHolder.typeImg.setImageResource(R.drawable.ico_ylx_s);
			viewHolder.typeTxt.setText("娱乐");
			break;
		default:
			break;
		}
		
		Log.e("tag", list.get(position).toString());
		
		// Only the first receiving user is shown, so get(0) needs at least one entry. For states
		// "0" to "3", exactly one of the four state views becomes visible; any other state changes
		// none of them.
		if(list.get(position).getReceiveTaskUsers().get(0).getReceiveState().equals("0")){
			viewHolder.state0.setVisibility(View.VISIBLE);
			viewHolder.state1.setVisibility(View.GONE);
			viewHolder.state2.setVisibility(View.GONE);
			viewHolder.state3.setVisibility(View.GONE);
		}else if(list.get(position).getReceiveTaskUsers().get(0).getReceiveState().equals("1")){
			viewHolder.state0.setVisibility(View.GONE);
			viewHolder.state1.setVisibility(View.VISIBLE);
			viewHolder.state2.setVisibility(View.GONE);
			viewHolder.state3.setVisibility(View.GONE);
		}else if(list.get(position).getReceiveTaskUsers().get(0).getReceiveState().equals("2")){
			viewHolder.state0.setVisibility(View.GONE);
			viewHolder.state1.setVisibility(View.GONE);
			viewHolder.state2.setVisibility(View.VISIBLE);
			viewHolder.state3.setVisibility(View.GONE);
		}else if(list.get(position).getReceiveTaskUsers().get(0).getReceiveState().equals("3")){
			viewHolder.state0.setVisibility(View.GONE);
			viewHolder.state1.setVisibility(View.GONE);
			viewHolder.state2.setVisibility(View.GONE);
			viewHolder.state3.setVisibility(View.VISIBLE);
			// State 3 also shows the user's login name, restyled as black text on white.
			viewHolder.state3.setText(list.get(position).getReceiveTaskUsers().get(0).getLoginName());
			viewHolder.state3.setBackgroundResource(R.color.white);
			viewHolder.state3.setTextColor(context.getResources().getColor(R.color.bg_black));
		}
		
		// Refund state 0, 1 and 2 map to 退款 (refund), 退款中 (refunding) and 已退款 (refunded); a
		// non-numeric state throws here.
		switch (Integer.parseInt(list.get(position).getRefundState())) {
		case 0:
			viewHolder.delete.setText("退款");
			break;
		case 1:
			viewHolder.delete.setText("退款中");
			break;
		case 2:
			viewHolder.delete.setText("已退款");
			break;
		default:
			break;
		}
		
		// Shows only the integer part of the money: "12.50" split on the escaped dot gives "12".
		// An unescaped "." would be a regex matching every character.
		viewHolder.currency.setText(list.get(position).getTaskMoney().split("\\.")[0]);
		viewHolder.description.setText(list.get(position).getTaskDescription());
		viewHolder.startTime.setText(DateUtils.dateToString3(list.get(position).getStartTime(), "yyyy/MM/dd HH:mm:ss"));
		viewHolder.endTime.setText(DateUtils.dateToString3(list.get(position).getEndTime(), "yyyy/MM/dd HH:mm:ss"));
		viewHolder.name.setText(list.get(position).getReceiveTaskUsers().get(0).getNickName());
		viewHolder.addTime.setText(DateUtils.timeLogic(list.get(position).getReceiveTaskUsers().get(0).getAddTime()));
		
		// An empty URL falls back to the default head image; isEmpty would throw on a null URL.
		if(!list.get(position).getReceiveTaskUsers().get(0).getImageUrl().isEmpty()){
			ImageLoader.getInstances(context).DisplayImage(list.get(position).getReceiveTaskUsers().get(0).getImageUrl(), viewHolder.headImg);
		}else{
			viewHolder.headImg.setImageResource(R.drawable.user_head);
		}
		// Reattached on every bind so the captured position and its user id match the row now
		// shown.
		viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userId", list.get(position).getReceiveTaskUsers().get(0).getUserid());
				intent.setClass(context, UserDtlActivity.class);
				context.startActivity(intent);
			}
		});
		
		// Only records still at refund state 0 get the refund dialog; other states clear the
		// listener so a recycled view cannot start a refund for the row it showed before.
		if(Integer.parseInt(list.get(position).getRefundState()) == 0){
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("               是否确认退款");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {

							refundStateByID(list.get(position).getId(), position);
							
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
					builder.show();
				}
			});
		} else {
			viewHolder.delete.setOnClickListener(null);
		}
		
		// Captured into a final local so the anonymous listener below can use it.
		final ViewHolder holder = viewHolder;
		viewHolder.state2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The row switches to state 3 as soon as the tap happens, before the dialog is
				// answered; confirm sends the payment and cancel redraws from the unchanged list.
				holder.state0.setVisibility(View.GONE);
				holder.state1.setVisibility(View.GONE);
				holder.state2.setVisibility(View.GONE);
				holder.state3.setVisibility(View.VISIBLE);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确认付款");
				builder.setMessage("确认付款后，对方将能收到您的付款时间币，是否确认付款");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// On a true Result this also moves the receive state to "3" on the server
						// and in the list.
						reduceTimeGoldByUserid(position);
						
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Cancelling adds the task money back to the logged-in user's time gold
						int number = Integer.parseInt(list.get(position).getTaskMoney().split("\\.")[0]);
						int timeGold = Integer.parseInt(MyApplication.getInstance().getLoginUserInfo().getTimeGold());
						// Example: money "5.00" gives 5 and time gold "20" becomes "25". A time
						// gold string that is not an integer makes parseInt throw.
						MyApplication.getInstance().getLoginUserInfo().setTimeGold((timeGold+number)+"");
						notifyDataSetChanged(); // and shows the row as it was before the tap
						
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		
		viewHolder.ly.setLongClickable(true);
		// A Handler on the current thread's looper shows the delete dialog 1000 ms after the long
		// press; returning true consumes the press so no click follows it.
		viewHolder.ly.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("               是否确认删除");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								DeleteReleaseTaskListByID(position);
								
								dialog.dismiss();
							}
						});
						
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								dialog.dismiss();
							}
						});
						
						builder.show();
					}
				}, 1000);
				
				return true;
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder{
		private ImageView typeImg;
		private TextView typeTxt;
		private TextView currency;
		private TextView description;
		private TextView delete;
		private TextView startTime;
		private TextView endTime;
		private TextView name;
		private TextView addTime;
		private ImageView headImg;
		private TextView state0;
		private TextView state1;
		private TextView state2;
		private TextView state3;
		private LinearLayout ly;
	}
	
	/**
	 * Sends the record id. On success the server's "Result" text becomes the row's refund state,
	 * which getView parses as an integer, so it needs to be numeric. The server's message is shown
	 * in a dialog. Failure and JSON errors change nothing.
	 */
	private void refundStateByID(String id, final int groupPosition){
		SoapObject soapParam = new SoapObject("http://webservice.app.example/", "RefundStateByID");
		soapParam.addProperty("id", id);
		handler = new MyHandler() {
			
			@Override
			public void success(Message msg) {
				
				// The first property of the SOAP reply holds the JSON array text.
				final String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					final String result = jsonObject.getString("Result");
					String message = jsonObject.getString("message");
					
					// The row is redrawn before the dialog shows, so its label already reflects
					// the new state.
					list.get(groupPosition).setRefundState(result);
					notifyDataSetChanged();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(message);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
					builder.create().show();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Message msg) {
				
			}
		};
		soapMgr = new SoapMgr(context, null, null, "RefundStateByID", soapParam, handler, true, true);
	}
	
	/**
	 * Builds a one-element JSON array string, e.g. [{"receiveState":"3","id":"42"}], and sends it.
	 * On a true Result it copies the state into the first receiving user; values other than "1",
	 * "2" or "3" leave the list as it was.
	 */
	private void updateReceiveTaskByID(final String receiveState, String id, final int position){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("receiveState", receiveState);
			jsonObject.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String jsonStr = "["+jsonObject.toString()+"]";
		
		SoapObject soapParam = new SoapObject("http://webservice.app.example/", "UpdateReceiveTaskByID");
		soapParam.addProperty("json", jsonStr);
		handler = new MyHandler() {
			
			@Override
			public void success(Message msg) {
				
				final String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();

				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					boolean result = jsonObject.getBoolean("Result");

					// A false Result shows a toast and a JSON error is only logged; both return
					// without touching the list.
					if(result == false){
						T.showShort(context, "状态修改失败");
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				// The row is redrawn only after a confirmed success, so the visible state follows
				// the server.
				if(receiveState.equals("1")){
					list.get(position).getReceiveTaskUsers().get(0).setReceiveState("1");
				}else if(receiveState.equals("2")){
					list.get(position).getReceiveTaskUsers().get(0).setReceiveState("2");
				}else if(receiveState.equals("3")){
					list.get(position).getReceiveTaskUsers().get(0).setReceiveState("3");
				}
				notifyDataSetChanged();

			}
			
			@Override
			public void failed(Message msg) {
				
			}
		};
		soapMgr = new SoapMgr(context, null, null, "UpdateReceiveTaskByID", soapParam, handler, true, true);
	}
	
	/**
	 * Sends the integer part of the task money, the receive record id, the logged-in user's id,
	 * the other user's id and rs. A false Result shows a toast and redraws, which restores the
	 * state views that the state 2 tap had hidden. A JSON error returns with the row still showing
	 * state 3.
	 */
	protected void reduceTimeGoldByUserid(final int position) {
		SoapObject soapParam = new SoapObject("http://webservice.app.example/", "FKReceiveTask");
		soapParam.addProperty("SumMoney", list.get(position).getTaskMoney().split("\\.")[0]);
		soapParam.addProperty("id", list.get(position).getReceiveTaskUsers().get(0).getId());
		soapParam.addProperty("myuserid", MyApplication.getInstance().getLoginUserInfo().getUserid());
		soapParam.addProperty("dfuserid", list.get(position).getReceiveTaskUsers().get(0).getUserid());
		soapParam.addProperty("rs", list.get(position).getRs());
		handler = new MyHandler() {
			
			@Override
			public void success(Message msg) {

				String json = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("json", json);
				try {
					JSONArray array = new JSONArray(json);
					JSONObject object = array.getJSONObject(0);
					if(!object.getBoolean("Result")){
						T.showShort(context, "付款失败");
						notifyDataSetChanged();
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}
				// On success the toast is shown for 1000 ms before the state update request is
				// made.
				T.show(context, "付款成功", 1000);
				
				// Chains a second request, which replaces handler and soapMgr; the reply of this
				// call has already been read above, so that order is required.
				updateReceiveTaskByID("3",list.get(position).getReceiveTaskUsers().get(0).getId(), position);
				Log.e("TimeGold", MyApplication.getInstance().getLoginUserInfo().getTimeGold());
			}
			
			@Override
			public void failed(Message msg) {
				
			}
		};
		soapMgr = new SoapMgr(context, null, null, "FKReceiveTask", soapParam, handler, true, true);
	}
	
	/**
	 * Sends the task id of the first receiving user. The position is the one captured when the row
	 * was bound, so the row that is removed is the one at that index when the reply arrives.
	 */
	public void DeleteReleaseTaskListByID(final int position){
		SoapObject soapParam = new SoapObject("http://webservice.app.example/", "DeleteReleaseTaskListByID");
		soapParam.addProperty("id", list.get(position).getReceiveTaskUsers().get(0).getTaskid());
		Log.e("Id", list.get(position).getReceiveTaskUsers().get(0).getTaskid());
		handler = new MyHandler() {
			
			@Override
			public void success(Message msg) {

				final String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					String str = jsonArray.get(0).toString();
					JSONObject jsonObject = new JSONObject(str);
					Log.e("json", jsonObject.toString());
					// Result is compared as text: any value other than "false" counts as success.
					if(!jsonObject.getString("Result").equals("false")){
						T.show(context, "删除成功", 1000);
						notifyDataSetChanged();
					}else{
						T.show(context, "删除失败", 1000);
						return;
					}
					// Removing shifts every later row down one place, and their position-based ids
					// shift with them.
					list.remove(position);
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Message msg) {
				
			}
		};
		soapMgr = new SoapMgr(context, null, null, "DeleteReleaseTaskListByID", soapParam, handler, false, true);
	}
}
