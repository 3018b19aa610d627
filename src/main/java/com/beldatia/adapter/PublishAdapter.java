/*
 * Binds a publisher's posted tasks to an expandable list. Each group row is one task with its
 * price, type, times and refund state. Each child row is one user who took the task, with buttons
 * that match that user's progress. Taps open confirmation dialogs or other activities, or send
 * SOAP requests, and each request method builds a MyHandler whose success callback parses a JSON
 * array reply, updates the shared list in place and calls notifyDataSetChanged so the rows redraw.
 * A taker moves from pending to rejected or accepted, then through payment to the state that shows
 * the evaluation button; the handler and soapMgr fields are reassigned by every request.
 */
package com.beldatia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.EvaluateActivity;
import com.beldatia.activity.PublishActivity;
import com.beldatia.activity.TimeDtlActivity2;
import com.beldatia.activity.UserDtlActivity;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.ImageLoader;
import com.beldatia.vo.GetDatingRecordLaunch;
import com.beldatia.vo.ReceiveTaskUsers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Group and child ids are plain positions and hasStableIds returns false, so an id only identifies
 * a row until the data changes.
 */
public class PublishAdapter extends BaseExpandableListAdapter{
	private Context context;
	/**
	 * Held by reference, not copied: refunds, state changes and deletions made here write straight
	 * into the caller's list.
	 */
	private List<GetDatingRecordLaunch> list;
	/**
	 * Reassigned by each request method; the newest handler is the one given to the newest
	 * SoapMgr.
	 */
	private MyHandler handler;
	/**
	 * Assigned at the end of each request method; success callbacks read the server reply through
	 * this field rather than through a local variable.
	 */
	private SoapMgr soapMgr;
	private LayoutInflater inflater;

	
	public PublishAdapter(Context context, List<GetDatingRecordLaunch> list) {
		this.context = context;
		this.list = list;
		// Created once here and reused to inflate every group and child row.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every task must carry a non-null taker list; a task nobody took has zero children.
		return list.get(groupPosition).getReceiveTaskUsers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getReceiveTaskUsers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		// Row recycling: a fresh row is inflated and its views looked up once, then the holder is
		// stored as the tag so reused rows skip findViewById.
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView =  inflater.inflate(R.layout.list_item_publish, null);
			groupViewHolder.countMoney = (TextView) convertView.findViewById(R.id.textView10);
			groupViewHolder.descript = (TextView) convertView.findViewById(R.id.textView8);
			groupViewHolder.selectTypeTv =  (TextView) convertView.findViewById(R.id.textView1);
			groupViewHolder.selectTypeiV =  (ImageView) convertView.findViewById(R.id.imageView2);
			groupViewHolder.startTime =  (TextView) convertView.findViewById(R.id.textView2);
			groupViewHolder.endTime =  (TextView) convertView.findViewById(R.id.textView3);
			groupViewHolder.delete =  (TextView) convertView.findViewById(R.id.publish_delete);
			groupViewHolder.ly =  (LinearLayout) convertView.findViewById(R.id.sure_ly);
			convertView.setTag(groupViewHolder);
		}else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Shows only the integer part of the price: "25.50" splits on the literal dot into "25"
		// and "50", and index 0 keeps "25"; a value with no dot, such as "25", is shown as it is.
		groupViewHolder.countMoney.setText(list.get(groupPosition).getTaskMoney().split("\\.")[0]);
		groupViewHolder.descript.setText(list.get(groupPosition).getTaskDescription());
		// The task type arrives as a numeric string and must parse as an int, or
		// NumberFormatException ends the bind; codes 1 to 7 each pick an icon and a label, and any
		// other code leaves whatever icon and label the recycled row last had.
		switch (Integer.parseInt(list.get(groupPosition).getTaskNameArray())) {
		case 1:
			groupViewHolder.selectTypeiV.setImageResource( R.drawable.ico_jzx_s);
			groupViewHolder.selectTypeTv.setText("兼职");
			break;
		case 2:
			groupViewHolder.selectTypeiV.setImageResource( R.drawable.ico_gy_s);	
			groupViewHolder.selectTypeTv.setText("公益");
			break;
		case 3:
			groupViewHolder.selectTypeiV.setImageResource( R.drawable.ico_lxx_s);
			groupViewHolder.selectTypeTv.setText("旅行");
			break;
		case 4:
			groupViewHolder.selectTypeiV.setImageResource( R.drawable.ico_ydx_s);
			groupViewHolder.selectTypeTv.setText("运动");
			break;
		case 5:
			groupViewHolder.selectTypeiV.setImageResource( R.drawable.ico_jyx_s);
			groupViewHolder.selectTypeTv.setText("交友");
			break;
		case 6:
			groupViewHolder.selectTypeiV.setImageResource( R.drawable.ico_xxx_s);
			groupViewHolder.selectTypeTv.setText("学习");
			break;
		case 7:
			groupViewHolder.selectTypeiV.setImageResource(R.drawable.ico_ylx_s);
			groupViewHolder.selectTypeTv.setText("娱乐");
			break;

		default:
			break;
		}
		
