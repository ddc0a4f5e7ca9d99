/*
 * Shows the signed-in user's profile and a grid of images, and lets the user edit and save it.
 * onCreate fills the text fields from app.getCurrentUser() and builds imgPath_List: the avatar
 * first, then the comma-separated photos. The title button's text is the mode state: "编辑" means
 * view mode and "保存" means edit mode. Entering edit mode appends an "add" marker cell. A camera or
 * album image is compressed into a temp file, uploaded on a worker thread, and its returned path
 * is added to both imgStr and imgPath_List; mUpdateHandler then rebuilds the grid. Saving posts
 * the fields and imgStr, rebuilds a User from the reply, stores it in the application, broadcasts
 * the change and finishes with RESULT_OK.
 */
package com.taldatec.xyy.ezuliao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.adapter.GridViewAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.popupwindow.PhotoDeletePWindow;
import com.taldatec.xyy.ezuliao.popupwindow.PhotoPWindow;
import com.taldatec.xyy.ezuliao.utils.BitmapUtils;
import com.taldatec.xyy.ezuliao.utils.CommonTools;
import com.taldatec.xyy.ezuliao.utils.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明 编辑个人信息
 */
public class EditUserDataActivity extends BaseFinalActivity implements
		ListItemOnClickHelp, View.OnClickListener {
	/**
	 * The ViewInject library binds each field by id and routes the view's clicks to the method
	 * named in click, so renaming backTo, editOrSave, ageSet_Click or editDetail_Click breaks that
	 * wiring without a compile error.
	 */
	@ViewInject(click = "backTo", id = R.id.ibtn_back)
	ImageButton ibtn_back;
	@ViewInject(click = "editOrSave", id = R.id.tv_title_right)
	TextView tv_editOrSave;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;

	@ViewInject(id = R.id.tv_edit_client_name)
	EditText et_name;
	@ViewInject(id = R.id.view_age)
	View vewSex;
	@ViewInject(id = R.id.tv_edit_client_age)
	TextView tv_age;
	@ViewInject(id = R.id.et_edit_client_familyAddress)
	EditText et_familyAddr;
	@ViewInject(id = R.id.et_edit_client_job)
	EditText et_job;
	@ViewInject(id = R.id.et_edit_client_hobby)
	EditText et_hobby;
	@ViewInject(id = R.id.gv_client_imgs)
	GridView gv_imgList;

	/**
	 * Replaced on every updataGridView call; onListItemSubViewClick uses its count to tell whether
	 * the last cell was tapped.
	 */
	private GridViewAdapter mAdapter;
	/**
	 * Holds the compressed upload bitmap; it is recycled after the next grid rebuild.
	 */
	private Bitmap fromBmp;

	private PhotoPWindow mWindow;
	private PhotoDeletePWindow mDelWindow;

	/**
	 * Comma-separated photo paths without the avatar or the "add" marker; this is the value sent
	 * as "photos" on save, and upload and delete keep it in step with imgPath_List.
	 */
	private String imgStr = "";
	/**
	 * Ordered grid entries: the avatar if present, then each photo, then in edit mode a trailing
	 * "add" marker.
	 */
	private List<String> imgPath_List = new LinkedList<String>();

	/* 图片列表请求状态 */
	private static final int UPDDATE_IMG_LIST = 1;
	/**
	 * Message codes for mUpdateHandler, posted from the upload thread or from deletePhoto.
	 */
	private static final int UPDDATE_IMG_FAILD = 2;

	/* 拍照、图库 */
	private static final int OPEN_CAMERA = 3;
	/**
	 * The photo request codes double as the startActivityForResult request codes, so openPhoto
	 * passes its type straight through.
	 */
	private static final int OPEN_ALBUM = 4;
	/**
	 * Shares the mUpdateHandler message space with the upload codes, so it must stay distinct from
	 * 1 and 2.
	 */
	private static final int DELETE_IMG_ITEM = 5;

	private BaseApplication app;// 全局变量
	private Dialog dialog = null;// 加载对话框
	@ViewInject(click = "ageSet_Click", id = R.id.layout_click)
	View layout;
	/**
	 * Used only to split the stored birthday into year, month and day when seeding the DatePicker.
	 */
	private Calendar calendar; // 通过Calendar获取系统时间
	/**
	 * Stays empty until a date is confirmed in the picker; upData treats empty as "keep the stored
	 * birthday".
	 */
	private String birthDay = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_data);
		// Created on the main thread in onCreate, so runnables posted from onActivityResult run
		// there after that callback returns.
		mHandler = new Handler();
		app = (BaseApplication) getApplicationContext();
		calendar = Calendar.getInstance();
		tv_title.setText("个人主页");
		tv_editOrSave.setVisibility(View.VISIBLE);
		tv_editOrSave.setText("编辑");
		// Fields are filled before the grid so both read the same current user.
		bindData();
		getImgPath();
	}

	/**
	 * 
	 * @Title: editDetail_Click
	 * @Description: 风采展示
	 * @param v
	 * @return void 返回类型
	 */
	public void editDetail_Click(View v) {

		// The page URL carries the current user's id as uid; the viewer activity gets it together
		// with a title.
		Bundle b = new Bundle();
		b.putString("url", BaseApplication.SERVER + "/ashx/user/contentlist.aspx?uid="
				+ app.getCurrentUser().getUserId()// uid
		);
		b.putString("title", "风采展示");
		openActivity(MyShowHtml_Activity.class, b);
	}

	/**
	 * 
	 * @Title: getImgPath
	 * @Description: 得到图片列表
	 * @return void 返回类型
	 */
	public void getImgPath() {
		// 显示头像
		String avatar = app.getCurrentUser().getAvatar();
		// Server values may be the literal string "null", which is treated like an empty avatar
		// and skipped.
		if (!(("".equals(avatar)) || ("null".equals(avatar)))) {
			imgPath_List.add(avatar);
		}
		// 显示图片
		imgStr = app.getCurrentUser().getPhotos();
		// For example, "a.jpg,b.jpg" adds two entries after the avatar.
		if ((!("".equals(imgStr))) && (!("null".equals(imgStr)))) {
			String[] path = imgStr.split(",");
			if (path.length > 0) {
				for (int i = 0; i < path.length; i++) {
					imgPath_List.add(path[i]);
				}
			}
		} else
			imgStr = "";

		// Initial display uses the view-mode layout.
		updataGridView("save");

	}

	/**
	 * 适配器控件
	 * 
	 * @param flag
	 */
	public void updataGridView(String flag) {
		mAdapter = null;
		// View mode shows at most the first 8 entries; for example, 12 entries show cells 0 to 7.
		// Edit mode shows the whole list, including the "add" marker.
		if (flag.equals("save")) {
			if (imgPath_List.size() > 8) {
				List<String> imgList = new ArrayList<String>();
				for (int i = 0; i < 8; i++) {
					imgList.add(imgPath_List.get(i));
				}

				mAdapter = new GridViewAdapter(EditUserDataActivity.this,
						imgList, this, flag);
				gv_imgList.setAdapter(mAdapter);
			} else {
				mAdapter = new GridViewAdapter(EditUserDataActivity.this,
						imgPath_List, this, flag);
				gv_imgList.setAdapter(mAdapter);
			}
		} else {
			mAdapter = new GridViewAdapter(EditUserDataActivity.this,
					imgPath_List, this, flag);
			gv_imgList.setAdapter(mAdapter);
		}

		// The bitmap was already written to the temp file before upload, so it is no longer needed
		// once the grid is rebuilt.
		if (fromBmp != null) {
			fromBmp.recycle();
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
		String nickName = app.getCurrentUser().getNickName();
		String familyaddr = app.getCurrentUser().getHomeAddress();
		String job = app.getCurrentUser().getCareer();
		String hobby = app.getCurrentUser().getHobby();

		// The literal string "null" from the server becomes an empty field instead of being shown.
		if ("null".equals(nickName)) {
			nickName = "";
		}
		if ("null".equals(familyaddr)) {
			familyaddr = "";
		}
		if ("null".equals(job)) {
			job = "";
		}
		if ("null".equals(hobby)) {
			hobby = "";
		}
		et_name.setText(nickName);
		et_familyAddr.setText(familyaddr);
		et_job.setText(job);
		et_hobby.setText(hobby);
		// 性别显示
		String sex = app.getCurrentUser().getSex();
		// Only "女" selects the women icon; any other value, including empty, shows the man icon.
		// Age text is set the same way in both cases.
		if ("女".equals(sex)) {
			vewSex.setBackgroundResource(R.drawable.women);
			tv_age.setText(app.getCurrentUser().getAge());
		} else {
			vewSex.setBackgroundResource(R.drawable.man);
			tv_age.setText(app.getCurrentUser().getAge());
		}
	}

	/**
	 * 
	 * @Title: editOrSave
	 * @Description: 编辑或保存按钮点击
	 * @return void 返回类型
	 */
	public void editOrSave(View v) {
		// The button text is the only record of the mode, so changing these labels changes the
		// behaviour.
		if ("编辑".equals(tv_editOrSave.getText().toString())) {
			et_name.setFocusable(true);
			et_name.setFocusableInTouchMode(true);
			et_familyAddr.setFocusable(true);
			et_familyAddr.setFocusableInTouchMode(true);
			et_hobby.setFocusable(true);
			et_hobby.setFocusableInTouchMode(true);
			et_job.setFocusable(true);
			et_job.setFocusableInTouchMode(true);
			tv_editOrSave.setText("保存");
			// 在原有的基础上添加数据
			if (imgPath_List.size() > 0) {
				// The guard keeps a single "add" marker at the end of the list.
				if (!"add".equals(imgPath_List.get(imgPath_List.size() - 1))) {
					imgPath_List.add("add");
				}
			} else
				imgPath_List.add("add");
			updataGridView("edit");
		} else if ("保存".equals(tv_editOrSave.getText().toString())) {

			upData();
		}
	}

	/**
	 * 
	 * @Title: upData
	 * @Description: 保存修改信息
	 * @return void 返回类型
	 */
	public void upData() {
		AjaxParams params = new AjaxParams();
		params.put("uid", app.getCurrentUser().getUserId().toString());
		// 如果没有设置出生日期则使用原始日期
		if ("".equals(birthDay)) {
			params.put("birthday", app.getCurrentUser().getBirthday());
		} else {
			try {
				// SimpleDateFormat 类定义了用来格式化和分析日期的模式
				SimpleDateFormat myFormater = new SimpleDateFormat("yyyy-MM-dd");
				Date BeDate = new Date();
				BeDate = myFormater.parse(birthDay);
				// Formatting and reparsing "now" cuts it to midnight, so a birthday of today
				// compares equal and passes, while any later day is rejected.
				Date EdDate = myFormater.parse(myFormater.format(new Date()
						.getTime()));
				if (EdDate.getTime() < BeDate.getTime()) {
					showToastMsg("出生日期不能大于当前日期");
					return;
				}

			} catch (ParseException e1) {
				// 应付非法日期和其它出现的异常
				showToastMsg("出生日期有误");
				return;
			}

			params.put("birthday", birthDay);
		}
		params.put("nick_name", et_name.getText().toString());
		// The form does not edit these fields, so empty strings are posted for them.
		params.put("introduction", "");
		params.put("school", "");
		params.put("homeadress", et_familyAddr.getText().toString());
		params.put("workadress", "");
		params.put("lifeadress", "");
		params.put("hobby", et_hobby.getText().toString());
		params.put("career", et_job.getText().toString());
		// The avatar and the "add" marker are never part of imgStr, so only real photo paths are
		// saved.
		params.put("photos", imgStr);

		FinalHttp http = new FinalHttp();
		http.post(BaseApplication.SERVER + "/ashx/user/updateGuser.ashx", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							// A reply is expected as JSON with "status"; 1 means success and the
							// updated user object is in "msg".
							JSONObject json = new JSONObject(t.toString());
							Integer status = Integer.valueOf(json.getString(
									"status").toString());
							if (status == 1) {
								// 成功
								JSONObject msg = json
										.getJSONObject("msg");

								User user = new User();
								user.setUserId(msg
										.optString("id"));
								user.setUserName(msg
										.optString("user_name"));
								user.setNickName(msg
										.optString("nick_name"));
								// opt returns null for a missing key, so toString throws here; the
								// outer catch turns that into the failure toast.
								user.setRealName(msg
										.opt("realname").toString());
								user.setRegIp(msg
										.optString("reg_ip"));
								user.setOnLine(msg
										.optString("online"));
								user.setLbs(msg.optString("lbs"));
								user.setMobile(msg
										.optString("mobile"));
								user.setSex(msg.optString("sex"));
								user.setAddress(msg
										.optString("address"));
								user.setPassWord(msg
										.optString("password"));
								user.setCareer(msg
										.optString("career"));
								user.setAvatar(msg
										.optString("avatar"));
								user.setPhotos(msg.opt("photos")
										.toString());
								user.setIntroduction(msg
										.optString("instroduction"));
								user.setHomeAddress(msg
										.optString("homeadress"));
								user.setWorkAddress(msg
										.optString("workadress"));
								user.setLifeAddress(msg
										.optString("lifeadress"));
								user.setHobby(msg.optString("hobby"));
								user.setEducation(msg
										.optString("education"));
								user.setSchool(msg
										.optString("school"));
								user.setReceiveAccount(msg
										.optString("receiveaccount"));
								user.setBackAccount(msg
										.optString("backaccount"));
								user.setGroupId(msg
										.optString("group_id"));
								user.setSalt(msg.optString("salt"));
								user.setRegTime(msg
										.optString("reg_time"));

								String str = msg.optString(
										"birthday").toString();
								String bthday = "";

								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								if ((!"".equals(str))
										&& (!"null".equals(str))) {
									// Handles the "/Date(ms)/" form: substring(6) drops "/Date("
									// and the next cut drops ")/", so "/Date(1000)/" becomes
									// "1000" milliseconds. Any other form is parsed as yyyy-MM-dd
									// and reformatted.
									if (str.contains("/Date")) {
										String birthday = str.substring(6,
												str.length());
										birthday = birthday.substring(0,
												birthday.length() - 2);
										bthday = sdf.format(new Date(Long
												.valueOf(birthday)));
									} else {
										bthday = sdf.format(sdf.parse(str));
									}
									String age = CommonTools.getAge(bthday);
									user.setBirthday(bthday);
									user.setAge(age);
								} else {
									// With no birthday in the reply, today's date and age "0" are
									// stored.
									user.setBirthday(sdf
											.format(new Date()));
									user.setAge("0");
								}

								// The global user is replaced before the broadcast so that
								// receivers reading it see the new values.
								app.setUser(user);
								sendUserBroadCast();
								tv_editOrSave.setText("");
								tv_editOrSave.setVisibility(View.GONE);
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								showToastMsg("修改成功");
								finish();
							} else {
								showToastMsg("修改失败");
							}

						} catch (Exception e) {
							showToastMsg("修改失败");
						}
					}
				});
	}

	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {

	}

	@Override
	public void onListItemSubViewClick(ViewGroup parent, View currentView,
			int position, long subid) {
		// subid is the id of the tapped child view inside the grid cell.
		switch ((int) subid) {
		case R.id.iv_gridView_img:
			// 加载图片，添加图片
			if ("保存".equals(tv_editOrSave.getText().toString())) {
				// 添加图片
				if (position == mAdapter.getCount() - 1) {
					// A size of 17 means 16 entries besides the marker, with the avatar counted
					// among them.
					if (imgPath_List.size() >= 17) {
						showToastMsg("最多上传16张图片");
					} else {
						// 打开拍照面板
						mWindow = new PhotoPWindow(EditUserDataActivity.this,
								this);
						mWindow.showAtLocation(
								(View) findViewById(R.id.layout_edit_view),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}

				} else if (position >= 0
						&& position < mAdapter.getCount() - 1) {
					// 显示被点击的图片和原图片
					if (position == 0) {
						// The viewer gets every list entry joined with commas, plus the tapped
						// position.
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < imgPath_List.size(); i++) {
							sb.append(imgPath_List.get(i));
							if (i != imgPath_List.size() - 1)
								sb.append(",");
						}

						Bundle b = new Bundle();
						b.putString("urls", sb.toString());
						b.putInt("position", position);
						openActivity(ImageShowerActivity.class, b);
					} else {
						// The listener captures the tapped position now, and deletePhoto later
						// removes that index.
						mDelWindow = new PhotoDeletePWindow(
								EditUserDataActivity.this,
								new OnDeletePhoneClick(currentView, position));
						mDelWindow.showAtLocation(
								(View) findViewById(R.id.layout_edit_view),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				} else {
					// 显示被点击的图片和原图片
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < imgPath_List.size(); i++) {
						sb.append(imgPath_List.get(i));
						if (i != imgPath_List.size() - 1)
							sb.append(",");
					}

					Bundle b = new Bundle();
					b.putString("urls", sb.toString());
					b.putInt("position", position);
					openActivity(ImageShowerActivity.class, b);
				}

			} else {
				// 显示被点击的图片和原图片
				StringBuilder sb = new StringBuilder();
				// In view mode the grid shows at most 8 cells, but the viewer still gets the full
				// list.
				for (int i = 0; i < imgPath_List.size(); i++) {
					sb.append(imgPath_List.get(i));
					if (i != imgPath_List.size() - 1)
						sb.append(",");
				}

				Bundle b = new Bundle();
				b.putString("urls", sb.toString());
				b.putInt("position", position);
				openActivity(ImageShowerActivity.class, b);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled camera or album leaves the list untouched.
		if (resultCode == RESULT_OK) {
			fromBmp = null;
			switch (requestCode) {
			case OPEN_CAMERA:
				// Decoding and compression run on the main thread through mHandler; only the
				// network upload moves off it.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// 拍的照片由于宽高可能很大从而导致内存溢出
						// 先压缩一次
						String path = Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/img.jpg";
						File mfile = new File(path);
						// If the camera wrote no file, nothing is uploaded.
						if (mfile.exists()) {
							Bitmap bm = BitmapFactory.decodeFile(path);
							BitmapUtils
									.saveFile(bm, "/sdcard/jszx/temp/img.jpg");
							// The image is compressed against a 480 by 480 bound and written back
							// over the same temp file that upLoad sends.
							fromBmp = BitmapUtils
									.compressBySize("/sdcard/jszx/temp/img.jpg",
											480, 480);
							BitmapUtils.saveFile(fromBmp,
									"/sdcard/jszx/temp/img.jpg");
							if (bm != null) {
								bm.recycle();
							}

							upLoad();
						}
					}

				});
				break;
			case OPEN_ALBUM:
				if (data != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// The picked image's content URI comes from the result intent.
							Uri selectImage = data.getData();
							Bitmap bitmap = BitmapUtils.getImgByStream(
									EditUserDataActivity.this, selectImage);
							BitmapUtils.saveFile(bitmap,
									"/sdcard/jszx/temp/img.jpg");
							fromBmp = BitmapUtils.compressBySize(
									"/sdcard/jszx/temp/img.jpg", 480, 480);
							BitmapUtils.saveFile(fromBmp,
									"/sdcard/jszx/temp/img.jpg");
							if (bitmap != null) {
								bitmap.recycle();
							}

							upLoad();
						}

					});
				}
				break;
			}
		}
	}

	/**
	 * 
	 * @Title: upLoad
	 * @Description: 上传文件
	 * @return void 返回类型
	 */
	public void upLoad() {
		// The progress dialog is dismissed in each branch below that finishes normally or on a
		// JSON error.
		showDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs on the worker thread; imgStr and imgPath_List are changed here, and the
					// grid is rebuilt on the main thread through mUpdateHandler.
					String result = FileUtils.doFileUpload(
							BitmapUtils.getFileFormSDCard("/sdcard/jszx/temp/img.jpg"),
							BaseApplication.SERVER + "/ashx/user/Upload.ashx");
					// An empty reply only closes the dialog: no list change and no toast.
					if ("".equals(result)) {
						dismissDialog();
					} else {
						JSONObject json = new JSONObject(result.toString());
						Integer status = Integer.valueOf(json
								.getString("status"));
						if (status == 1) {
							String path = json.getJSONObject("msg")
									.opt("path").toString();
							// For example, "a.jpg" plus path "b.jpg" gives "a.jpg,b.jpg".
							if ("".equals(imgStr))
								imgStr = path;
							else
								imgStr = imgStr + "," + path;

							// 在最后的"加号"前添加上传的数据
							if ("add".equals(imgPath_List.get(imgPath_List
									.size() - 1))) {
								imgPath_List.remove(imgPath_List.size() - 1);
								imgPath_List.add(path);
								imgPath_List.add("add");
							}

							mUpdateHandler.sendEmptyMessage(UPDDATE_IMG_LIST);

						} else {
							// 上传图片失败
							mUpdateHandler
									.sendEmptyMessage(UPDDATE_IMG_FAILD);
						}
						dismissDialog();
					}
				} catch (JSONException e) {
					dismissDialog();
					e.printStackTrace();
					mUpdateHandler.sendEmptyMessage(UPDDATE_IMG_FAILD);
				}
			}

		}).start();
	}

	/**
	 * Leaves without posting, so the server and the application user are not changed.
	 */
	public void backTo(View v) {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * 
	 * @ClassName: OnDeletePhoneClick
	 * @Description: 删除按钮点击监听器
	 * 
	 */
	private class OnDeletePhoneClick implements android.view.View.OnClickListener {
		/**
		 * The cell view and position are fixed when the delete window opens.
		 */
		private View clickView;
		private int position;

		public OnDeletePhoneClick(View view, int position) {
			this.clickView = view;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 取消删除
			case R.id.btn_photo_delete_cancel:
				mDelWindow.dismiss();
				break;

			/* 删除图片 */
			case R.id.btn_photo_delete:
				// Deletion runs before the window closes; on cancel the list is left as it is.
				deletePhoto(clickView, position);
				mDelWindow.dismiss();
				break;

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 照相 */
		case R.id.btn_photo_camera:
			// Handles the buttons of the PhotoPWindow that this activity passes itself to as
			// listener.
			mWindow.dismiss();
			openPhoto(OPEN_CAMERA);
			break;

		/* 图库 */
		case R.id.btn_photo_album:
			mWindow.dismiss();
			openPhoto(OPEN_ALBUM);
			break;

		/* 取消 */
		case R.id.btn_photo_cancel:
			mWindow.dismiss();
			break;

		}

	}

	@SuppressLint("InlinedApi")
	public void openPhoto(int type) {
		// Both the camera output file and the temp upload file live on external storage, so
		// picking is refused without it.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToastMsg("无存储卡");
			return;
		}
		Intent intent = null;
		Uri imageUri = null;
		// 打开照相
		if (type == OPEN_CAMERA) {
			// The camera is told to write the full image to this file instead of returning a
			// thumbnail.
			imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath(),
					"img.jpg"));
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}
		// 打开图库
		else if (type == OPEN_ALBUM) {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
		}

		// type is also the request code that onActivityResult switches on.
		startActivityForResult(intent, type);
	}

	/**
	 * 
	 * @Title: ageSet_Click
	 * @Description: 设置年龄
	 * @param v
	 * @return void 返回类型
	 */
	public void ageSet_Click(View v) {
		// The birthday can only be changed in edit mode.
		if ("保存".equals(tv_editOrSave.getText().toString())) {
			setBirthday();
		}
	}

	/**
	 * 
	 * @Title: setBirthday
	 * @Description: 弹出出生日期选择对话框
	 * @return void 返回类型
	 */
	@SuppressLint("NewApi")
	public void setBirthday() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				EditUserDataActivity.this);
		LinearLayout layout_Password = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.edit_brithday_day, null);
		final DatePicker datePicker = (DatePicker) layout_Password
				.findViewById(R.id.dp_datepicker);
		datePicker.setCalendarViewShown(false);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// If the stored birthday doesn't parse, the picker is left at its default date.
			Date d = sdf.parse(app.getCurrentUser().getBirthday());
			calendar.setTimeInMillis(d.getTime());
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
		} catch (ParseException e1) {
		}
		builder.setView(layout_Password);
		builder.setTitle("设置出生日期");
		builder.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						StringBuffer sb = new StringBuffer();
						// DatePicker months start at 0, so month index 2 is written as "-03-".
						sb.append((String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth())));

						try {
							// birthDay and the age text change only if getAge accepts the date;
							// otherwise the previous value is kept.
							String age = CommonTools.getAge(sb.toString());
							birthDay = sb.toString();
							tv_age.setText(age);
						} catch (Exception e) {
							showToastMsg("出生日期不合法");
						}

						dialog.cancel();
					}
				});
		builder.setNegativeButton("取  消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/**
	 * 
	 * @Title: deletePhoto
	 * @Description: 删除图片
	 * @param v
	 * @param position
	 * @return void 返回类型
	 */
	public void deletePhoto(View v, int position) {
		// Every part of imgStr equal to the deleted path is blanked, then the parts are rejoined:
		// "a,b,c" minus "b" gives "a,c".
		if (imgPath_List.size() > 0) {
			// 将要删除的图片路径从路径字符串中出去
			String[] imgs = imgStr.split(",");
			// The path is read before the list entry is removed, because the removal shifts the
			// indices.
			String deleteStr = imgPath_List.get(position).toString().trim();
			for (int i = 0; i < imgs.length; i++) {
				if (imgs[i].toString().equals(deleteStr)) {
					imgs[i] = "";
				}
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < imgs.length; i++) {
				if (!"".equals(imgs[i].toString())) {
					if (sb.length() > 0)
						sb.append(",");
					sb.append(imgs[i]);
				}
			}
			imgStr = sb.toString();

			imgPath_List.remove(position);
			mUpdateHandler.sendEmptyMessage(DELETE_IMG_ITEM);

		}
	}

	/**
	 * Built when the activity is constructed on the main thread, so grid rebuilds and toasts from
	 * the upload thread run there.
	 */
	private Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDDATE_IMG_LIST:
				// 重新加载图片列表
				updataGridView("edit");
				showToastMsg("上传成功");
				break;
			case UPDDATE_IMG_FAILD:
				showToastMsg("上传失败");
				break;
			case DELETE_IMG_ITEM:
				updataGridView("edit");
				showToastMsg("删除成功");
				break;

			}
		}
	};

	/**
	 * Assigned in onCreate; used only to defer image processing in onActivityResult.
	 */
	private Handler mHandler;
	@ViewInject(id = R.id.view_edit_detail, click = "editDetail_Click")
	View view_editDetail;

}
