/*
 * Lets the signed-in user write a titled rich-text entry, add pictures to it by uploading them,
 * and submit it to the server. onCreate sets up the RichEditor and its toolbar, and the editor's
 * change listener keeps the content field current so the submit handler never has to read the
 * editor. An image pick goes from openPhoto to onActivityResult, which rewrites the picture into a
 * fixed temp file through BitmapUtils.compressBySize and then calls upLoad on a worker thread. The
 * server path that comes back reaches mUpdateHandler and is inserted as an image. A successful
 * SubmitTask, the back button and the back key all open the user's content-list page and finish.
 */
package com.taldatec.xyy.ezuliao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.utils.BitmapUtils;
import com.taldatec.xyy.ezuliao.utils.FileUtils;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.widget.RichEditor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class RichEditorActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title_right, click = "submint_Click")
	TextView tv_submit;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;

	@ViewInject(id = R.id.et_rich_title)
	EditText et_rich_title;

	@ViewInject(id = R.id.editor)
	RichEditor mEditor;
	/**
	 * Created in onCreate on the main thread; picker results are posted to it, so decoding and
	 * compressing run there before the upload thread starts.
	 */
	private Handler mHandler;
	/**
	 * Holds the compressed bitmap from the latest pick and is reset to null on every OK result
	 * before the new one is built.
	 */
	private Bitmap fromBmp = null;
	/**
	 * Last text reported by the editor's listener; it stays "" until the user edits, so submitting
	 * an untouched editor sends an empty body.
	 */
	private String content = "";
	/**
	 * 打开相机传递的参数
	 */
	private static final int OPEN_CAMERA = 1;
	/**
	 * 打开相册传递的参数
	 */
	private static final int OPEN_ALBUM = 2;

	/**
	 * Message codes for mUpdateHandler: 3 carries the uploaded path in the bundle key "url", and 4
	 * only triggers the failure toast.
	 */
	private static final int UPDDATE_IMG_LIST = 3;
	private static final int UPDDATE_IMG_FAILD = 4;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rich_editor);
		tv_title.setText("编辑资料");
		tv_submit.setVisibility(View.VISIBLE);
		tv_submit.setText("提交");
		mHandler = new Handler();
		mEditor.setEditorHeight(200);
		mEditor.setEditorFontSize(16);
		mEditor.setEditorFontColor(Color.BLACK);
		mEditor.setPadding(10, 10, 10, 10);
		mEditor.setPlaceholder("在这里编辑内容...");
		// Every edit is mirrored into content because submint_Click reads this field, not the
		// editor.
		mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

			@Override
			public void onTextChange(String text) {
				content = text;
			}
		});

		findViewById(R.id.action_undo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEditor.undo();
					}
				});

		findViewById(R.id.action_redo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEditor.redo();
					}
				});

		findViewById(R.id.action_indent).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEditor.setIndent();
					}
				});

		findViewById(R.id.action_outdent).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEditor.setOutdent();
					}
				});

		findViewById(R.id.action_align_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEditor.setAlignLeft();
					}
				});

		findViewById(R.id.action_align_center).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEditor.setAlignCenter();
					}
				});

		findViewById(R.id.action_align_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEditor.setAlignRight();
					}
				});

		findViewById(R.id.action_insert_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The value passed is also the request code of startActivityForResult,
						// which onActivityResult switches on.
						openPhoto(OPEN_ALBUM);
					}
				});
	}

	/**
	 * Built as a field, so it is tied to the thread that creates the activity; the upload thread
	 * sends its outcome here so toasts and editor changes happen on that thread.
	 */
	private Handler mUpdateHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDDATE_IMG_LIST:
				String url = msg.getData().getString("url");
				setContent(url);
				showToastMsg("上传成功");
				break;
			case UPDDATE_IMG_FAILD:
				showToastMsg("上传失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The upload's relative path is appended straight to the server base, e.g. a path "/up/a.jpg"
	 * becomes SERVER + "/up/a.jpg".
	 */
	public void setContent(String str) {
		mEditor.insertImage(BaseApplication.SERVER + str, "dachshund");
	}

	@SuppressLint("InlinedApi")
	public void openPhoto(int type) {
		// Both sources write to external storage (the camera to img.jpg at its root, both branches
		// to /sdcard/jszx/temp/img.jpg), so without mounted storage only a toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = null;
			if (type == OPEN_CAMERA) {
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						"img.jpg"));
				// With EXTRA_OUTPUT the camera writes the full image to that file instead of
				// returning it in data, which is why the OPEN_CAMERA branch reads the file and
				// ignores data.
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			} else if (type == OPEN_ALBUM) {
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
			}
			startActivityForResult(intent, type);
		} else {
			showToastMsg("无存储卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves everything untouched and uploads nothing.
		if (resultCode == RESULT_OK) {
			fromBmp = null;
			switch (requestCode) {
			case OPEN_CAMERA:
				mHandler.post(new Runnable() {
					public void run() {
						String path = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/img.jpg";
						File mfile = new File(path);
						// Nothing happens unless the camera actually wrote the file.
						if (mfile.exists()) {
							Bitmap bm = BitmapFactory.decodeFile(path);
							// Order matters: the decoded image is saved to the temp path, reloaded
							// through compressBySize at 320 by 320, and the result overwrites the
							// same file, which upLoad then reads; uploading earlier would send the
							// uncompressed copy.
							BitmapUtils.saveFile(bm,
									"/sdcard/jszx/temp/img.jpg");
							fromBmp = BitmapUtils.compressBySize(
									"/sdcard/jszx/temp/img.jpg", 320, 320);
							BitmapUtils.saveFile(fromBmp,
									"/sdcard/jszx/temp/img.jpg");
							// The full-size bitmap is freed once the compressed copy is saved;
							// fromBmp is kept.
							if (null != bm)
								bm.recycle();
							upLoad();
						}
					}
				});
				break;
			case OPEN_ALBUM:
				// The album returns the picked image's Uri in data, so a null data skips the
				// upload.
				if (data != null) {
					mHandler.post(new Runnable() {
						public void run() {
							Uri selectImage = data.getData();
							Bitmap bitmap = BitmapUtils.getImgByStream(
									RichEditorActivity.this, selectImage);
							BitmapUtils.saveFile(bitmap,
									"/sdcard/jszx/temp/img.jpg");
							fromBmp = BitmapUtils.compressBySize(
									"/sdcard/jszx/temp/img.jpg", 320, 320);
							BitmapUtils.saveFile(fromBmp,
									"/sdcard/jszx/temp/img.jpg");
							if (null != bitmap)
								bitmap.recycle();
							upLoad();
						}
					});
				}
				break;
			}
		}
	}

	/**
	 * Uploads the temp file on a new thread, keeping network work off the main thread. An empty
	 * response only closes the dialog. Status 1 sends msg.path as UPDDATE_IMG_LIST, and any other
	 * status or a JSON error sends UPDDATE_IMG_FAILD. An exception from the upload call itself
	 * only closes the dialog and shows no toast.
	 */
	public void upLoad() {
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = FileUtils.doFileUpload(
							BitmapUtils.getFileFormSDCard("/sdcard/jszx/temp/img.jpg"),
							BaseApplication.SERVER + "/ashx/user/Upload.ashx");
					if ("".equals(result)) {
						dismissDialog();
						return;
					}
					try {
						JSONObject json = new JSONObject(result.toString());
						// status is read as a string and parsed, so both "1" and 1 in the JSON
						// give 1; a non-numeric value throws into the inner catch.
						Integer status = Integer.valueOf(json
								.getString("status"));
						if (status == 1) {
							String path = json.getJSONObject("msg")
									.opt("path").toString();
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("url", path);
							msg.what = UPDDATE_IMG_LIST;
							msg.setData(b);
							mUpdateHandler.sendMessage(msg);
						} else {
							mUpdateHandler.sendEmptyMessage(UPDDATE_IMG_FAILD);
						}
					} catch (Exception e) {
						dismissDialog();
						e.printStackTrace();
						mUpdateHandler.sendEmptyMessage(UPDDATE_IMG_FAILD);
					}
				} catch (Exception e) {
					dismissDialog();
					e.printStackTrace();
				}
				dismissDialog();
			}
		}).start();
	}

	@Override
	public void initView() {

	}

	@Override
	public void registListener() {

	}

	@Override
	public void bindData() {

	}

	/**
	 * Back does not just finish: it opens the content-list page for the current user id with its
	 * title, then finishes.
	 */
	public void backTo(View v) {
		BaseApplication app = (BaseApplication) getApplicationContext();
		Bundle b = new Bundle();
		b.putString("url", BaseApplication.SERVER + "/ashx/user/contentlist.aspx?uid=" + app.getCurrentUser().getUserId());
		b.putString("title", "风采展示");
		openActivity(MyShowHtml_Activity.class, b);
		finish();
	}

	/**
	 * Sends uid, the title field and the editor text under the key "contnt"; neither the title nor
	 * the text is checked for empty.
	 */
	public void submint_Click(View v) {
		BaseApplication app = (BaseApplication) getApplicationContext();

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", app.getCurrentUser().getUserId());
		params.put("title", et_rich_title.getText().toString());
		params.put("contnt", content);

		SubmitTask task = new SubmitTask();
		task.execute(params);
	}

	/**
	 * Posts the entry off the main thread and yields true only when the response status is the
	 * string "1"; any exception, such as a network error, a null response or bad JSON, leaves
	 * false.
	 */
	class SubmitTask extends AsyncTask<Map<String, String>, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Boolean doInBackground(Map<String, String>... parmas) {
			Boolean result = false;
			try {
				String response = HttpUtils.requstHttp(
						BaseApplication.SERVER + "/ashx/user/EditContent.ashx", parmas[0]);
				JSONObject json = new JSONObject(response.toString());
				String status = json.getString("status");
				if ("1".equals(status)) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissDialog();
			// On success it leaves through the same content-list navigation as backTo; on failure
			// the user stays to retry.
			if (result) {
				showToastMsg("提交成功");
				BaseApplication app = (BaseApplication) getApplicationContext();
				Bundle b = new Bundle();
				b.putString("url", BaseApplication.SERVER + "/ashx/user/contentlist.aspx?uid=" + app.getCurrentUser().getUserId());
				b.putString("title", "风采展示");
				openActivity(MyShowHtml_Activity.class, b);
				finish();
			} else {
				showToastMsg("提交失败");
			}
		}
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent keyEvent) {
		// A repeat count of 0 means holding the key fires this once; the press is consumed by
		// returning true, and every other key goes to the default handling.
		if (key == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
			BaseApplication app = (BaseApplication) getApplicationContext();
			Bundle b = new Bundle();
			b.putString("url", BaseApplication.SERVER + "/ashx/user/contentlist.aspx?uid=" + app.getCurrentUser().getUserId());
			b.putString("title", "风采展示");
			openActivity(MyShowHtml_Activity.class, b);
			finish();
			return true;
		}
		return super.onKeyDown(key, keyEvent);
	}
}
