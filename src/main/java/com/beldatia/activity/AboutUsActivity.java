/*
 * Shows a fixed about page. onCreate hides the title bar, inflates the layout, passes the decor
 * view to SizeUtil, then initView sets the title and fills the content view with the seven text
 * fields joined in order. The on-screen back button and the hardware back key both go through
 * close, which only finishes the activity.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.util.SizeUtil;

public class AboutUsActivity extends Activity implements OnClickListener {
	
	private TextView commonTitle;
	
	private TextView content;
	private String firstLine = "约时间，一款专属你的时间定制APP，打造专属你的时间记录簿！在约时间，你就是世界中心，随时随心找到同一时间维度中有共同技能或偏好的那个Ta，中意Ta？下手要快，点击就能预约！";
	private String secondLine = "如果你不要寂寞要交友，不要口袋紧张想兼职;\n如果你不要慵懒想运动，不要碌碌无为想学习;\n如果你不要无聊要娱乐，不要宅男宅女要旅游;\n同时你也偶尔想要微公益，那么上约时间，轻松解决你的不要不要吧。\n";
	private String thirdLine = "\n【时 间 吧】在这里你可以发布你的需求，也可以出售自己的闲暇时间。时间为媒，平台为介，在相同的时间，找到你需要的那个Ta！\n";
	private String fourLine = "【发 现 Ta】刷脸神器，俊男美女快去发现吧！\n";
	private String fiveLine = "【即时消息】懒人的利器，实时匹配，在线聊天，坐等单子送上门！\n";
	private String sixLine = "【安全无忧】个人认证、信用等级还有双向评价，使用更安全！\n";
	private String sevenLine = "【完全免费】完全免费，个人发布者和抢单者无需任何费用！\n";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_about_us);
        // Runs after setContentView, so the decor view it is given already holds the inflated
        // layout.
        SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
        initView();
	}
	
	private void initView() {
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText("关于我们");
		
		content = (TextView) findViewById(R.id.editText1);
		// The pieces are joined with no separators. Line breaks come only from newlines inside the
		// strings, so firstLine runs straight into secondLine, while secondLine's trailing newline
		// plus thirdLine's leading one leave a blank line.
		content.setText(firstLine + secondLine + thirdLine + fourLine + fiveLine + sixLine + sevenLine);
		
		findViewById(R.id.common_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.common_back_btn:
			close();
			break;
		default: break;
		}
	}
	
	private void close(){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			// Returning true consumes the back key so default handling does not also run; other
			// keys go to the superclass.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
