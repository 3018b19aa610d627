package com.beldatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.EvaluateActivity;
import com.beldatia.activity.PublishActivity;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.ImageLoader;
import com.beldatia.vo.GetDatingRecordLaunch;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Expandable list of published tasks. Each group is one GetDatingRecordLaunch, and its children
 * are that task's getReceiveTaskUsers() entries. The list is held by reference, so removals and
 * state changes made here are seen by whoever passed it in.
 */
public class PublishAdapter1 extends BaseExpandableListAdapter {

	private List<GetDatingRecordLaunch> list;
	private LayoutInflater inflater;
	private Context context;
	private SoapMgr soapMgr;
	private MyHandler handler;

	

	public PublishAdapter1(Context context,List<GetDatingRecordLaunch> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group's receive-user list must be non-null; an empty list gives a group with no
		// children.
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
		// Ids are plain positions and hasStableIds() is false, so after a group is removed every
		// later group takes a new id.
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.list_item_publish,null);
			holder.countMoney=(TextView) convertView.findViewById(R.id.textView10);
			holder.descript=(TextView) convertView.findViewById(R.id.textView8);
			holder.selectTypeTv=(TextView) convertView.findViewById(R.id.textView1);
			holder.selectTypeiV=(ImageView) convertView.findViewById(R.id.imageView2);
			holder.startTime=(TextView) convertView.findViewById(R.id.textView2);
			holder.endTime=(TextView) convertView.findViewById(R.id.textView3);
			holder.delete=(ImageView) convertView.findViewById(R.id.publish_delete);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Shows only the part before the first dot, e.g. "120.50" becomes "120" and "80" stays
		// "80".
		holder.countMoney.setText(list.get(groupPosition).getTaskMoney().split("\\.")[0]);
		holder.descript.setText(list.get(groupPosition).getTaskDescription());
		// The type code must parse as an integer or binding throws NumberFormatException. Codes 1
		// to 7 each set an icon and a label; any other code sets neither.
		switch (Integer.parseInt(list.get(groupPosition).getTaskNameArray())) {
		case 1:
			holder.selectTypeiV.setImageResource(R.drawable.ico_jzx_s);
			holder.selectTypeTv.setText("兼职");
			break;
		case 2:
			holder.selectTypeiV.setImageResource(R.drawable.ico_gy_s);
			holder.selectTypeTv.setText("公益");
			break;
		case 3:
			holder.selectTypeiV.setImageResource(R.drawable.ico_lxx_s);
			holder.selectTypeTv.setText("旅行");
			break;
		case 4:
			holder.selectTypeiV.setImageResource(R.drawable.ico_ydx_s);
			holder.selectTypeTv.setText("运动");
			break;
		case 5:
			holder.selectTypeiV.setImageResource(R.drawable.ico_jyx_s);
			holder.selectTypeTv.setText("交友");
			break;
		case 6:
			holder.selectTypeiV.setImageResource(R.drawable.ico_xxx_s);
			holder.selectTypeTv.setText("学习");
			break;
		case 7:
			holder.selectTypeiV.setImageResource(R.drawable.ico_ylx_s);
			holder.selectTypeTv.setText("娱乐");
			break;
		default:
			break;
		}
		holder.startTime.setText(list.get(groupPosition).getStartTime());
		holder.endTime.setText(list.get(groupPosition).getEndTime());
		// A new listener is set on every bind, so the captured groupPosition matches the row
		// currently shown.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteReceiveTaskByID(list.get(groupPosition).getId(), groupPosition);
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.list_item_publish_user, null);
			holder.myNickName=(TextView) convertView.findViewById(R.id.textView13);
			holder.myHeadImag=(ImageView) convertView.findViewById(R.id.user_info_header_img);
			holder.date=(TextView) convertView.findViewById(R.id.textView14);
			holder.accept=(TextView) convertView.findViewById(R.id.aceppt_tv);
			holder.unaccept=(TextView) convertView.findViewById(R.id.unaceppt_tv);
			holder.unaccepted=(TextView) convertView.findViewById(R.id.unaccept_tv);
			holder.pay=(TextView) convertView.findViewById(R.id.payment_tv);
			holder.evaluation=(TextView) convertView.findViewById(R.id.evaluation_tv);
			holder.end=(TextView) convertView.findViewById(R.id.end_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Buttons follow the receive state: "0" offers accept and refuse, "1" shows the refused
		// label, "2" offers payment, "3" offers evaluation. Only for other states does a non-"0"
		// sfpj show the end label.
		if (list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("0")) {
			holder.accept.setVisibility(View.VISIBLE);
			holder.unaccept.setVisibility(View.VISIBLE);
			holder.unaccepted.setVisibility(View.GONE);
			holder.pay.setVisibility(View.GONE);
			holder.evaluation.setVisibility(View.GONE);
			holder.end.setVisibility(View.GONE);
		} else if (list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("1")) {
			holder.accept.setVisibility(View.GONE);
			holder.unaccept.setVisibility(View.GONE);
			holder.unaccepted.setVisibility(View.VISIBLE);
			holder.pay.setVisibility(View.GONE);
			holder.evaluation.setVisibility(View.GONE);
			holder.end.setVisibility(View.GONE);
		}else if (list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("2")) {
			holder.accept.setVisibility(View.GONE);
			holder.unaccept.setVisibility(View.GONE);
			holder.unaccepted.setVisibility(View.GONE);
			holder.pay.setVisibility(View.VISIBLE);
			holder.evaluation.setVisibility(View.GONE);
			holder.end.setVisibility(View.GONE);
		}else if (list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getReceiveState().equals("3")) {
			holder.accept.setVisibility(View.GONE);
			holder.unaccept.setVisibility(View.GONE);
			holder.unaccepted.setVisibility(View.GONE);
			holder.pay.setVisibility(View.GONE);
			holder.evaluation.setVisibility(View.VISIBLE);
			holder.end.setVisibility(View.GONE);
		}else if (!list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getSfpj().equals("0")) {
			holder.accept.setVisibility(View.GONE);
			holder.unaccept.setVisibility(View.GONE);
			holder.unaccepted.setVisibility(View.GONE);
			holder.pay.setVisibility(View.GONE);
			holder.evaluation.setVisibility(View.GONE);
			holder.end.setVisibility(View.VISIBLE);
		}
		holder.myNickName.setText(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getNickName());
		holder.date.setText(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getAddTime());
		ImageLoader.getInstances(context).DisplayImage(list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getImageUrl(), holder.myHeadImag);
		// Accept sends state "2", refuse sends "1" and pay sends "3". A pending applicant
		// therefore moves from 0 to 2 or 1, and from 2 to 3 after payment.
		holder.accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateReceiveTaskByID("2", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId(),groupPosition, childPosition);
			}
		});
		holder.unaccept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateReceiveTaskByID("1", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId(),groupPosition, childPosition);
			}
		});
		holder.pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateReceiveTaskByID("3", list.get(groupPosition).getReceiveTaskUsers().get(childPosition).getId(),groupPosition, childPosition);
			}
		});
		holder.evaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the task fields plus the group and child positions so the result can be
				// matched back to this row. The context must be a PublishActivity or the cast
				// throws ClassCastException; the request code is 0.
				Intent intent = new Intent(context, EvaluateActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("TaskTID", list.get(groupPosition).getId());
                intent.putExtra("TaskType", list.get(groupPosition).getTaskNameArray());
                intent.putExtra("Money", list.get(groupPosition).getTaskMoney());
                intent.putExtra("Description", list.get(groupPosition).getTaskDescription());
                intent.putExtra("StartTime", list.get(groupPosition).getStartTime());
                intent.putExtra("EndTime", list.get(groupPosition).getEndTime());
                intent.putExtra("GroupPosition", groupPosition);
                intent.putExtra("ChildPosition", childPosition);
                ((PublishActivity) context).startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private class GroupViewHolder{
		private TextView countMoney,descript,selectTypeTv,startTime,endTime;
		private ImageView selectTypeiV,delete;
	}
	private class ChildViewHolder{
		private TextView myNickName,date,accept,unaccept,unaccepted,pay,evaluation,end;
		private ImageView myHeadImag;
	}
	/**
	 * Sends a one-element JSON array, e.g. [{"receiveState":"2","id":"17"}]. The local state
	 * changes only after the reply reports success.
	 */
	private void updateReceiveTaskByID(final String receiveState,String id, final int groupPosition, final int childPosition) {
		JSONObject json = new JSONObject();
        try {
            json.put("receiveState", receiveState);
            json.put("id", id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String jsonStr = "[" + json.toString() + "]";
        SoapObject request = new SoapObject("http://webservice.example/", "UpdateReceiveTaskByID");
        request.addProperty("json", jsonStr);
        handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The reply is read from the soapMgr field when the callback runs, so it belongs
                // to whichever request was started last.
                SoapObject object = soapMgr.getServiceBackSoapObject();
                String jsonStr = object.getProperty(0).toString();
                try {
                    // The reply must be a JSON array whose first object holds a boolean "Result".
                    // A parse error returns without a message and leaves the local state
                    // unchanged.
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    JSONObject json = (JSONObject) jsonArray.get(0);
                    boolean bool = json.getBoolean("Result");
                    if (!bool) {
                    	T.showShort(context, "状态修改失败");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                T.showShort(context, "状态修改成功");
                if (receiveState.equals("1")) {
                	list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setReceiveState("1");
				}else if (receiveState.equals("2")) {
					list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setReceiveState("2");
				}else if (receiveState.equals("3")) {
					list.get(groupPosition).getReceiveTaskUsers().get(childPosition).setReceiveState("3");
				}
                // Redraw so the child row switches to the buttons of its new state.
                notifyDataSetChanged();
            }

            @Override
            public void failed(Message msg) {

            }
        };
        // The handler must be assigned before this line because the manager is built with it.
        soapMgr = new SoapMgr(context, null, null, "UpdateReceiveTaskByID", request, handler, true, true);
    }
    /**
     * Deletes the whole task group on the server. The local group is removed only after a true
     * "Result".
     */
    private void deleteReceiveTaskByID(String id,final int groupPosition) {
        SoapObject request = new SoapObject("http://webservice.example/", "DeleteReleaseTaskListByID");
        request.addProperty("id", id);
        handler = new MyHandler() {
            @Override
            public void success(Message msg) {
                SoapObject object = soapMgr.getServiceBackSoapObject();
                String jsonStr = object.getProperty(0).toString();
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    JSONObject json2 = (JSONObject) jsonArray.get(0);
                    boolean bool = json2.getBoolean("Result");
                    if (!bool) {
                    	T.showShort(context, "删除失败");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                T.showShort(context, "删除成功");
                // Removes by the position captured at click time; later groups shift down by one.
                list.remove(groupPosition);
                notifyDataSetChanged();
            }

            @Override
            public void failed(Message msg) {

            }
        };
        soapMgr = new SoapMgr(context, null, null, "DeleteReleaseTaskListByID", request, handler, true, true);
    }
}
