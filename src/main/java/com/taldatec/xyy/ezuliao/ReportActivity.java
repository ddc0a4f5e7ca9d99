/*
 * Lets the user pick photos from the camera or the gallery and send them with a report against
 * another user. Each picked image comes back through onActivityResult, is saved as a numbered JPEG
 * under /sdcard/jszx/report/, and its scaled copy and number are appended to mList and mImgName.
 * bindData then rebuilds the grid from mList. Submitting runs ReportUserTask, which uploads the
 * numbered files with the ids and content, then deletes the folder and closes the screen on
 * success. mList, mImgName and imgIndex are shared state that the two pick paths keep in step.
 */
package com.taldatec.xyy.ezuliao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.ReportAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.popupwindow.PhotoPWindow;
import com.taldatec.xyy.ezuliao.utils.BitmapUtils;
import com.taldatec.xyy.ezuliao.utils.FileUtils;
import com.taldatec.xyy.ezuliao.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class ReportActivity extends BaseFinalActivity {

	@ViewInject(id = R.id.tv_title)
	TextView tv_title;

	/**
	 * The click attribute names the method in this class that handles taps on the view.
	 */
	@ViewInject(click = "backTo", id = R.id.ibtn_back)
	ImageButton ibtn_back;

	@ViewInject(click = "upload_Click", id = R.id.btn_report_upload_file)
	Button btn_upload;

	@ViewInject(click = "report_Click", id = R.id.btn_report_submit)
	Button btn_report;

	@ViewInject(id = R.id.gv_report_list)
	MyGridView mGridView;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int OPEN_CAMERA = 1;
	private static final int OPEN_ALBUM = 2;

	private BaseApplication app;
	private ReportAdapter mAdapter;
	private PhotoPWindow mWindow;
	private User mUser;

	/**
	 * Grid thumbnails, kept parallel to mImgName so entry i of both lists describes the same
	 * picture.
	 */
	private List<Bitmap> mList = new ArrayList<Bitmap>();
	/**
	 * File numbers of the saved pictures; number 0 maps to /sdcard/jszx/report/0.jpg, and the list
	 * is also passed to the upload.
	 */
	private List<Integer> mImgName = new ArrayList<Integer>();

	private Handler mHandler = null;
	/**
	 * Next free file number, only ever incremented, so each pick gets a new name; after two
	 * pictures it is 2.
	 */
	private int imgIndex = 0;

	/**
	 * Report text, taken from the "content" extra; it stays empty when the activity starts without
	 * extras.
	 */
	private String reportContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_user);
		mHandler = new Handler();
		app = (BaseApplication) getApplicationContext();
		tv_title.setText("举报用户");

		if (getIntent().getExtras() != null) {
			// The reported user's id is read from this object when the report is sent.
			mUser = (User) getIntent().getExtras().getSerializable("user");
			reportContent = getIntent().getExtras().getString("content");
		}

	}

	@Override
	public void initView() {

	}

	@Override
	public void registListener() {

	}

	@Override
	public void bindData() {
		// A new adapter is built over the same mList on every call, so the grid shows every
		// picture added so far.
		mAdapter = new ReportAdapter(this, mList, null);
		mGridView.setAdapter(mAdapter);
	}

	public void backTo(View v) {
		finish();
	}

	public void report_Click(View v) {
		// Each tap starts a separate task, and therefore a separate upload.
		ReportUserTask task = new ReportUserTask();
		task.execute();
	}

	private class ReportUserTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", app.getCurrentUser().getUserId());
			param.put("bid", mUser.getUserId());
			param.put("content", reportContent.toString());
			try {
				List<File> fileList = new ArrayList<File>();
				// Files are rebuilt from mImgName, so only pictures recorded there are sent, in
				// the order they were picked.
				for (int i = 0; i < mImgName.size(); i++) {
					fileList.add(BitmapUtils
							.getFileFormSDCard("/sdcard/jszx/report/" + mImgName.get(i) + ".jpg"));
				}
				String result = FileUtils.reportUploadFile(fileList, mImgName,
						param,
						BaseApplication.SERVER + "/ashx/user/ReportUser.ashx");
				JSONObject jo = new JSONObject(result.toString());
				// A "status" of 1 means success; any other value, or any exception from the
				// network, the JSON or the number parsing, gives false.
				Integer status = Integer.valueOf((jo.getString("status")));
				if (status == 1) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissDialog();
			if (result) {
				showToastMsg("举报成功");
				// Removing the folder after success keeps these numbered files out of a later
				// report.
				FileUtils.deleteFile(new File("/sdcard/jszx/report/"));
				finish();
			} else {
				showToastMsg("举报失败");
			}
		}

	}

	public void upload_Click(View v) {
		// The popup's camera, album and cancel buttons are all routed to OnOpenCameraClick.
		mWindow = new PhotoPWindow(this, new OnOpenCameraClick());
		mWindow.showAtLocation((View) findViewById(R.id.view_report),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private class OnOpenCameraClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Every branch dismisses the popup before anything else happens.
			switch (v.getId()) {
			case R.id.btn_photo_camera:
				mWindow.dismiss();
				openPhoto(OPEN_CAMERA);
				break;
			case R.id.btn_photo_album:
				mWindow.dismiss();
				openPhoto(OPEN_ALBUM);
				break;
			case R.id.btn_photo_cancel:
				mWindow.dismiss();
				break;

			default:
				break;
			}
		}

	}

	@SuppressLint("InlinedApi")
	public void openPhoto(int type) {
		// Both paths need external storage, because the camera writes there and picked images are
		// copied under /sdcard.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToastMsg("无存储卡");
		} else {
			Intent intent = null;
			if (type == OPEN_CAMERA) {
				// The camera writes its full image to the fixed file img.jpg in the storage root,
				// and the OPEN_CAMERA result reads it back from that same path.
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						"img.jpg"));
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			} else if (type == OPEN_ALBUM) {
				intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
			}
			// The type also serves as the request code, so OPEN_CAMERA or OPEN_ALBUM comes back as
			// requestCode.
			startActivityForResult(intent, type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed picks are ignored, which leaves the lists and imgIndex unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case OPEN_CAMERA:
				// The work is posted to the handler, so it runs later on this activity's
				// main-thread queue.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						String path = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/img.jpg";
						File mfile = new File(path);
						// If the camera produced no file, nothing is added and imgIndex keeps its
						// value.
						if (mfile.exists()) {
							Bitmap bm = BitmapFactory.decodeFile(path);
							// The full image is saved under the numbered name before it is
							// recycled, then read back through compressBySize at 480 by 480 for
							// the grid.
							BitmapUtils
									.saveReportFile(
											bm,
											"/sdcard/jszx/report/"
													+ imgIndex + ".jpg");
							if (bm != null)
								bm.recycle();
							mList.add(BitmapUtils.compressBySize("/sdcard/jszx/report/" + imgIndex + ".jpg", 480, 480));
							mImgName.add(imgIndex);
							// The increment comes after both lists are appended, so both use the
							// same number.
							imgIndex++;
							bindData();
						}
					}
				});
				break;
			case OPEN_ALBUM:
				if (data != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Uri selectImage = data.getData();
							// Gallery picks arrive as a content Uri, which is read as a stream
							// rather than as a file path.
							Bitmap bitmap = BitmapUtils.getImgByStream(ReportActivity.this, selectImage);
							BitmapUtils
									.saveReportFile(
											bitmap,
											"/sdcard/jszx/report/"
													+ imgIndex + ".jpg");
							if (bitmap != null)
								bitmap.recycle();
							mList.add(BitmapUtils.compressBySize("/sdcard/jszx/report/" + imgIndex + ".jpg", 480, 480));
							mImgName.add(imgIndex);
							imgIndex++;
							bindData();
						}
					});
				}
				break;

			default:
				break;
			}
		}
	}

}
