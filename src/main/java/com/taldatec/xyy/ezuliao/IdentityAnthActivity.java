/*
 * Lets the current user submit four verification images (identity, driving, car, video), one per
 * slot. On start it shows each image path already stored on the current user. A slot whose path is
 * "" or "null" accepts a new image from a camera/album chooser; the video slot opens the camera
 * directly. The image goes to a fixed temp file, is compressed, uploaded on a worker thread, and
 * the returned server path is registered by a second request. currentImageViewClick carries the
 * slot number through this chain, and the same number becomes the server "type" and the handler
 * message that updates that slot's ImageView.
 */
package com.taldatec.xyy.ezuliao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.popupwindow.PhotoPWindow;
import com.taldatec.xyy.ezuliao.utils.BitmapUtils;
import com.taldatec.xyy.ezuliao.utils.FileUtils;

import java.io.File;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 认证界面
 */
public class IdentityAnthActivity extends BaseFinalActivity {

	/** App */
	private BaseApplication app;
	/** 标题 */
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	/** 身份认证 */
	@ViewInject(id = R.id.iv_anth_identity, click = "upLoad_Identity")
	ImageView iv_identity;
	/** 驾驶证 */
	@ViewInject(id = R.id.iv_anth_driving, click = "upLoad_Driving")
	ImageView iv_driving;
	/** 行驶证 */
	@ViewInject(id = R.id.iv_anth_car, click = "upLoad_Car")
	ImageView iv_car;
	/** 视频认证 */
	@ViewInject(id = R.id.iv_anth_video, click = "upLoad_Video")
	ImageView iv_video;
	/** 返回 */
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	/** 文件上传的请求代码 */
	private final int IDENTITY_REQUEST_CODE = 1;
	/**
	 * The slot codes 1 to 4 are reused as the "type" form value in setIdentifyData and as message
	 * codes in handler, so they must stay equal to the cases there.
	 */
	private final int DRIVING_REQUEST_CODE = 2;
	private final int CAR_REQUEST_CODE = 3;
	private final int VIDEO_REQUEST_CODE = 4;
	/** 使用照相机拍照获取图片 */
	private static final int OPEN_CAMERA = 5;
	/** 使用相册中的图片 */
	private static final int OPEN_ALBUM = 6;
	/** 选择的图片框标识 */
	private int currentImageViewClick = 0;
	/**
	 * Created in onCreate on the main thread; onActivityResult posts image processing to it, so
	 * that work runs after the result callback returns, still on the UI thread.
	 */
	private Handler mHandler = null;
	/** 压缩后的图片 */
	private Bitmap fromBmp = null;

	/** 图片访问路径 */
	private String identify = "";
	/**
	 * A slot is treated as empty only while its path is "" or "null"; setIdentifyData fills the
	 * path once the server accepts, which then blocks another upload for that slot.
	 */
	private String driver = "";
	private String car = "";
	private String video = "";

