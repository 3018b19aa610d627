/*
 * A photo-action popup whose choices (take or upload a photo, upload a file, delete) are forwarded
 * to an UploadPopWinListener. Before showing it, the caller picks which choices appear through the
 * show and hide methods. Any click, including cancel, dismisses the popup first.
 */
package com.beldatia.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.beldatia.R;

/**
 * 头像照片操作窗口：拍照、从相册选择、删除照片
 */
public class UploadPopWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Callbacks for each choice; the delete row maps to delPhoto, the photo row to upLoadPhoto and
	 * the file row to upLoadFile.
	 */
	public interface UploadPopWinListener {
		void delPhoto();

		void upLoadPhoto();

		void upLoadFile();
	}

	private UploadPopWinListener listener;
	/**
	 * The rows are kept as fields so the visibility methods can toggle them after construction.
	 */
	private View uploadPhoto;
	private View uploadFile;
	private View delete;

	public UploadPopWindow(Context context, UploadPopWinListener listener) {
		super(context);
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_upload, null);
		uploadPhoto = view.findViewById(R.id.upload_photo_tv);
		uploadFile = view.findViewById(R.id.upload_file_tv);
		delete = view.findViewById(R.id.upload_delete_tv);
		uploadPhoto.setOnClickListener(this);
		uploadFile.setOnClickListener(this);
		delete.setOnClickListener(this);
		view.findViewById(R.id.upload_cancel_tv).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * The two upload rows are always shown or hidden together.
	 */
	public void showUploadItem() {
		uploadPhoto.setVisibility(View.VISIBLE);
		uploadFile.setVisibility(View.VISIBLE);
	}

	public void hideUploadItem() {
		uploadPhoto.setVisibility(View.GONE);
		uploadFile.setVisibility(View.GONE);
	}

	public void showDeleteItem() {
		delete.setVisibility(View.VISIBLE);
	}

	public void hideDeleteItem() {
		delete.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The popup is gone before any listener method runs; cancel falls to the default branch
		// and only dismisses.
		dismiss();
		switch (v.getId()) {
		case R.id.upload_photo_tv:
			listener.upLoadPhoto();
			break;
		case R.id.upload_file_tv:
			listener.upLoadFile();
			break;
		case R.id.upload_delete_tv:
			listener.delPhoto();
			break;
		default:
			break;
		}
	}
}
