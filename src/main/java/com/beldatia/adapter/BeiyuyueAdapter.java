package com.beldatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatia.R;
import com.beldatia.activity.EvaluateActivity;
import com.beldatia.activity.UserDtlActivity;
import com.beldatia.activity.YuyueActivity;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.DateUtils;
import com.beldatia.util.ImageLoader;
import com.beldatia.vo.GetDatingRecordReservationResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Expandable list: each group is one reservation record, and its children are the users in that
 * record's getReceiveTaskUsers() list.
 */
public class BeiyuyueAdapter extends BaseExpandableListAdapter {
	private List<GetDatingRecordReservationResponse> list;
	private LayoutInflater inflater;
	private Context context;
	private MyHandler handler;
	private SoapMgr soapMgr;

	public BeiyuyueAdapter(Context context, List<GetDatingRecordReservationResponse> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_beiyuyue, null);
			holder = new GroupViewHolder();
			holder.typeImg = (ImageView) convertView.findViewById(R.id.beiyuyue_type_img);
			holder.typeTxt = (TextView) convertView.findViewById(R.id.beiyuyue_type_txt);
			holder.currency = (TextView) convertView.findViewById(R.id.beiyuyue_currency);
			holder.description = (TextView) convertView.findViewById(R.id.beiyuyue_des);
			holder.delete = (ImageView) convertView.findViewById(R.id.beiyuyue_delete);
			holder.startTime = (TextView) convertView.findViewById(R.id.beiyuyue_starttime);
			holder.endTime = (TextView) convertView.findViewById(R.id.beiyuyue_endtime);
			holder.ly = (LinearLayout) convertView.findViewById(R.id.task_detail_ly);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// getTaskNameArray() must hold an integer string, or parseInt throws. Codes 1–7 pick the
		// icon and label. Code 0 and any other value set neither, so the row keeps whatever the
		// reused view already showed.
		switch (Integer.parseInt(list.get(groupPosition).getTaskNameArray())) {
		case 0:
			break;
		case 1:
			holder.typeImg.setImageResource(R.drawable.ico_jzx_s);
			holder.typeTxt.setText("兼职");
			break;
		case 2:
			holder.typeImg.setImageResource(R.drawable.ico_gy_s);
			holder.typeTxt.setText("公益");
			break;
		case 3:
			holder.typeImg.setImageResource(R.drawable.ico_lxx_s);
			holder.typeTxt.setText("旅行");
			break;
		case 4:
			holder.typeImg.setImageResource(R.drawable.ico_ydx_s);
			holder.typeTxt.setText("运动");
			break;
		case 5:
			holder.typeImg.setImageResource(R.drawable.ico_jyx_s);
			holder.typeTxt.setText("交友");
			break;
		case 6:
			holder.typeImg.setImageResource(R.drawable.ico_xxx_s);
			holder.typeTxt.setText("学习");
			break;
		case 7:
			holder.typeImg.setImageResource(R.drawable.ico_ylx_s);
			holder.typeTxt.setText("娱乐");
			break;
		}
		// split takes a regex, so the dot is escaped. Only the part before the first dot is kept,
		// with no rounding: "120.50" shows as "120" and "99.99" as "99".
		holder.currency.setText(list.get(groupPosition).getTaskMoney().split("\\.")[0]);
		holder.description.setText(list.get(groupPosition).getTaskDescription());
		holder.startTime.setText(DateUtils.dateToString3(list.get(groupPosition).getStartTime(), "yyyy/MM/dd HH:mm:ss"));
		holder.endTime.setText(DateUtils.dateToString3(list.get(groupPosition).getEndTime(), "yyyy/MM/dd HH:mm:ss"));
		// Listeners are set again on every bind because views are reused across positions, and
		// each one must capture this call's groupPosition.
		holder.delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete(groupPosition);
			}
		});
		holder.ly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}
	
	/**
	 * Deletes the whole group using the id of its first child only. A group with no children makes
	 * get(0) throw. The row is removed locally only after the server reports success.
	 */
	public void delete(final int groupPosition) {
		SoapObject rpc = new SoapObject("http://webservice.example/", "DeleteReceiveTaskByID");
		rpc.addProperty("id", list.get(groupPosition).getReceiveTaskUsers().get(0).getId());
		// Each call replaces the handler and soapMgr fields. success() reads soapMgr when it runs,
		// not the instance created in this call.
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				// The reply's first property is expected to be a JSON array whose first object has
				// a boolean "Result". A false Result or unparsable text leaves the list unchanged.
				String str = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("str", str);
				try {
					if (!new JSONArray(str).getJSONObject(0).getBoolean("Result")) {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// Removes by the index captured at click time, then rebinds all groups so later
				// positions shift down by one.
				list.remove(groupPosition);
				notifyDataSetChanged();
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void failed(Message msg) {
				
			}
		};
		soapMgr = new SoapMgr(context, null, null, "DeleteReceiveTaskByID", rpc, handler, true, true);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.list_item_beiyuyue_user, null);
			holder.myNickName = (TextView) convertView.findViewById(R.id.beiyuyue_name);
			holder.myHeadImag = (ImageView) convertView.findViewById(R.id.beiyuyue_header_img);
			holder.date = (TextView) convertView.findViewById(R.id.beiyuyue_addtime);
			holder.phone = (TextView) convertView.findViewById(R.id.beiyuyue_phone);
			holder.accept = (TextView) convertView.findViewById(R.id.beiyuyue_aceppt);
			holder.unaccept = (TextView) convertView.findViewById(R.id.beiyuyue_unaceppt);
			holder.unaccepted = (TextView) convertView.findViewById(R.id.beiyuyue_unaccept);
			holder.accepted = (TextView) convertView.findViewById(R.id.beiyuyue_accepted);
			holder.evaluation = (TextView) convertView.findViewById(R.id.beiyuyue_evaluation);
			holder.end = (TextView) convertView.findViewById(R.id.beiyuyue_end);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// A getSfpj() value other than "0" takes priority over receiveState and shows only the end
		// marker. accept uses INVISIBLE rather than GONE, so it keeps its space in the layout.
		if (!list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getSfpj().equals("0")) {
			holder.accept.setVisibility(View.INVISIBLE);
			holder.unaccept.setVisibility(View.GONE);
			holder.unaccepted.setVisibility(View.GONE);
			holder.accepted.setVisibility(View.GONE);
			holder.evaluation.setVisibility(View.GONE);
			holder.end.setVisibility(View.VISIBLE);
		} else if (list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("0")) {
			holder.accept.setVisibility(View.VISIBLE);
			holder.unaccept.setVisibility(View.VISIBLE);
			holder.unaccepted.setVisibility(View.GONE);
			holder.accepted.setVisibility(View.GONE);
			holder.evaluation.setVisibility(View.GONE);
			holder.end.setVisibility(View.GONE);
		} else if (list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("1")) {
			holder.accept.setVisibility(View.INVISIBLE);
			holder.unaccept.setVisibility(View.GONE);
			holder.unaccepted.setVisibility(View.VISIBLE);
			holder.accepted.setVisibility(View.GONE);
			holder.evaluation.setVisibility(View.GONE);
			holder.end.setVisibility(View.GONE);
		} else if (list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("2")) {
			holder.accept.setVisibility(View.INVISIBLE);
			holder.unaccept.setVisibility(View.GONE);
			holder.unaccepted.setVisibility(View.GONE);
			holder.accepted.setVisibility(View.VISIBLE);
			holder.evaluation.setVisibility(View.GONE);
			holder.end.setVisibility(View.GONE);
		} else if (list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("3")) {
			holder.accept.setVisibility(View.INVISIBLE);
			holder.unaccept.setVisibility(View.GONE);
			holder.unaccepted.setVisibility(View.GONE);
			holder.accepted.setVisibility(View.GONE);
			holder.evaluation.setVisibility(View.VISIBLE);
			holder.end.setVisibility(View.GONE);
		}
		holder.myNickName.setText(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getNickName());
		holder.date.setText(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getAddTime());
		holder.phone.setText(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getLoginName());
		// An empty image URL falls back to the default head drawable. Without this, a reused view
		// would show another user's picture.
		if (!list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getImageUrl().isEmpty()) {
			ImageLoader.getInstances(context).DisplayImage(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getImageUrl(), holder.myHeadImag);
		} else {
			holder.myHeadImag.setImageResource(R.drawable.user_head);
		}
		holder.myHeadImag.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userId", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getUserid());
				intent.putExtra("name", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getNickName());
				intent.setClass(context, UserDtlActivity.class);
				context.startActivity(intent);
			}
		});
		holder.accept.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Accept sends state "2" and unaccept sends "1". These match the "accepted" and
				// "unaccepted" branches above once the server confirms.
				updateReceiveTaskByID("2", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId(), groupPosition, childPosition);
			}
		});
		holder.unaccept.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateReceiveTaskByID("1", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId(), groupPosition, childPosition);
			}
		});
		holder.evaluation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvaluateActivity.class);
				intent.putExtra("TaskTID", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getTaskid());
				intent.putExtra("TaskType", list.get(groupPosition).getTaskNameArray());
				intent.putExtra("Money", list.get(groupPosition).getTaskMoney());
				intent.putExtra("Description", list.get(groupPosition).getTaskDescription());
				intent.putExtra("StartTime", list.get(groupPosition).getStartTime());
				intent.putExtra("EndTime", list.get(groupPosition).getEndTime());
				intent.putExtra("GroupPosition", groupPosition);
				intent.putExtra("ChildPosition", childPosition);
				intent.putExtra("userId", list.get(groupPosition).getBeReservedUserid());
				intent.putExtra("forWhat", "1");
				((YuyueActivity) context).startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; their buttons handle clicks through their own listeners.
		return false;
	}
	
	/**
	 * Sends a one-element JSON array, for example [{"receiveState":"2","id":"17"}]. The local row
	 * changes only when the reply's Result is true. On a false Result or a parse error it stays as
	 * it was, and no message is shown.
	 */
	private void updateReceiveTaskByID(final String receiveState, String id, final int groupPosition, final int childPosition) {
		JSONObject object = new JSONObject();
		try {
			object.put("receiveState", receiveState);
			object.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = "[" + object.toString() + "]";
		SoapObject rpc = new SoapObject("http://webservice.example/", "UpdateReceiveTaskByID");
		rpc.addProperty("json", json);
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				JSONArray array = null;
				String str = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				try {
					array = new JSONArray(str);
					JSONObject jsonobject = (JSONObject) array.get(0);
					boolean result = jsonobject.getBoolean("Result");
					if (!result) {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// Only the states "1", "2" and "3" are copied into the row; any other value just
				// triggers a rebind.
				if (receiveState.equals("1")) {
					list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setReceiveState("1");
				} else if (receiveState.equals("2")) {
					list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setReceiveState("2");
				} else if (receiveState.equals("3")) {
					list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setReceiveState("3");
				}
				notifyDataSetChanged();
			}
			@Override
			public void failed(Message msg) {
				
			}
		};
		soapMgr = new SoapMgr(context, null, null, "UpdateReceiveTaskByID", rpc, handler, true, true);
	}
	
	private class GroupViewHolder {
		private ImageView typeImg;
		private ImageView delete;
		private TextView typeTxt;
		private TextView currency;
		private TextView description;
		private TextView startTime;
		private TextView endTime;
		private LinearLayout ly;
	}
	
	private class ChildViewHolder {
		private TextView myNickName;
		private ImageView myHeadImag;
		private TextView date;
		private TextView phone;
		private TextView accept;
		private TextView unaccept;
		private TextView unaccepted;
		private TextView accepted;
		private TextView evaluation;
		private TextView end;
	}

}