	private PhotoPWindow mWindow;
	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anth_identity);
		app = (BaseApplication) getApplicationContext();
		tv_title.setText(R.string.anthTextTitle);
		mHandler = new Handler();
		fb = app.getFinalBitmap();
		setImg();
	}

	/**
	 * Copies the four stored paths from the current user and shows each valid one by loading
	 * BaseApplication.SERVER plus the relative path into its ImageView; "" and "null" both count
	 * as no image.
	 */
	public void setImg() {
		// 获取用户信息身份证地址和行驶证的图片地址
		identify = app.getCurrentUser().getAnthEntication1();
		driver = app.getCurrentUser().getAnthEntication2();
		car = app.getCurrentUser().getAnthEntication3();
		video = app.getCurrentUser().getAnthEntication4();
		if(!"".equals(identify) && !"null".equals(identify)){
			fb.display(iv_identity, BaseApplication.SERVER + identify);
		}
		if(!"".equals(driver) && !"null".equals(driver)){
			fb.display(iv_driving, BaseApplication.SERVER + driver);
		}
		if(!"".equals(car) && !"null".equals(car)){
			fb.display(iv_car, BaseApplication.SERVER + car);
		}
		if(!"".equals(video) && !"null".equals(video)){
			fb.display(iv_video, BaseApplication.SERVER + video);
		}
		
	}

	/** 身份证认证 */
	public void upLoad_Identity(View v) {
		// The slot code is recorded before the chooser opens, because the picker result carries
		// only OPEN_CAMERA or OPEN_ALBUM and the upload reads the slot from this field.
		if ("".equals(identify) || "null".equals(identify)) {
			currentImageViewClick = IDENTITY_REQUEST_CODE;
			createPopuWindow();
		} else {
			showToastMsg("已上传认证照片");
		}
	}

	/** 驾驶证认证 */
	public void upLoad_Driving(View v) {
		if ("".equals(driver) || "null".equals(driver)) {
			currentImageViewClick = DRIVING_REQUEST_CODE;
			createPopuWindow();
		} else {
			showToastMsg("已上传认证照片");
		}
	}

	/** 车照认证 */
	public void upLoad_Car(View v) {
		if ("".equals(car) || "null".equals(car)) {
			currentImageViewClick = CAR_REQUEST_CODE;
			createPopuWindow();
		} else {
			showToastMsg("已上传认证照片");
		}
	}

	/** 视频认证 */
	public void upLoad_Video(View v) {
		if ("".equals(video) || "null".equals(video)) {
			currentImageViewClick = VIDEO_REQUEST_CODE;
			// Skips the chooser, so the video slot can only be filled by a new camera photo.
			openPhoto(OPEN_CAMERA);
		} else {
			showToastMsg("已上传认证照片");
		}
	}

	/**
	 * Builds a new chooser each time, anchored bottom-centre on the layout root; its buttons go to
	 * ImageItemOnClick, which uses mWindow to dismiss it.
	 */
	public void createPopuWindow() {
		mWindow = new PhotoPWindow(IdentityAnthActivity.this,
				new ImageItemOnClick());

		mWindow.showAtLocation((View) findViewById(R.id.layout_identify_view),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private class ImageItemOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each choice dismisses the popup first; camera and album then start the matching
			// picker, passing OPEN_CAMERA or OPEN_ALBUM as the request code.
			switch (v.getId()) {
			case R.id.btn_photo_cancel:
				mWindow.dismiss();
				break;
			case R.id.btn_photo_camera:
				mWindow.dismiss();
				openPhoto(OPEN_CAMERA);
				break;
			case R.id.btn_photo_album:
				mWindow.dismiss();
				openPhoto(OPEN_ALBUM);
				break;
			}
		}

	}

	/**
	 * 使用系统自带的图片浏览器
	 * 
	 * @param flags
	 */
	@SuppressLint("InlinedApi")
	public void openPhoto(int flags) {
		// Both pickers depend on external storage, so without a mounted card only a toast is
		// shown. The camera writes its output to img.jpg at the storage root, which
		// onActivityResult reads back by the same path.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToastMsg("无存储卡");
		} else {
			Intent intent = null;
			if (flags == OPEN_CAMERA) {
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						"img.jpg"));
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			} else if (flags == OPEN_ALBUM) {
				intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
			}
			startActivityForResult(intent, flags);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled; a cancelled picker changes nothing and leaves
		// currentImageViewClick as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case OPEN_CAMERA:
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Decodes the camera file, keeps a copy in the temp file, then overwrites
						// that file with the result of compressBySize(480, 480), so the compressed
						// file is the one uploaded; fromBmp keeps it for display after success. If
						// the camera file is missing, nothing is uploaded.
						String path = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/img.jpg";
						File mfile = new File(path);
						if (mfile.exists()) {
							Bitmap bm = BitmapFactory.decodeFile(path);
							// 缓存文件
							BitmapUtils.saveFile(bm, "/sdcard/jszx/temp/img.jpg");
							// 进行图片的压缩
							fromBmp = BitmapUtils.compressBySize(
									"/sdcard/jszx/temp/img.jpg", 480, 480);
							// 保存压缩后文件
							BitmapUtils.saveFile(fromBmp, "/sdcard/jszx/temp/img.jpg");
							if (bm != null)
								bm.recycle();

							// 上传到服务器
							upLoad(currentImageViewClick);
						}

					}
				});
				break;
			case OPEN_ALBUM:
				if (data != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Same steps as the camera path, but the bitmap is read through the
							// content Uri returned by the album.
							Uri selectImage = data.getData();
							// 通过流获得位图
							Bitmap bitmap = BitmapUtils.getImgByStream(
									IdentityAnthActivity.this, selectImage);

							// 保存缓存文件
							BitmapUtils
									.saveFile(bitmap, "/sdcard/jszx/temp/img.jpg");

							// 进行图片的压缩
							fromBmp = BitmapUtils.compressBySize(
									"/sdcard/jszx/temp/img.jpg", 480, 480);
							BitmapUtils.saveFile(fromBmp, "/sdcard/jszx/temp/img.jpg");
							if (bitmap != null)
								bitmap.recycle();

							// 上传到服务器
							upLoad(currentImageViewClick);
						}

					});
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 完成文件（压缩）上传
	 * 
	 * @param witchImg
	 *            哪一张相片
	 */
	public void upLoad(final int witchImg) {
		/** 检测网络是否通畅 */
		if (!checkNewWork()) {
			showToastMsg("请检查网络...");
		} else {
			// The dialog opens before the thread starts and every outcome closes it. An empty
			// response ends silently; status 1 passes msg.path and the slot to setIdentifyData;
			// any other status sends 400 for a failure toast; a parse error only closes the
			// dialog.
			showDialog();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String result = FileUtils.doFileUpload(
								BitmapUtils
										.getFileFormSDCard("/sdcard/jszx/temp/img.jpg"),
								BaseApplication.SERVER + "/ashx/user/Upload.ashx");
						if ("".equals(result)) {
							dismissDialog();
						} else {
							JSONObject json = new JSONObject(result.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								String path = json.getJSONObject("msg")
										.getString("path");

								/** 更新图片地址 */
								setIdentifyData(path, witchImg);
							} else {
								handler.sendEmptyMessage(400);
							}

							/** 关闭对话框 */
							dismissDialog();

						}
					} catch (Exception e) {
						dismissDialog();
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Built on the main thread with the activity, so the upload thread and network callback reach
	 * the UI through it. Codes 1 to 4 show fromBmp in that slot with a success toast; 400 shows
	 * the failure toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				iv_identity.setImageBitmap(fromBmp);
				showToastMsg("认证成功");
				break;
			case 2:
				iv_driving.setImageBitmap(fromBmp);
				showToastMsg("认证成功");
				break;
			case 3:
				iv_car.setImageBitmap(fromBmp);
				showToastMsg("认证成功");
				break;
			case 4:
				iv_video.setImageBitmap(fromBmp);
				showToastMsg("认证成功");
				break;
			case 400:
				showToastMsg("上传失败");
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 保存图片地址信息
	 * 
	 * @param imgUrl
	 *            图片地址
	 * @param type
	 *            标识哪一张图ImageView
	 */
	public void setIdentifyData(final String imgUrl, final int type) {
		// Registers the uploaded path for the user id and slot type. Only on status 1 are the user
		// object and local path updated, which locks the slot, before the slot's message is sent.
		// Another status shows the server's msg; a parse error sends 400.
		AjaxParams params = new AjaxParams();
		params.put("uid", app.getCurrentUser().getUserId());
		params.put("imgurl", imgUrl);
		params.put("type", type + "");
		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/AddAuthentication.ashx", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(t.toString());
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								switch (type) {
								case 1:
									/** 更新实体类对象 */
									app.getCurrentUser().setAnthEntication1(imgUrl);
									identify = imgUrl;
									break;
								case 2:
									app.getCurrentUser().setAnthEntication2(imgUrl);
									driver = imgUrl;
									break;
								case 3:
									app.getCurrentUser().setAnthEntication3(imgUrl);
									car = imgUrl;
									break;
								case 4:
									app.getCurrentUser().setAnthEntication4(imgUrl);
									video = imgUrl;
									break;
								}
								/** 成功返回提示 */
								handler.sendEmptyMessage(type);
							} else {
								showToastMsg(json.getString("msg"));
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(400);
						}
					}
				});
	}

	/** 返回 */
	public void backTo(View v) {
		finish();
	}

	/**
	 * The base class's setup hooks stay empty; all setup happens in onCreate.
	 */
	@Override
	public void initView() {
		
	}

	@Override
	public void registListener() {
		
	}

	@Override
	public void bindData() {
		
	}

}
