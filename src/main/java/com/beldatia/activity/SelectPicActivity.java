/*
 * Lets the user take a photo or pick one from the gallery. The chosen image Uri is returned to the
 * caller as the "data" extra with RESULT_OK. For the camera, the target file is chosen first and
 * its Uri is kept in photoUri. The result is then taken from that field, not from the returned
 * intent. photoUri is saved in the instance state, so it survives if this activity is recreated
 * while the camera is open.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.util.SizeUtil;

import java.io.File;

/**
 * 选图片：拍照或从相册选，返回图片的 Uri（extra data）
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

	/**
	 * The two request codes tell the camera and gallery results apart in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	// 拍照保存的文件
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_pic);
		SizeUtil.AutoSetSize(getResources(), getWindow().getDecorView());

		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// Restores the pending camera target after recreation.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// SAVEIMGPATH is appended directly to the storage root, so it must begin with a path
			// separator.
			File dir = new File(Environment.getExternalStorageDirectory() + MyApplication.SAVEIMGPATH);
			dir.mkdirs();
			// A millisecond timestamp name gives each photo its own file.
			photoUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.btn_pick_photo:
			Intent gallery = new Intent(Intent.ACTION_PICK, null);
			gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(gallery, REQUEST_GALLERY);
			break;
		case R.id.btn_cancel:
			close();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery leaves this screen open for another choice.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = null;
		if (requestCode == REQUEST_CAMERA) {
			uri = photoUri;
		} else if (requestCode == REQUEST_GALLERY && data != null) {
			uri = data.getData();
		}
		// The result is set only when a Uri exists; otherwise the screen stays open.
		if (uri != null) {
			Intent intent = new Intent();
			intent.putExtra("data", uri);
			setResult(RESULT_OK, intent);
			close();
		}
	}

	private void close() {
		finish();
		// Called right after finish so the exit uses the top_to_bottom animation.
		overridePendingTransition(0, R.anim.top_to_bottom);
	}
}