		groupViewHolder.startTime.setText(list.get(groupPosition).getStartTime());
		groupViewHolder.endTime.setText(list.get(groupPosition).getEndTime());
		
		// Refund states 0, 1 and 2 pick the button label; refundStateByID later stores the
		// server's Result string in this field, so that string also has to parse as an int here.
		switch (Integer.parseInt(list.get(groupPosition).getRefundState())) {
		case 0:
			groupViewHolder.delete.setText("退款");
			break;
		case 1:
			groupViewHolder.delete.setText("退款中");
			break;
		case 2:
			groupViewHolder.delete.setText("已退款");
			break;
		default:
			break;
		}
		
		/** 点击退款 */
		if (Integer.parseInt(list.get(groupPosition).getRefundState()) == 0) {
			// Only refund state 0 gets a refund action, and it asks for confirmation before
			// calling refundStateByID with this task's id and group position.
			groupViewHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("               是否确认退款");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							refundStateByID(list.get(groupPosition).getId(),groupPosition);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			});
		} else {
			// recycled views must not keep the refund action of another row
			groupViewHolder.delete.setOnClickListener(null);
		}
		// A long press on the row body shows a delete confirmation one second later, posted
		// through a new Handler; returning true consumes the long press, so the click listener set
		// below does not also open the detail page.
		groupViewHolder.ly.setLongClickable(true);
		/** 长按删除 */
		groupViewHolder.ly.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("               是否确认删除");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								deleteReceiveTaskByID(list.get(groupPosition).getId(),groupPosition);
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
		
		// A plain tap passes the whole task object as the Serializable extra "userInfo", plus its
		// group position, to the detail activity.
		groupViewHolder.ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TimeDtlActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userInfo", list.get(groupPosition));
				intent.putExtras(bundle);
				intent.putExtra("position", groupPosition);
				context.startActivity(intent);
			}
		});
		// A task with no takers shows an extra view in its group row.
		if (list.get(groupPosition).getReceiveTaskUsers().size() == 0) {
			convertView.findViewById(R.id.is_visibility_vw).setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView =  inflater.inflate(R.layout.list_item_publish_user,null);
			childViewHolder.myNickName = (TextView) convertView.findViewById(R.id.textView13);
			childViewHolder.myHeadImag = (ImageView) convertView.findViewById(R.id.user_info_header_img);
			childViewHolder.date = (TextView) convertView.findViewById(R.id.textView14);
			childViewHolder.accept = (TextView) convertView.findViewById(R.id.aceppt_tv);
			childViewHolder.unaccept = (TextView) convertView.findViewById(R.id.unaceppt_tv);
			childViewHolder.unaccepted = (TextView) convertView.findViewById(R.id.unaccept_tv);
			childViewHolder.pay = (TextView) convertView.findViewById(R.id.payment_tv);
			childViewHolder.evaluation = (TextView) convertView.findViewById(R.id.evaluation_tv);
			childViewHolder.end = (TextView) convertView.findViewById(R.id.end_tv);
			convertView.setTag(childViewHolder);
		}else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// A non-"0" sfpj shows only the end label. Otherwise receiveState picks the buttons: "0"
		// shows accept and reject, "1" the rejected label, "2" the pay button and "3" the
		// evaluation button. Accept is set INVISIBLE rather than GONE so it keeps its space in the
		// layout. A receiveState outside "0" to "3" changes no visibility.
		if (!list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getSfpj().equals("0")) {
			childViewHolder.accept.setVisibility(View.INVISIBLE);
			childViewHolder.unaccept.setVisibility(View.GONE);
			childViewHolder.unaccepted.setVisibility(View.GONE);
			childViewHolder.pay.setVisibility(View.GONE);
			childViewHolder.evaluation.setVisibility(View.GONE);
			childViewHolder.end.setVisibility(View.VISIBLE);
		}else {
			if (list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("0")) {
				childViewHolder.accept.setVisibility(View.VISIBLE);
				childViewHolder.unaccept.setVisibility(View.VISIBLE);
				childViewHolder.unaccepted.setVisibility(View.GONE);
				childViewHolder.pay.setVisibility(View.GONE);
				childViewHolder.evaluation.setVisibility(View.GONE);
				childViewHolder.end.setVisibility(View.GONE);
			}else if(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("1")){
				childViewHolder.accept.setVisibility(View.INVISIBLE);
				childViewHolder.unaccept.setVisibility(View.GONE);
				childViewHolder.unaccepted.setVisibility(View.VISIBLE);
				childViewHolder.pay.setVisibility(View.GONE);
				childViewHolder.evaluation.setVisibility(View.GONE);
				childViewHolder.end.setVisibility(View.GONE);
			}else if(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("2")){
				childViewHolder.accept.setVisibility(View.INVISIBLE);
				childViewHolder.unaccept.setVisibility(View.GONE);
				childViewHolder.unaccepted.setVisibility(View.GONE);
				childViewHolder.pay.setVisibility(View.VISIBLE);
				childViewHolder.evaluation.setVisibility(View.GONE);
				childViewHolder.end.setVisibility(View.GONE);
			}else if(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("3")){
				childViewHolder.accept.setVisibility(View.INVISIBLE);
				childViewHolder.unaccept.setVisibility(View.GONE);
				childViewHolder.unaccepted.setVisibility(View.GONE);
				childViewHolder.pay.setVisibility(View.GONE);
				childViewHolder.evaluation.setVisibility(View.VISIBLE);
				childViewHolder.end.setVisibility(View.GONE);
			}
		}
		childViewHolder.myNickName.setText(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getNickName());
		childViewHolder.date.setText(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getAddTime());
		// The avatar is loaded through the ImageLoader instance returned for this context.
		ImageLoader.getInstances(context).DisplayImage(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getImageUrl(), childViewHolder.myHeadImag);
		// Tapping the avatar opens that taker's profile, passing their user id and nickname.
		childViewHolder.myHeadImag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userId", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getUserid());
				intent.putExtra("name", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getNickName());
				intent.setClass(context, UserDtlActivity.class);
				context.startActivity(intent);
			}
		});
		
		/** 接受*/
		childViewHolder.accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accept sends receiveState "2", which on success switches this row to the pay
				// button.
				updateReceiveTaskByID("2",list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId(),groupPosition,childPosition);
			}
		});
		/**拒绝*/
		childViewHolder.unaccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reject sends "1", which on success leaves the row showing the rejected label.
				updateReceiveTaskByID("1",list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId(),groupPosition,childPosition);
			}
		});
		
		// Pay asks for confirmation first; on confirm, reduceTimeGoldByUserid sends the payment
		// and, once the server agrees, moves the row to state "3".
		childViewHolder.pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确认付款");
				builder.setMessage("确认付款后，对方将能收到您的付款时间币，是否确认付款");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	reduceTimeGoldByUserid(groupPosition, childPosition);
		                	dialog.dismiss();
		                }
		            });
		            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	dialog.dismiss();
		                }
		            });
		            builder.create().show();
			}
		});
		
		// Hands the task's fields, the taker's user id and both positions to EvaluateActivity; the
		// empty bundle adds no extras.
		childViewHolder.evaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvaluateActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				intent.putExtra("TaskTID",list.get(groupPosition).getId());
				intent.putExtra("TaskType", list.get(groupPosition).getTaskNameArray());
				intent.putExtra("Money", list.get(groupPosition).getTaskMoney());
				intent.putExtra("Description", list.get(groupPosition).getTaskDescription());
				intent.putExtra("StartTime",list.get(groupPosition).getStartTime());
				intent.putExtra("userId",list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getUserid());
				intent.putExtra("EndTime",list.get(groupPosition).getEndTime());
				intent.putExtra("GroupPosition", groupPosition);
				intent.putExtra("ChildPosition", childPosition);
				// Started for a result with request code 0 through a cast, so the adapter must be
				// built with a PublishActivity as its context, or this tap throws
				// ClassCastException.
				intent.putExtra("forWhat", "0");
				((PublishActivity)context).startActivityForResult(intent, 0);
			}
		});
		
		// The last child of a group shows an extra view at its bottom.
		if (isLastChild) {
			convertView.findViewById(R.id.isvisibility_view).setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; all their actions come from listeners on their inner views.
		return false;
	}
	
	/**
	 * Caches the group row's looked-up views so recycled rows skip findViewById.
	 */
	private class GroupViewHolder{
		private TextView countMoney;
		private TextView descript;
		private TextView selectTypeTv;
		private ImageView selectTypeiV;
		private TextView startTime;
		private TextView endTime;
		private TextView delete;
		private LinearLayout ly;
	}
	
	/**
	 * Caches the child row's views; getChildView toggles the six status views by the taker's
	 * state.
	 */
	private class ChildViewHolder{
		private TextView myNickName;
		private ImageView myHeadImag;
		private TextView date;
		/** 接受 */
		private TextView accept;
		/** 拒绝 */
		private TextView unaccept;
		/** 已拒绝 */
		private TextView unaccepted;
		
		private TextView pay;
		private TextView evaluation;
		private TextView end;
	}
	
	
	/**
	 * 更改用户接收状态接口
	 * 发布者入口
	 * @param receiveState
	 * @param id
	 * @param groupPosition
	 * @param childPosition
	 */
	private void updateReceiveTaskByID(final String receiveState,String id,final int groupPosition,final int childPosition) {
		// The request body is JSON array text holding one object, for example
		// [{"receiveState":"2","id":"17"}]. A JSONException from put is only printed, and the
		// request still goes out with whatever fields were added.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("receiveState", receiveState);
			jsonObject.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		final String jsonStr = "[" + jsonObject.toString() + "]";
		SoapObject soapParam = new SoapObject(
				"http://yue.app.webservice.example/", "UpdateReceiveTaskByID");
		soapParam.addProperty("json", jsonStr);
		// Success needs a JSON array reply whose first object has a boolean Result. A false or
		// unparsable reply leaves the list untouched. On true, only "1", "2" and "3" are written
		// back to the taker, and notifyDataSetChanged runs for any receiveState.
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				try {
		                JSONArray jsonArray =  new JSONArray(jsonStr);
		                JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
		                if (!jsonObject2.getBoolean("Result")) {
		                	return;
		                }
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				if (receiveState.equals("1")) {
					list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setReceiveState("1");
				}else if (receiveState.equals("2")) {
					list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setReceiveState("2");
				}else if (receiveState.equals("3")) {
					list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setReceiveState("3");
				}
				notifyDataSetChanged();
			}
			@Override
			public void failed(Message msg) {
			}
		};
		// The parameters and handler go only to this SoapMgr, and success reads the reply back
		// through the soapMgr field.
		soapMgr = new SoapMgr(context, null, null, "UpdateReceiveTaskByID",
				soapParam, handler, true, true);
	}
	/**
	 * 时间币扣除和帐本插入接口
	 * 发布者入口
	 * @param groupPosition groupView所在的位置
	 * @param childPosition childView 所在的位置
	 */
	protected void reduceTimeGoldByUserid(final int groupPosition,final int childPosition) {
		// SumMoney is the integer part of the task price, as shown in the group row. id is the
		// taker's record id, myuserid comes from the logged-in user, dfuserid is the taker's user
		// id, and rs is copied from the task.
		SoapObject soapParam = new SoapObject(
				"http://yue.app.webservice.example/", "FKReceiveTask");
		/** 时间币额 */
		soapParam.addProperty("SumMoney", list.get(groupPosition).getTaskMoney().split("\\.")[0]);
		/** ID */
		soapParam.addProperty("id", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId());
		soapParam.addProperty("myuserid",MyApplication.getInstance().getLoginUserInfo().getUserid());
		soapParam.addProperty("dfuserid",list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getUserid());
		soapParam.addProperty("rs", list.get(groupPosition).getRs());
		// Logs the same values that the request carries.
		Log.e("fk", "时间币:"+list.get(groupPosition).getTaskMoney().split("\\.")[0]+" id:"+list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId()+" 我的userid:"+MyApplication.getInstance().getLoginUserInfo().getUserid()+" 对方id:"+list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getUserid()+" 抢单人数"+list.get(groupPosition).getRs());
		// A Result of true shows the success toast and then calls updateReceiveTaskByID with "3",
		// so the row reaches the evaluation state only after that second request also succeeds; a
		// false Result shows the failure toast and stops there.
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String json = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("json", json);
				try {
					JSONArray jsonArray = new JSONArray(json);
		            JSONObject jsonObject2 = jsonArray.getJSONObject(0);
		            JSONObject jsonObject3 = (JSONObject) jsonArray.get(0);
		            if (jsonObject3.getBoolean("Result")) {
		            } else {
		            	T.showShort(context, "付款失败");
		            	return;
		            }
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				T.show(context, "付款成功", 1000);
				/** 付款成功后  更改用户接收状态为3 */
				updateReceiveTaskByID("3",list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId(),groupPosition,childPosition);
				Log.e("TimeGold", MyApplication.getInstance().getLoginUserInfo().getTimeGold());
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr = new SoapMgr(context, null, null, "FKReceiveTask",soapParam, handler, true, true);
	}
	
	/**
	 * 点击退款后的接口
	 * 发布者 入口
	 * @param id
	 */
	private void refundStateByID(String id,final int groupPosition) {
		// Asks the server to refund the task with this id; the only parameter is that id.
		SoapObject soapParam = new SoapObject("http://yue.app.webservice.example/", "RefundStateByID");
		soapParam.addProperty("id", id);
		// The reply's first object supplies Result and message. Result is stored as the task's new
		// refund state, the rows redraw, and message is shown in a dialog. A JSONException,
		// including one from a missing key, is printed, and nothing changes because both keys are
		// read before the list is touched.
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				try {
					 JSONArray jsonArray = new JSONArray(jsonStr);
			            JSONObject jsonObject2 = jsonArray.getJSONObject(0);
			            String result = jsonObject2.getString("Result");
						String message = jsonObject2.getString("message");
						list.get(groupPosition).setRefundState(result);
						
						notifyDataSetChanged();
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(message);
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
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
	 * 删除发起约时间
	 * 发起者入口
	 * @param id
	 */
	private void deleteReceiveTaskByID(String id,final int groupPosition) {
		// Asks the server to delete the task with this id.
		SoapObject soapParam = new SoapObject("http://yue.app.webservice.example/", "DeleteReleaseTaskListByID");
		soapParam.addProperty("id", id);
		
		// On a Result of true, the group at the position captured when its row was bound is
		// removed, and the list redraws. A false Result shows the failure toast and keeps the
		// task.
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				try {
					JSONArray jsonArray =  new JSONArray(jsonStr);
	                JSONObject jsonObject2 = (JSONObject) jsonArray.get(0);
	                if (jsonObject2.getBoolean("Result")) {
	                } else {
	                	T.showShort(context, "删除失败");
	                	return;
	                }
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				T.showShort(context, "删除成功");
				list.remove(groupPosition);
				notifyDataSetChanged();
			}
			@Override
			public void failed(Message msg) {
			}
		};
		// As in the other request methods, this SoapMgr replaces the previous one in the field
		// that success reads.
		soapMgr = new SoapMgr(context, null, null, "DeleteReleaseTaskListByID", soapParam, handler, true, true);
	}
	
}
