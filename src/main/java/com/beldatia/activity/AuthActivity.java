/*
 * Collects identity verification details and a certificate photo, then submits them to the server.
 * On start it asks the service whether the logged-in user has already submitted. If so, a dialog
 * closes the screen. The user picks a certificate type on a wheel shown in an overlay, and picks a
 * photo through SelectPicActivity. That photo is compressed and saved under a per-user name, and
 * its path goes into filePath. Submitting checks the fields in order, then UploadImgTask posts the
 * form fields with that file and reports the JSON result.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatia.R;
import com.beldatia.adapter.ArrayWheelAdapter;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.HttpUtil;
import com.beldatia.util.ImageUtils;
import com.beldatia.util.SizeUtil;
import com.beldatia.view.wheel.OnWheelScrollListener;
import com.beldatia.view.wheel.WheelView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AuthActivity extends Activity implements OnClickListener, OnTouchListener  {
	
	private TextView commonTitle;
	
	private TextView certTypeTV;
	private TextView certImageTV;
	
	private EditText nameET;  //姓名
	private EditText numET;   //证件号
	
	private Button subBtn;
	private Button sureBtn;
	private Button cancelBtn;
	
	private WheelView wheelView; 
	private LinearLayout ly;
	
	private Uri imgUri;
	
	/**
	 * Wheel entries: the wheel index selects into this array, and the chosen string itself is sent
	 * as the certificate type.
	 */
	private String[] items = new String[] { "学生证", "身份证", "营业执照","护照", "港澳通行证", "台湾通行证" };  
	
	private SoapMgr soapMgr;
	private MyHandler handler;
	
	/**
	 * Set in initView to the user id plus _identity.jpg, so repeated photo picks reuse one name.
	 */
	private String imageName;
	/**
	 * Path returned by ImageUtils.saveMyBitmap in onActivityResult; the upload reads this file.
	 */
	private String filePath;
	
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_auth);
        SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
        initView();
        initData();
	}
	
	private void initView() {
		
		inputMethodManager = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText("认证");
		
		// Touches on the root layout hide the keyboard through onTouch.
		findViewById(R.id.aut_ly).setOnTouchListener(this);
		
		findViewById(R.id.common_back_btn).setOnClickListener(this);
		
		certTypeTV = (TextView) findViewById(R.id.cert_type);
		certTypeTV.setOnClickListener(this);
		
		certImageTV = (TextView) findViewById(R.id.cert_image);
		certImageTV.setOnClickListener(this);
		
		nameET = (EditText) findViewById(R.id.name);
		
		numET = (EditText) findViewById(R.id.cert_num);
		
		subBtn = (Button) findViewById(R.id.sub_btn);
		subBtn.setOnClickListener(this);
		
		sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(this);
		
		cancelBtn = (Button) findViewById(R.id.cancle_btn);
		cancelBtn.setOnClickListener(this);
		
		wheelView = (WheelView) findViewById(R.id.main_wv);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, items);
		wheelView.setViewAdapter(adapter);
		// Non-cyclic, so scrolling stops at the first and last of the six types.
		wheelView.setCyclic(false);
		// scrollListener is a field initializer, so it is already set when onCreate runs even
		// though it is declared further down.
		wheelView.addScrollingListener(scrollListener);
		
		imageName = MyApplication.getInstance().getLoginUserInfo().getUserid()+"_identity.jpg";
		
	}

	private void initData() {
		SoapObject soapParam = new SoapObject("http://yue.app.webservice.example/","GetAuthenticationCount");
		
		soapParam.addProperty("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
		
		// The success callback reads the soapMgr field, which is assigned just after this handler
		// is built.
		handler = new MyHandler(){
			
			@Override
			public void success(Message msg) {
				// The reply is read as a JSON array whose first object carries Result; only the
				// string "true" means a submission exists, and any other value leaves the form
				// usable.
				String json = soapMgr.getServiceBackSoapObject().getProperty(0).toString();
				Log.e("json", json);
				try {
					JSONArray jArray = new JSONArray(json);
					JSONObject obj = jArray.getJSONObject(0);
					Log.e("jsonObj", obj.getString("Result"));
					if("true".equals(obj.getString("Result"))){
						AlertDialog.Builder builder = new AlertDialog.Builder(AuthActivity.this);
						builder.setTitle("消息提示");
						builder.setMessage("您已经提交认证不需要再认证");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
						
						builder.show();	
					}
				} catch (JSONException e1) {
					// Malformed JSON is only logged, and the form stays open.
					e1.printStackTrace();
				}
				
				System.out.println(json);
			}
			
			// A failed query does nothing, leaving the form usable with no message.
			@Override
			public void failed(Message msg) {
			}
		};
		// Receives the request and the handler built above.
		soapMgr = new SoapMgr(this,  
				null, null, "GetAuthenticationCount", soapParam, handler, true,true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.cert_type:
			findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
			break;
			
		case R.id.cert_image:
			Intent intent = new Intent(this, SelectPicActivity.class);
			// Request code 10 is the one onActivityResult checks for.
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.bottom_to_top, 0); 
			break;
		
		case R.id.cancle_btn:
			findViewById(R.id.select_layout).setVisibility(View.GONE);
			break;
		
		case R.id.sure_btn:
			// Writes the same text scrollListener sets when scrolling stops, then hides the
			// overlay.
			certTypeTV.setText(items[wheelView.getCurrentItem()]);
			findViewById(R.id.select_layout).setVisibility(View.GONE);
			break;
			
		case R.id.sub_btn:
			// Checks run in this order and stop at the first failure with a toast.
			if(TextUtils.isEmpty(nameET.getText().toString())){
				T.show(this, "公司或者名字不能为空",2000);
				return;
			}
			if(TextUtils.isEmpty(numET.getText().toString())){
				T.show(this, "证件号不能为空",2000);
				return;
			}
			// A trimmed length under 5 is rejected: "1234" fails and "12345" passes.
			if(numET.getText().toString().trim().length()<5){
				T.show(this,"证件号长度必须大于5",2000);
				return;
			}
			// A type label still showing this prompt text means no type was picked from the wheel.
			if(certTypeTV.getText().toString().equals("点击选择")){
				T.show(this, "请选择证件类型",2000);
				return;
			}
			// imgUri is set only by onActivityResult after a photo pick.
			if(imgUri == null){
				T.show(this, "请选择证件照", 2000);
				return;
			}
			getImageUri();
	        // The upload sends the file at filePath, saved when the photo was picked.
	        new UploadImgTask(this).execute();
			break;
		case R.id.common_back_btn:
			close();
			break;
			
		default:break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageData) {
		
		// Only a successful return from the cert_image request is handled; a cancelled pick keeps
		// the previous photo.
		if (resultCode == RESULT_OK && requestCode == 10) {
			Bundle extras = imageData.getExtras();
			if (extras != null) {
				// The picked image's Uri is read from the data extra.
				imgUri = (Uri) extras.getParcelable("data");
				System.out.println(imgUri.toString());
				Bitmap photo = null;
				ContentResolver resoler = this.getContentResolver();
				try {
					InputStream in = resoler.openInputStream(imgUri);
					photo = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					// On a read error the rest is skipped, so filePath and the preview keep their
					// earlier values.
					return;
				}
			/*
			 *压缩图片
			 */
				photo = ImageUtils.comp(photo);
				// Saves the compressed bitmap under imageName; the returned path is what
				// UploadImgTask uploads.
				filePath = ImageUtils.saveMyBitmap(this, imageName,photo);
				Drawable drawable=ImageUtils.getDrawableFromFilePath(filePath);
				// The picked photo becomes the preview's background and the placeholder text is
				// cleared.
				certImageTV.setBackground(drawable); 
				certImageTV.setText("");
			}
		}
	}
	
	/** 
     * 提交认证信息和证件照到服务器 
     */  
    private class UploadImgTask extends AsyncTask<String, Integer, String> {  
        private ProgressDialog progressDialog;  
        private AuthActivity context;  
  
        public UploadImgTask(AuthActivity context) {  
        	this.context = context;  
        }  
  
        @Override  
        protected void onPreExecute() {  
        	progressDialog = new ProgressDialog(context);  
        	progressDialog.setTitle("请稍候");  
        	progressDialog.setMessage("正在处理...");  
        	progressDialog.setIndeterminate(false);  
        	// Not cancelable, so back cannot dismiss it while the upload runs.
        	progressDialog.setCancelable(false);  
        	progressDialog.show();  
            super.onPreExecute();  
        }  
  
        @Override  
        protected String doInBackground(String... params) { 
        	File file = new File(filePath);
        	Map<String, String> param = new HashMap<String, String>();
        	// These form field names are what the server reads; the photo goes under the
        	// FileUpDate field.
        	param.put("txtUserID",MyApplication.getInstance().getLoginUserInfo().getUserid());
        	param.put("txtName", nameET.getText().toString());
        	param.put("txtCertificates", certTypeTV.getText().toString());
        	param.put("txtIDNum", numET.getText().toString());
    		String result = HttpUtil.uploadFile(
                    "/SubmitAuthentication", param, file, "FileUpDate");
            return result;  
        }  
  
        @Override  
        protected void onPostExecute(String result) {  
        	progressDialog.dismiss();  
            System.out.println(result);
            boolean submitted = false;
            try {
            	// Takes the text between the first [ and the first ] and reads Result as a
            	// boolean: the reply [{"Result":true}] gives {"Result":true} and so true. A null
            	// reply or one lacking ] throws here and is caught below.
            	submitted = new JSONObject(result.substring(result.indexOf("[")+1, result.indexOf("]"))).getBoolean("Result");
            } catch (Exception e) { // no reply, or not the expected JSON
            	e.printStackTrace();
            }
            // Every failure path leaves submitted false, so only an explicit true reaches the
            // success dialog.
            if (!submitted) {
            	T.showShort(context, "提交认证失败");
            	return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(AuthActivity.this);
			builder.setTitle("消息提示");
			builder.setMessage("您已经成功提交认证");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// Closes the form after a successful submission.
					context.finish();
				}
			});
			builder.show();	
        }
    }
	
	
	
	private void close(){
		// The back button and the back key both ask for confirmation before leaving.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("               是否退出身份验证");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			// Consumes the back key so the activity closes only through the dialog.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	/**
	 * 滑动选择监听器
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Updates the label as soon as the wheel settles, without needing the confirm button.
			certTypeTV.setText(items[wheel.getCurrentItem()]);
		}
	};
	/**
	 * 证件照临时文件的Uri
	 */
	private Uri getImageUri() {
		// Points at imageName inside ysj/tmp under external storage.
		return Uri.fromFile(new File(Environment
				.getExternalStorageDirectory() + "/ysj/tmp/",imageName));
	}

	
    // 触摸任意位置关闭键盘  
    @Override  
    public boolean onTouch(View v, MotionEvent event) {  
        hideSoftKeyboard();  
        // Returning false leaves the touch unconsumed so the layout still handles it.
        return false;  
    }  
    // 隐藏软键盘  
    void hideSoftKeyboard() {  
        // Nothing is done when the window's soft input mode is already hidden, or when no view has
        // focus to supply a window token.
        if (getWindow().getAttributes().softInputMode !=  
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
            if(getCurrentFocus()!=null)  
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
                    InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    }  
}
