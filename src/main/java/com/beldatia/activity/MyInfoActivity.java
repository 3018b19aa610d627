/*
 * Profile-editing screen for the logged-in user, plus a six-slot grid of head images. The text
 * fields start from MyApplication's user info. Nickname, school and signature are edited in
 * sub-activities that return results under request codes 2–4. City arrives by the "selectCity"
 * broadcast or shared preferences, birthday comes from a date picker and sex from a toggle. Saving
 * posts everything over SOAP, copies it back into the user info and finishes. The image slots
 * mirror server records: uploads (camera 0 or gallery 1, then crop 5, then UploadImgTask), deletes
 * and drags each call a SOAP method whose success re-queries the list. selectedImage, list and
 * headImageList are the state shared across those steps.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.activity.dialog.UploadPopWindow;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.util.HttpUtil;
import com.beldatia.util.SizeUtil;
import com.beldatia.view.Photolayout;
import com.beldatia.vo.GetNewUserHeadImageResponse;
import com.zcw.togglebutton.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Serves as the click listener for its own rows, for the photo grid's click and drag callbacks,
 * and for the upload popup's upload, file and delete actions.
 */
public class MyInfoActivity extends Activity implements Photolayout.OnPhotoViewClick,View.OnClickListener,UploadPopWindow.UploadPopWinListener,Photolayout.OnPhotoViewDragged{
	/**显示昵称*/
	private TextView nickName;
	/**显示生日*/
	private TextView birthday;
	/**显示学校*/
	private TextView school;
	/**显示城市*/
	private TextView city;
	/**显示个性标签*/
	private TextView signature;
	/**设置头像*/
	private Photolayout photoRl;
	/**
	 * Looks up the same view as city (my_info_city), so onResume's preference value lands in the
	 * city field that save sends.
	 */
	private TextView tvSelect;
	/**
	 * Private preferences named "test"; only the "selectCity" key is read, in onResume.
	 */
	private SharedPreferences sp;
	/**性别*/
	private ToggleButton maleSwitch;
	/**上传头像、拍照、取消*/
	private UploadPopWindow uploadPopWindow;
	/**进度框*/
	private ProgressDialog progressDialog;
	/**选择性别*/
	private TextView selectMan,selectWomen;
	/**
	 * Birthday row; clicking it opens datePick.
	 */
	private RelativeLayout myBirthdayLy;
	private Context context = this;
	/**
	 * The camera writes its full photo here; it is then the source of the request-5 crop.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory() + "/beldatia/tempImage.jpg");
	/**
	 * Crop output for both camera and gallery paths, and the file UploadImgTask sends.
	 */
	private File tempCoreFile = new File(Environment.getExternalStorageDirectory() + "/beldatia/tempCoreImage.jpg");
	/**性别*/
	private String sex = "女";
	/**
	 * Each SoapMgr pairs with the handler of the same suffix. The handler reads its reply through
	 * that field when success runs, so the field must still hold the matching instance then.
	 */
	private SoapMgr soapMgr,soapMgr1,soapMgr2,soapMgr3;
	private MyHandler handler,handler1,handler2,handler3;
	/**
	 * Last date chosen in the picker; month is zero-based as Calendar and DatePickerDialog use it.
	 */
	public int myYear;
	private int month;
	private int day;
	/**点击的头像位置*/
	private int selectedImage = -1; 
	private Gson gson = new Gson();
	/**
	 * Server records from the last query, each with a zero-based slot index in sort; replaced by
	 * every query and serialized whole for reorder calls.
	 */
	private ArrayList<GetNewUserHeadImageResponse> list = new ArrayList<GetNewUserHeadImageResponse>();
	 /**图片数据*/
    private ArrayList<GetNewUserHeadImageResponse> headImageList = new ArrayList<GetNewUserHeadImageResponse>();
    /**临时改变的对象*/
    private GetNewUserHeadImageResponse tempObject = new GetNewUserHeadImageResponse();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_info);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());
		sp = getSharedPreferences("test",MODE_PRIVATE);
		initData();
		initView();
		initListener();
		// The image query runs last because its handler needs photoRl, which initView sets up.
		getNewUserHeadImage(MyApplication.getInstance().getLoginUserInfo().getUserid());
	}
	 /**
     * 添加数据
     */
	private void initData() {
		// Clearing then adding six blank records keeps indexes 0–5 valid even when the server
		// returns fewer images.
		headImageList.clear();
		  for (int i = 0; i < 6; i++) {
	            GetNewUserHeadImageResponse newUserHeadImageResponse = new GetNewUserHeadImageResponse();
	            headImageList.add(newUserHeadImageResponse);
	        }
	}

	private void initView(){
		// Registered here and unregistered in onDestroy, so city broadcasts are received for the
		// activity's whole life.
		registerBroadcastReceiver();
		photoRl = (Photolayout) findViewById(R.id.photo_rl);
		selectMan = (TextView) findViewById(R.id.men);
		selectWomen = (TextView) findViewById(R.id.women);
		nickName = (TextView)findViewById(R.id.my_info_realname);
		nickName.setText(MyApplication.getInstance().getLoginUserInfo().getNickName());
		school = (TextView)findViewById(R.id.my_info_school);
		school.setText(MyApplication.getInstance().getLoginUserInfo().getSchool());
		signature = (TextView)findViewById(R.id.my_signature);
		signature.setText(MyApplication.getInstance().getLoginUserInfo().getSignature());
		city = (TextView)findViewById(R.id.my_info_city);
		city.setText(MyApplication.getInstance().getLoginUserInfo().getCity());
		birthday=(TextView)findViewById(R.id.my_info_birthday);
		birthday.setText(birthday());
		((TextView)findViewById(R.id.my_info_phone)).setText(MyApplication.getInstance().getLoginUserInfo().getLoginName());
        selectMan = (TextView)findViewById(R.id.men);
        selectWomen = (TextView)findViewById(R.id.women);
        findViewById(R.id.my_nickname_rl).setOnClickListener(this);
        tvSelect=(TextView)findViewById(R.id.my_info_city);
        myBirthdayLy=(RelativeLayout)findViewById(R.id.my_birthday_ly);
        uploadPopWindow = new UploadPopWindow(context, MyInfoActivity.this);
        maleSwitch = (ToggleButton)findViewById(R.id.my_info_sex);
        // A stored sex of "女" turns the toggle on and shows the women label; any other value is
        // treated as "男".
        Log.e("sex", MyApplication.getInstance().getLoginUserInfo().getSex());
        if(MyApplication.getInstance().getLoginUserInfo().getSex().equals("女"))
        {
        	maleSwitch.toggleOn();
        	selectMan.setVisibility(View.GONE);
        	selectWomen.setVisibility(View.VISIBLE);
        	sex = "女";
        }
        else
        {
        	maleSwitch.toggleOff();
        	selectMan.setVisibility(View.VISIBLE);
        	selectWomen.setVisibility(View.GONE);
        	sex = "男";
        }
        // Keeps the sex field in step with the toggle (on = "女", off = "男"), since save sends that
        // field and not the labels.
        maleSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if(on)
				{
					selectMan.setVisibility(View.GONE);
		        	selectWomen.setVisibility(View.VISIBLE);
		        	sex = "女";
				}
				else
				{
					selectMan.setVisibility(View.VISIBLE);
		        	selectWomen.setVisibility(View.GONE);
		        	sex = "男";
				}
			}
		});
	}
	
	/**
	 * Converts the stored "yyyy/MM/dd hh:mm:ss" birthday to "yyyy-MM-dd" for display, e.g.
	 * "1995/03/07 12:00:00" gives "1995-03-07". A value that does not parse shows as an empty
	 * string.
	 */
	private String birthday(){
		SimpleDateFormat  sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		SimpleDateFormat  sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(MyApplication.getInstance().getLoginUserInfo().getBirthday());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return sdf1.format(date);
		
	}

	private void initListener(){
		findViewById(R.id.my_info_signature_layout).setOnClickListener(this);
		findViewById(R.id.my_info_back_tv).setOnClickListener(this);
		findViewById(R.id.my_info_save).setOnClickListener(this);
		findViewById(R.id.my_info_city_layout).setOnClickListener(this);
		findViewById(R.id.my_info_school_layout).setOnClickListener(this);
		myBirthdayLy.setOnClickListener(this);
		photoRl.setonPhotoViewClick(this);
		photoRl.setonPhotoDragged(this);
		// Undoes the 0.5 window dimming that onPhotoClick applies, however the popup is closed.
		uploadPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = MyInfoActivity.this.getWindow().getAttributes();
				lp.alpha = 1.0f;
				MyInfoActivity.this.getWindow().setAttributes(lp);
			}
		});
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Shared by the cases that expect a result; each passes the current text under a key, and
		// the request code tells onActivityResult which field to refresh.
		Intent i = new Intent();
		switch(v.getId()){
		// Leaving asks for confirmation. Confirming still returns RESULT_OK but finishes without
		// calling the save method, so edits on this screen are dropped.
		case R.id.my_info_back_tv:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			 builder.setTitle("确认退出编辑个人信息");
			 builder.setMessage("确认后，您此次修改将不会保存");
			 builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyInfoActivity.this.setResult(RESULT_OK);
					dialog.dismiss();
					finish();
				}
		});
			 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
			});
			builder.create().show();
			break;
		case R.id.my_info_save:
			UpdateUserByUserid();
			break;
		case R.id.my_nickname_rl:
			i.putExtra("nickName", nickName.getText().toString());
			i.setClass(this,UpdateMyNickNameActivity.class);
			startActivityForResult(i, 2);
			break;
		case R.id.my_info_school_layout:
			i.putExtra("school", school.getText().toString());
			i.setClass(this,UpdateSchoolActivity.class);
			startActivityForResult(i, 3);
			break;
		// Started without a result; the chosen city comes back through the "selectCity" broadcast
		// or the preference read in onResume.
		case R.id.my_info_city_layout:
			Intent intent = new Intent();
			intent.setClass(this, ProvinceActivity.class);
			startActivity(intent);
			break;
		case R.id.my_info_signature_layout:
			i.putExtra("signature", signature.getText().toString());
			i.setClass(this,UpdateMySignatureActivity.class);
			
			startActivityForResult(i, 4);
			break;
		case R.id.my_birthday_ly:
			datePick();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Runs for every key, not only back, then leaves the default handling (back finishes) to
		// the superclass.
		MyInfoActivity.this.setResult(RESULT_OK);//关闭此Activity之前，设置返回值为RESULT_OK
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Builds the update from what the views currently show, plus login name (sent as realName),
	 * user id and stored address. The object is sent wrapped in brackets as a one-element array
	 * string.
	 */
	private void UpdateUserByUserid(){
		JSONObject obj = new JSONObject();
		try { 
			obj.put("nickName", nickName.getText().toString());
			obj.put("school",school.getText().toString());
			obj.put("city", city.getText().toString());
			obj.put("signature",signature.getText().toString());
			obj.put("birthday", birthday.getText().toString());
			obj.put("sex", sex);
			obj.put("realName",MyApplication.getInstance().getLoginUserInfo().getLoginName());
			obj.put("userid", MyApplication.getInstance().getLoginUserInfo().getUserid());
			obj.put("address", MyApplication.getInstance().getLoginUserInfo().getAddress());
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
		SoapObject soapParam = new SoapObject(
				"http://webservice.example/", "UpdateUserByUserid1");
		soapParam.addProperty("json", "["+obj.toString()+"]");
		Log.e("json", obj.toString());
		// A Result of false shows a toast and keeps the screen open. A reply that fails JSON
		// parsing falls through to the success path below.
		handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr.getServiceBackSoapObject()
						.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jsonObject = (JSONObject)jsonArray.get(0);
					boolean result = jsonObject.getBoolean("Result");
					if (!result) {
						T.showShort(context, "更新记录失败");
						return;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MyApplication.getInstance().getLoginUserInfo().setNickName(nickName.getText().toString());
				MyApplication.getInstance().getLoginUserInfo().setSchool(school.getText().toString());
				MyApplication.getInstance().getLoginUserInfo().setCity(city.getText().toString());
				MyApplication.getInstance().getLoginUserInfo().setSignature(signature.getText().toString());
				// The display birthday is converted back to the stored format first; the sex set
				// last is the toggle's value.
				MyApplication.getInstance().getLoginUserInfo().setBirthday(updateBirthday(birthday.getText().toString()));
				MyApplication.getInstance().getLoginUserInfo().setSex(jsonStr);
				MyApplication.getInstance().getLoginUserInfo().setSex(sex);
				MyApplication.getInstance().getLoginUserInfo().setNickName(nickName.getText().toString());
				MyInfoActivity.this.setResult(RESULT_OK);
				MyInfoActivity.this.finish();
			}

			@Override
			public void failed(Message msg) {
				
			}
		};
		// Created after the handler, so by the time success reads soapMgr the field holds this
		// call's instance.
		soapMgr = new SoapMgr(context, null, null,"UpdateUserByUserid1", soapParam, handler,true,true);
	}
	
	/**
	 * Inverse of birthday(): "yyyy-MM-dd" in, "yyyy/MM/dd hh:mm:ss" out. Picker output such as
	 * "1995-3-7" parses too and becomes "1995/03/07 12:00:00", because midnight prints as 12 with
	 * hh. An unparseable value gives "".
	 */
	public String updateBirthday(String birthday){
		 SimpleDateFormat    sdf1 = new SimpleDateFormat(    "yyyy-MM-dd");//输入的日期格式
	     SimpleDateFormat    sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");//输出的日期格式
	     Date date = null;
		try {
			date = sdf1.parse(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	     return sdf.format(date);
	}

	/**
	 * Always opens on today's date, not the current birthday, and limits choices to between
	 * 1950-01-01 and today.
	 */
	private void datePick(){
		Calendar mycalendar= Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date();
        mycalendar.setTime(mydate);
        myYear=mycalendar.get(Calendar.YEAR);
        // DatePickerDialog expects a zero-based month
        month=mycalendar.get(Calendar.MONTH);
        day=mycalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog date=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				myYear = year;
                month = monthOfYear;
                day = dayOfMonth;
                // Adds one to turn the zero-based month into the calendar month for display.
                upBirthdayDate(myYear,month+1,day);
			}
		},myYear,month, day);
        date.getDatePicker().setMaxDate(new Date().getTime());
        String minDate = "1950-01-01";
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date mdate = sdf.parse(minDate);
			date.getDatePicker().setMinDate(mdate.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        date.show();
	}
	
	
	/**
	 * Writes the date without zero padding: 1995, 3, 7 becomes "1995-3-7".
	 */
	protected void upBirthdayDate(int myYear, int month, int day) {
		((TextView) findViewById(R.id.my_info_birthday)).setText(myYear + "-" + month + "-" + day);
	}
	
	/**
	 * Only reachable for an occupied slot, because onPhotoClick shows the delete item only when
	 * that slot has an id; the slot's id and the user id go to the server.
	 */
	@Override
	public void delPhoto() {
		
		deleteUserHeadImageByID(MyApplication.getInstance().getLoginUserInfo().getUserid(),headImageList.get(selectedImage-1).getId());
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
		uploadPopWindow.dismiss();
	}

	/**
	 * Makes sure the folder and tempFile exist, then has the camera write its picture into
	 * tempFile under request code 0.
	 */
	@Override
	public void upLoadPhoto() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        File temp = new File(Environment.getExternalStorageDirectory() + "/beldatia");
        if(!temp.exists()){
        	temp.mkdir();
        }
        if(!tempFile.exists()){
        	try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, 0);
	}

	/**
	 * Prepares tempCoreFile as the later crop target and opens the image picker under request code
	 * 1.
	 */
	@Override
	public void upLoadFile() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        File temp = new File(Environment.getExternalStorageDirectory() + "/beldatia");
        if(!temp.exists()){
        	temp.mkdir();
        }
        if(!tempCoreFile.exists()){
        	try {
				tempCoreFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, so a cancelled camera, picker, crop or editor
		// leaves everything unchanged.
		if(resultCode == RESULT_OK){
			ContentResolver resolver = getContentResolver();
			switch (requestCode) {
			// Both image paths crop to a 1:1, 500×500 JPEG written to tempCoreFile. The camera
			// path reads from tempFile and the gallery path from the picked URI; the crop returns
			// as request 5.
			case 0:
				Intent newIntent = new Intent("com.android.camera.action.CROP");
				newIntent.setDataAndType(Uri.fromFile(tempFile), "image/*");
				newIntent.putExtra("crop", "true");
				newIntent.putExtra("aspectX", 1);
				newIntent.putExtra("aspectY", 1);
				newIntent.putExtra("outputX", 500);
				newIntent.putExtra("outputY", 500);
				newIntent.putExtra("outputFormat", "JPEG");
				newIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCoreFile));
				startActivityForResult(newIntent, 5);
				break;
			case 1:
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 500);
                intent.putExtra("outputY", 500);
                intent.putExtra("outputFormat", "JPEG");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCoreFile));
                startActivityForResult(intent, 5);
				break;
			// Cases 2–4 read the edited text back under the same key that onClick sent.
			case 2:
				String nickNameExtra = data.getExtras().getString("nickName");
				nickName.setText(nickNameExtra);
				break;
			case 3:
				String schoolExtra = data.getExtras().getString("school");
				school.setText(schoolExtra);
				break;
			case 4:
				String signatureExtra = data.getExtras().getString("signature");
				signature.setText(signatureExtra);
				break;
			// The crop finished, so tempCoreFile now holds the image to upload.
			case 5:
				UploadImgTask task = new UploadImgTask(this);
				task.execute();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Loads the image and encodes it as PNG. While the result is over 100 KB by integer division
	 * (above 103423 bytes), it re-encodes as JPEG at quality 100, 90, 80 and so on until it fits.
	 */
	private byte[] Bitmap2Bytes(Uri originalUri, ContentResolver resolver) {
		Bitmap bm = null;  
		try {
			bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
        int temp = 100;
        while(baos.toByteArray().length / 1024 > 100){  
            baos.reset();  
            bm.compress(Bitmap.CompressFormat.JPEG, temp, baos);  
            temp -= 10;
        }
        return baos.toByteArray();  
    }
	
	/**头像上传任务*/
    private class UploadImgTask extends AsyncTask<String, Integer, String>{

    	private MyInfoActivity context;
    	
    	public UploadImgTask(MyInfoActivity context){
    		this.context = context;
    	}
    	
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("请稍候");
            progressDialog.setMessage("正在处理...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> param = new HashMap<String, String>();  
			param.put("txtUserID", MyApplication.getInstance().getLoginUserInfo().getUserid());
			param.put("txtType", "1");
			// Posts the cropped file to "/UpdataFiles" with the user id and type "1"; the returned
			// string is handed to onPostExecute.
			return HttpUtil.uploadFile("/UpdataFiles", param, tempCoreFile, "FileUpDate");
		}
		
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			JSONObject jo;
			try {
				// Takes the text between the first "[" and the first "]" as one JSON object, e.g.
				// `[{"id":"7",...}]` gives `{"id":"7",...}`. A reply with nested brackets or none
				// fails into the catch below.
				String temp = result.substring(result.indexOf("[")+1, result.indexOf("]"));
				jo = new JSONObject(temp);
				tempObject.setId(jo.getString("id"));
				tempObject.setUserid(jo.getString("userid"));
				tempObject.setImageUrl(jo.getString("imageUrl"));
				tempObject.setSort(jo.getString("sort"));
			} catch (Exception e) { // no reply, or not the expected JSON
				e.printStackTrace();
				T.showShort(context, "上传图片失败");
				return;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MyInfoActivity.this);
			builder.setTitle("消息提示");
			builder.setMessage("上传图片成功");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// For an empty slot, the record is given that slot's index as sort and
					// appended, and the whole list is sent as a reorder. For an occupied slot, the
					// grid is simply re-queried.
					if(headImageList.get(selectedImage-1).getId() == null){
						tempObject.setSort(String.valueOf(selectedImage-1));
						list.add(tempObject);
						updateUserHeadImageByID(gson.toJson(list));
					}else{
						getNewUserHeadImage(MyApplication.getInstance().getLoginUserInfo().
								getUserid());
					}
					dialog.dismiss();
				}
			});
			builder.show();
			
		}
    	
    }
	
	/**
	 * Listens only for the "selectCity" action, which carries the name in the "cityName" extra.
	 */
	private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("selectCity");
        // 注册广播       
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("selectCity")) {
            	String cityName=intent.getStringExtra("cityName");
            	city.setText(cityName);
            }
            
          
        }
    };

	@Override
	public void onPhotoClick(View view, int position) {
		selectedImage = position;
		if(headImageList.size() == 0 || headImageList.get(position-1).getId() == null){
			uploadPopWindow.showUploadItem();
			uploadPopWindow.hideDeleteItem();
		}else{
			uploadPopWindow.showDeleteItem();
			uploadPopWindow.hideUploadItem();
		}
		uploadPopWindow.showAtLocation((View) findViewById(R.id.my_info),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		
	}


	@Override
	public void onPhotoDragged(int fromPosition, int toPosition) {
		System.out.println(fromPosition + "__" + toPosition);
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).getSort().equals(String.valueOf(fromPosition-1))){
				list.get(i).setSort(String.valueOf(toPosition-1));
			}else if(list.get(i).getSort().equals(String.valueOf(toPosition-1))){
				list.get(i).setSort(String.valueOf(fromPosition-1));
			}
		}
		// The full list, with swapped sort values, is sent; success re-queries, so the grid shows
		// what the server stored.
		updateUserHeadImageByID(gson.toJson(list));
		
		
	}
	/**查询用户图片*/
	private void getNewUserHeadImage(String userid){
		SoapObject soapParam = new SoapObject(
				"http://webservice.example/", "GetNewUserHeadImage");
		soapParam.addProperty("userid", userid);
		handler1 = new MyHandler() {
			@Override
			public void success(Message msg) {
				initData();
				photoRl.clearImage();
				String jsonStr = soapMgr1.getServiceBackSoapObject()
						.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jsonObject = (JSONObject)jsonArray.get(0);
					boolean result = jsonObject.getBoolean("Result");
					if (!result) {
						return;
					}
				} catch (JSONException e) {
				}
				Type listType = new TypeToken<ArrayList<GetNewUserHeadImageResponse>>() {
                }.getType();
				list = gson.fromJson(jsonStr, listType);
				// Places each record by its sort value "0"–"5"; other values are ignored, and a
				// later record with the same sort replaces an earlier one.
				for(int i = 0; i < list.size(); i++){
					if(list.get(i).getSort().equals("0")){
						headImageList.set(0, list.get(i));
					}else if(list.get(i).getSort().equals("1")){
						headImageList.set(1, list.get(i));
					}else if(list.get(i).getSort().equals("2")){
						headImageList.set(2, list.get(i));
					}else if(list.get(i).getSort().equals("3")){
						headImageList.set(3, list.get(i));
					}else if(list.get(i).getSort().equals("4")){
						headImageList.set(4, list.get(i));
					}else if(list.get(i).getSort().equals("5")){
						headImageList.set(5, list.get(i));
					}
				}
				photoRl.setImageList(headImageList);
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr1 = new SoapMgr(this, null, null,"GetNewUserHeadImage", soapParam, handler1,true,true);
	}
	/**删除用户图片*/
	private void deleteUserHeadImageByID(String userid,String imgID){
		SoapObject soapParam = new SoapObject(
				"http://webservice.example/", "DeleteUserHeadImageByID");
		soapParam.addProperty("userid", userid);
		soapParam.addProperty("imgID", imgID);
		handler2 = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr2.getServiceBackSoapObject()
						.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jsonObject = (JSONObject)jsonArray.get(0);
					boolean result = jsonObject.getBoolean("Result");
					if (!result) {
						initData();
						photoRl.clearImage();
						return;
					}
				} catch (JSONException e) {
				}
				getNewUserHeadImage(MyApplication.getInstance().getLoginUserInfo().getUserid());
			}

			@Override
			public void failed(Message msg) {
			}
		};
		soapMgr2 = new SoapMgr(this, null, null,"DeleteUserHeadImageByID", soapParam, handler2,false,true);
	}
	/**修改排序*/
	private void updateUserHeadImageByID(String json){
		SoapObject soapParam = new SoapObject(
				"http://webservice.example/", "UpdateUserHeadImageByID");
		soapParam.addProperty("json", json);
		handler3 = new MyHandler() {
			@Override
			public void success(Message msg) {
				String jsonStr = soapMgr3.getServiceBackSoapObject()
						.getProperty(0).toString();
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					JSONObject jsonObject = (JSONObject)jsonArray.get(0);
					boolean result = jsonObject.getBoolean("Result");
					if (!result) {
						T.showShort(context, "更换位置失败");
						return;
					}
				} catch (JSONException e) {
					T.showShort(context, "更换位置失败");
				}
				getNewUserHeadImage(MyApplication.getInstance().getLoginUserInfo().getUserid());
			}

			@Override
			public void failed(Message msg) {
				T.showShort(context, "更换位置失败");
			}
		};
		soapMgr3 = new SoapMgr(this, null, null,"UpdateUserHeadImageByID", soapParam, handler3,false,true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A city stored in preferences overrides the city field on every resume, including the
		// first, after the value from user info.
		String selectCity=sp.getString("selectCity", null);
		if(selectCity!=null){
			tvSelect.setText(selectCity);
		}
	}
    
}
