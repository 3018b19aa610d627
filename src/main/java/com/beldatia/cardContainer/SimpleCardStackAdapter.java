/*
 * Binds CardModel fields to a recycled card layout and routes taps on the card's three action
 * labels to three activities, each given the card's user id. The id travels as the view tag, so
 * one shared onClick handles all three labels. A tap on the praise label for a not-yet-praised
 * card sends an AddPraise SOAP request, and a success toast appears when the reply's first entry
 * reports Result "1". handler and soapMgr are overwritten by each praise request, so they hold
 * only the latest one.
 */
package com.beldatia.cardContainer;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.activity.CommentActivity;
import com.beldatia.activity.HomePublishActivity;
import com.beldatia.activity.LvyuejiluActivity;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public final class SimpleCardStackAdapter extends CardStackAdapter implements View.OnClickListener {
	
	private Context context;
	private SoapMgr soapMgr;
	private MyHandler handler;
	public SimpleCardStackAdapter(Context mContext) {
		super(mContext);
		this.context = mContext;
	}

	@Override
	public View getCardView(int position, CardModel model, View convertView, ViewGroup parent) {

		// A layout is inflated only when no recycled view is passed in, so every view lookup below
		// must work on either kind of view.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.std_card_inner, parent, false);
			assert convertView != null;
		}
		TextView userName = ((TextView) convertView.findViewById(R.id.username));
		userName.setText(model.getNickName());
		// Sex picks one of three icons, and a null sex falls through to the fallback.
		if("男".equals(model.getSex())){
			((ImageView)convertView.findViewById(R.id.sex_iv)).setImageResource(R.drawable.btn_man);
		}else if("女".equals(model.getSex())){
			((ImageView)convertView.findViewById(R.id.sex_iv)).setImageResource(R.drawable.btn_woman);
		}else{
			((ImageView)convertView.findViewById(R.id.sex_iv)).setImageResource(R.drawable.male_ico);
		}
		// Final so the anonymous praise listener below can capture it.
		final String userId = model.getUserid();
		TextView signatureTv = (TextView)convertView.findViewById(R.id.signature_tv);
		// The signature must not be null, since equals is called on it; an empty string shows the
		// placeholder text instead.
		if(model.getSignature().equals("")){
			signatureTv.setText("TA比较懒，没设置签名");
		}else{
			signatureTv.setText(model.getSignature());
		}
		((TextView)convertView.findViewById(R.id.jl)).setText(model.getJl());
		TextView lvyueTv = (TextView) convertView.findViewById(R.id.lvyue);
		// The tag carries the user id into onClick, which reads it back with toString, so each
		// label handled there needs a tag.
		lvyueTv.setTag(userId);
		lvyueTv.setOnClickListener(this);
		TextView fabuTv = (TextView) convertView.findViewById(R.id.fabu);
		fabuTv.setTag(userId);
		fabuTv.setOnClickListener(this);
		TextView pingjiaTv = (TextView) convertView.findViewById(R.id.pingjia);
		pingjiaTv.setTag(userId);
		pingjiaTv.setOnClickListener(this);

		// With praise "0" a tap sends the request and changes the label background at once,
		// without waiting for the reply; any other value just shows the highlighted icon at the
		// label's left.
		if(model.getPraise().equals("0")){
			((TextView) convertView.findViewById(R.id.praise_tv)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddPraise(userId);
					v.setBackgroundResource(R.drawable.btn_dianzx_h);
				}
			});
		} else {
			((TextView) convertView.findViewById(R.id.praise_tv))
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_dianzx_h, 0, 0, 0);
		}
		ImageLoader.getInstances(context).DisplayImage(model.getUserHeadImage(),(ImageView)convertView.findViewById(R.id.home_user_img_iv));
		((RelativeLayout)convertView.findViewById(R.id.remark_layout)).getBackground().setAlpha(150);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		String userId = v.getTag().toString();
		// Ids other than the three labels fall through, and no activity starts.
		switch(v.getId()){
			case R.id.lvyue:
				i.putExtra("userId", userId);
				Log.e("userId", userId);
				i.setClass(context, LvyuejiluActivity.class);
				context.startActivity(i);
				break;
			case R.id.fabu:
				i = new Intent();
				i.putExtra("userId", userId);
				i.setClass(context, HomePublishActivity.class);
				context.startActivity(i);
				break;
			case R.id.pingjia:
				// This extra uses the key "userid", while the other two use "userId", so
				// CommentActivity reads a different key.
				i.putExtra("userid", userId);
				Log.e("userid", userId);
				i.setClass(context, CommentActivity.class);
				context.startActivity(i);
				break;
		}
	}



	/**
	 * 给指定用户点赞
	 */

	private void AddPraise(final String userId){
		// The request carries one "json" property: a one-element JSON array holding the logged-in
		// user's id and the praised user's id.
		SoapObject soapParam =new SoapObject(MyApplication.getInstance().NAMESPACE, "AddPraise");
		JSONObject obj = new JSONObject();
		// A one-element array lets the handler, built before the SoapMgr exists, reach the manager
		// stored in it at the end of this method.
		final SoapMgr[] mgr = new SoapMgr[1];
		try {
			obj.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			obj.put("pointUserid", userId);
			soapParam.addProperty("json", "[" + obj.toString() + "]");
			handler = new MyHandler() {
				@Override
				public void success(Message msg) {

					// The first property of the service reply is parsed as a JSON array, and the
					// success check looks only at its first object.
					String json = mgr[0].getServiceBackSoapObject().getProperty(0).toString();
					try {
						JSONArray jsonArray = new JSONArray(json);
						if ("1".equals(jsonArray.getJSONObject(0).get("Result"))) {
							/**
							 * 点赞成功
							 */
							T.show(context, "点赞成功", 1000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Message msg) {

				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The new manager goes both into mgr[0], for the success callback, and into the soapMgr
		// field.
		soapMgr = mgr[0] =new SoapMgr(context, null, null, "AddPraise", soapParam, handler, false, true);
	}
}
