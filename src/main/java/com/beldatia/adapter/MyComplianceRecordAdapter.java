/*
 * Backs a list of dating-task performance records, one row per GetDatingRecordPerformance, showing
 * the task's reward, type, times and description plus details of the first user in its
 * receiving-user list. getView fills a recycled row through a ViewHolder and wires four click
 * targets. The details panel opens TimeDtlActivity1, the avatar opens UserDtlActivity, the state
 * label opens EvaluateActivity when it shows the evaluate text, and the delete icon reaches delete
 * through MyListener. delete sends a SOAP request and removes the row from the shared list only
 * when the server's JSON reports success. Every row reads element 0 of getReceiveTaskUsers, so
 * each record needs at least one receiving user.
 */
package com.beldatia.adapter;

import android.content.Context;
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
import com.beldatia.activity.EvaluateActivity;
import com.beldatia.activity.LvyueActivity;
import com.beldatia.activity.TimeDtlActivity1;
import com.beldatia.activity.UserDtlActivity;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.util.ImageLoader;
import com.beldatia.view.RoundImageView;
import com.beldatia.vo.GetDatingRecordPerformance;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class MyComplianceRecordAdapter extends BaseAdapter {

	private Context context; // 上下文
	private LayoutInflater mInflater; // 用来加载布局的工具
	/**
	 * The caller's list instance is stored as is, so the successful delete in this adapter removes
	 * items from the caller's list too.
	 */
	private List<GetDatingRecordPerformance> list;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Set by delete so that call's success handler can fetch the service response from it.
	 */
	private SoapMgr soapMgr;
	private MyHandler handler;
	private String taskId;

	public MyComplianceRecordAdapter(Context context,
			List<GetDatingRecordPerformance> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a new row is inflated; recycled rows reuse the
		// holder kept in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.datingrecordperformance,
					null);
			// 赏金数
			viewHolder.timeGold = (TextView) convertView
					.findViewById(R.id.timegold_tv);
			// 约会类型图片
			viewHolder.datingTypeIv = (ImageView) convertView
					.findViewById(R.id.Datingtype_iv);
			// 约会类型文字
			viewHolder.datingTypeTv = (TextView) convertView
					.findViewById(R.id.Datingtype_tv);
			// 开始时间
			viewHolder.startTimeTV = (TextView) convertView
					.findViewById(R.id.start_time_tv);
			// 结束时间
			viewHolder.endTimeTv = (TextView) convertView
					.findViewById(R.id.end_time_tv);
			// 用户头像
			viewHolder.userHeadImg = (RoundImageView) convertView
					.findViewById(R.id.user_info_header_img);
			// 名字
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name_tv);
			// 接单时间
			viewHolder.grabTv = (TextView) convertView
					.findViewById(R.id.textView5);
			// 电话
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.send_phone_tv);
			// 接单状态
			viewHolder.grabState = (TextView) convertView
					.findViewById(R.id.State_tv);
			// 删除
			viewHolder.delete = (ImageView) convertView
					.findViewById(R.id.publish_delete);
			// 描述
			viewHolder.taskDescription = (TextView) convertView
					.findViewById(R.id.textView8);
			// 详情
			viewHolder.taskdetails = (LinearLayout) convertView
					.findViewById(R.id.taskdetails_lv);
			// 已评价
			viewHolder.hasState = (TextView) convertView
					.findViewById(R.id.hasState_tv);
			// The tag carries the holder so the else branch can skip the findViewById lookups on
			// reuse.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 赏金数
		viewHolder.timeGold.setText(list.get(position).getTaskMoney()
				.split("\\.")[0]);
		// 约会类型图片
		switch (Integer.parseInt(list.get(position).getTaskNameArray())) {
		// Type codes 1 to 7 choose the icon and label; the code is parsed with Integer.parseInt,
		// so a non-numeric value throws NumberFormatException.
		case 1:
			viewHolder.datingTypeIv.setImageResource(R.drawable.ico_jzx_s);
			viewHolder.datingTypeTv.setText("兼职");
			break;
		case 2:
			viewHolder.datingTypeIv.setImageResource(R.drawable.ico_gy_s);
			viewHolder.datingTypeTv.setText("公益");
			break;
		case 3:
			viewHolder.datingTypeIv.setImageResource(R.drawable.ico_lxx_s);
			viewHolder.datingTypeTv.setText("旅游");
			break;
		case 4:
			viewHolder.datingTypeIv.setImageResource(R.drawable.ico_ydx_s);
			viewHolder.datingTypeTv.setText("运动");
			break;
		case 5:
			viewHolder.datingTypeIv.setImageResource(R.drawable.ico_jyx_s);
			viewHolder.datingTypeTv.setText("交友");
			break;
		case 6:
			viewHolder.datingTypeIv.setImageResource(R.drawable.ico_xxx_s);
			viewHolder.datingTypeTv.setText("学习");
			break;
		case 7:
			viewHolder.datingTypeIv.setImageResource(R.drawable.ico_ylx_s);
			viewHolder.datingTypeTv.setText("娱乐");
			break;
		// An unknown code changes nothing, so a recycled row keeps the icon and text of the record
		// it showed before.
		default:
			break;
		}
		// 已评价
		if (!list.get(position).getReceiveTaskUsers().get(0).getSfpj()
				.equals("0")) {
			// Any sfpj value other than "0" counts as already evaluated: the grey hasState tag is
			// shown and the state label is hidden.
			viewHolder.hasState.setVisibility(View.VISIBLE);
			viewHolder.grabState.setVisibility(View.GONE);
			viewHolder.hasState.setBackgroundColor(context.getResources()
					.getColor(R.color.gray));
		} else {
			// Not yet evaluated, so the receive-state label is shown; codes outside 0 to 3 leave
			// its text and colour as the recycled row had them.
			viewHolder.hasState.setVisibility(View.GONE);
			viewHolder.grabState.setVisibility(View.VISIBLE);
			// 接单状态
			switch (Integer.parseInt(list.get(position).getReceiveState())) {
			case 0:
				viewHolder.grabState.setText("待接受");
				viewHolder.grabState.setBackgroundColor(context.getResources()
						.getColor(R.color.gray));
				break;
			case 1:
				viewHolder.grabState.setText("拒绝接单");
				viewHolder.grabState.setBackgroundColor(context.getResources()
						.getColor(R.color.gray_normal));
				break;
			case 2:
				viewHolder.grabState.setText("已接受");
				viewHolder.grabState.setBackgroundColor(context.getResources()
						.getColor(R.color.light_blue));
				break;
			case 3:
				// This exact text is checked further down to decide whether the label gets the
				// evaluate click listener.
				viewHolder.grabState.setText("评价");
				viewHolder.grabState.setBackgroundColor(context.getResources()
						.getColor(R.color.light_blue));
				break;
			}
		}
		// 开始时间
		viewHolder.startTimeTV.setText(list.get(position).getStartTime());
		// 结束时间
		viewHolder.endTimeTv.setText(list.get(position).getEndTime());
		// 用户头像
		ImageLoader.getInstances(context).DisplayImage(
				list.get(position).getReceiveTaskUsers().get(0).getImageUrl(),
				viewHolder.userHeadImg);
		// 名字
		viewHolder.name
				.setText(list.get(position).getReceiveTaskUsers().get(0).getNickName());
		// 接单时间
		viewHolder.grabTv
				.setText(list.get(position).getReceiveTaskUsers().get(0).getAddTime());
		// 电话
		viewHolder.phone
				.setText(list.get(position).getReceiveTaskUsers().get(0).getLoginName());
		// 描述
		viewHolder.taskDescription.setText(list.get(position)
				.getTaskDescription());
		// Overwritten on each bind, so it holds the first receiving user's id of the most recently
		// bound row.
		taskId = list.get(position).getReceiveTaskUsers().get(0).getId();
		// 删除按钮
		viewHolder.delete.setOnClickListener(new MyListener(position));
		// 详情按钮
		viewHolder.taskdetails.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The whole record is passed as a Serializable extra under "userInfo"; position is
				// final, so the click uses the index captured at bind time.
				Intent intent = new Intent(context,
						TimeDtlActivity1.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userInfo", list.get(position));
				Log.e("list1.get(position - 1)", list.get(position)
						.getReceiveTaskUsers().get(0).toString());
				intent.putExtras(bundle);
				context.startActivity(intent);

			}
		});
		viewHolder.userHeadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The user id comes from the record itself, while the display name comes from its
				// first receiving user.
				intent.putExtra("userId", list.get(position).getUserid1());
				intent.putExtra("name", list.get(position).getReceiveTaskUsers()
						.get(0).getNickName());
				intent.setClass(context, UserDtlActivity.class);
				context.startActivity(intent);
			}
		});
		// Only rows whose label reads the evaluate text of code 3 get a listener; other rows have
		// it cleared so a recycled row does not keep one from an earlier record.
		if (viewHolder.grabState.getText().toString().equals("评价")) {
			viewHolder.grabState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							EvaluateActivity.class);
					intent.putExtra("TaskTID", list.get(position)
							.getReceiveTaskUsers().get(0).getTaskid());
					intent.putExtra("TaskType", list.get(position)
							.getTaskNameArray());
					intent.putExtra("Money", list.get(position)
							.getTaskMoney());
					intent.putExtra("Description",
							list.get(position).getTaskDescription());
					intent.putExtra("StartTime", list.get(position)
							.getStartTime());
					intent.putExtra("EndTime",
							list.get(position).getEndTime());
					intent.putExtra("userId", list.get(position)
							.getReceiveTaskUsers().get(0).getUserid());
					intent.putExtra("forWhat", "2");
					// The row index goes to EvaluateActivity so it can be returned with the result
					// for this row.
					intent.putExtra("position", position);
					((LvyueActivity) context).startActivityForResult(
							intent, 0);
				}
			});
		} else {
			viewHolder.grabState.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Static, since it only holds view references and needs nothing from the adapter.
	 */
	private static class ViewHolder {
		// 赏金数
		private TextView timeGold;
		// 约会类型图标
		private ImageView datingTypeIv;
		// 约会类型文字
		private TextView datingTypeTv;
		// 开始时间
		private TextView startTimeTV;
		// 结束时间
		private TextView endTimeTv;
		// 用户头像
		private RoundImageView userHeadImg;
		// 姓名
		private TextView name;
		// 接单时间
		private TextView grabTv;
		// 电话
		private TextView phone;
		// 状态
		private TextView grabState;
		// 删除
		private ImageView delete;
		// 描述
		private TextView taskDescription;
		// 详情
		private LinearLayout taskdetails;
		// 已评价
		private TextView hasState;
	}

	/**
	 * Holds the row index captured at bind time; the id check makes it act only when attached to
	 * the delete icon.
	 */
	private class MyListener implements View.OnClickListener {
		private int position;

		public MyListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publish_delete:
				delete(position);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends DeleteReceiveTaskByID with the first receiving user's id; the list changes only inside
	 * success, never when the call fails.
	 */
	public void delete(final int position) {
		// SOAP 命名空间
		SoapObject request = new SoapObject(
				"http://webservice.example/", "DeleteReceiveTaskByID");
		request.addProperty("id",
				list.get(position).getReceiveTaskUsers().get(0).getId());
		handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				SoapObject obj = soapMgr.getServiceBackSoapObject();
				String str = obj.getProperty(0).toString();
				Log.e("str", str);
				try {
					// Expects the first property to be a JSON array whose first object has a
					// boolean Result; false shows a failure toast and keeps the row.
					if (!new JSONArray(str).getJSONObject(0).getBoolean("Result")) {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e) {
					// A response that is not in that shape is logged and the list is left
					// unchanged.
					e.printStackTrace();
					return;
				}
				// Removes by the index captured when the delete icon was bound; the refresh that
				// follows rebinds the rows, so later rows move up one place.
				list.remove(position);// 移除list中的数据
				notifyDataSetChanged();// 更新数据
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			}

			// A failed call leaves the list and the screen unchanged.
			@Override
			public void failed(Message msg) {
			}
		};
		// Stored in the field so the success handler above can read the response back from it.
		this.soapMgr = new SoapMgr(context, null, null, "DeleteReceiveTaskByID", request,
				handler, true, true);
	}

}
