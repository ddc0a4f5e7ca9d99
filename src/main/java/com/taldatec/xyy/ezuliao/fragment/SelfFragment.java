/*
 * Shows the signed-in user's profile page: the name, a round avatar, and entries that open the
 * order, coupon, settings, message, QR, verification and about screens. Views are inflated once
 * and then cached. Setup runs in lifecycle order: onCreate sets up the app, handlers and share
 * SDK, onCreateView calls initView then bindData, and onActivityCreated calls setListener. To
 * replace the avatar, the user picks a camera or album image through a popup; a copy reduced to
 * fit 480 by 480 is written to a fixed temp file and uploaded on a worker thread. Worker threads
 * report back through mHeadHandler, while share results reach handleMessage through UIHandler, and
 * each ends in a toast or an updated image.
 */
package com.taldatec.xyy.ezuliao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.mob.tools.utils.UIHandler;
import com.taldatec.xyy.ezuliao.AboutActivity;
import com.taldatec.xyy.ezuliao.CashCouponActivity;
import com.taldatec.xyy.ezuliao.CoupousDetActivity;
import com.taldatec.xyy.ezuliao.EditUserDataActivity;
import com.taldatec.xyy.ezuliao.IdentityAnthActivity;
import com.taldatec.xyy.ezuliao.MyQRCodeActivity;
import com.taldatec.xyy.ezuliao.OrderActivity;
import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.SystemMessaeActivity;
import com.taldatec.xyy.ezuliao.UserSetActivity;
import com.taldatec.xyy.ezuliao.fragmentbase.BaseFragment;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.popupwindow.PhotoPWindow;
import com.taldatec.xyy.ezuliao.utils.BitmapUtils;
import com.taldatec.xyy.ezuliao.utils.FileUtils;
import com.taldatec.xyy.ezuliao.utils.HttpUtils;
import com.taldatec.xyy.ezuliao.widget.RoundImageView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for the photo popup, as the share SDK's result
 * listener, and as the Handler.Callback for share result messages.
 */
public class SelfFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener, Handler.Callback {

	/**
	 * Request codes for startActivityForResult; OPEN_CAMERA and OPEN_ALBUM are also the type
	 * argument of openPhoto, which passes it straight through as the request code.
	 */
	private static final int EDIT_DATA = 2;
	private static final int OPEN_CAMERA = 3;
	private static final int OPEN_ALBUM = 4;
	/**
	 * SET_HAND_IMG is sent after the first avatar download and again after a successful upload,
	 * and in both cases it displays whatever bitmap fromBmp holds at that moment.
	 */
	private static final int SET_HAND_IMG = 5;
	private View rootView;
	private BaseApplication app;
	private PhotoPWindow mWindow;

	private View tv_editFile, mLoadUpHeadImg; // 个人身份信息
	private TextView tv_name;// 会员名字
	/**
	 * fromBmp is written on worker threads or delayed runnables and read on the main thread when
	 * SET_HAND_IMG arrives; after an upload it holds the locally reduced image, not one fetched
	 * from the new server path.
	 */
	private Bitmap fromBmp = null, mBitmap; // 头像图片
	private RoundImageView mHeadImg; // 头像
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the fragment;
	 * worker threads change the avatar view or show the failure toast only through this handler.
	 */
	private Handler mHeadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_HAND_IMG:
				mHeadImg.setImageBitmap(fromBmp);
				break;
			case UP_HANDIMG_FAILD:
				showToastMsg("设置头像失败");
				break;
			}
		}
	};
	/**
	 * Handler made in onCreate, used only to run picked-image processing 200 ms after the result
	 * arrives.
	 */
	private Handler mHandler;

	private View mOrderView, mCashCouponsView, mAboutUsView, mLoadAnthFileView; // 我的订单，现金券，关于我们，加载认证信息
	private View mPushToFriendsView, mSystemMessageView, mSystemSetView;
	private View mQRcodeView, mCoupousDetView;
	private Context context;
	private static final int UP_HANDIMG_FAILD = 6;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mHandler = new Handler();
		this.app = ((BaseApplication) getActivity().getApplicationContext());
		context = getActivity();

		ShareSDK.initSDK(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tree is inflated and bound only on the first call; later calls return the same tree,
		// so the name and avatar reload only when onActivityResult calls bindData.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.self_fragment, container, false);
			initView();
			bindData();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListener();
	}

	@Override
	public void onDestroyView() {
		// The cached root is detached from its old container because a View that still has a
		// parent cannot be added to the new container on the next onCreateView.
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	/**
	 * Fetches the current avatar URL on a new thread; on a null result nothing is posted and the
	 * previous image stays.
	 */
	public void loadHeadImage() {
		new Thread(new Runnable() {
			public void run() {
				fromBmp = HttpUtils.loadImage(app.getCurrentUser().getAvatar());
				if (fromBmp != null) {
					mHeadHandler.sendEmptyMessage(SET_HAND_IMG);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
		case R.id.iv_self_head:
			// A new popup is built on each tap with this fragment as its listener, so its camera,
			// album and cancel buttons arrive back in this method; it is anchored at the bottom
			// centre of the activity's main_layout.
			mWindow = new PhotoPWindow(getActivity(), this);
			mWindow.showAtLocation((View) getActivity().findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_self_edit:
			Intent intent = new Intent(getActivity(), EditUserDataActivity.class);
			// On RESULT_OK, onActivityResult calls bindData, which refreshes the name and reloads
			// the avatar.
			startActivityForResult(intent, EDIT_DATA);
			break;
		case R.id.self_cash_coupons:
			// 现金券
			openActivity(getActivity(), CashCouponActivity.class);
			break;
		case R.id.self_coupous_det:
			// 优惠券明细
			openActivity(getActivity(), CoupousDetActivity.class);
			break;
		case R.id.self_order:
			// 订单
			openActivity(getActivity(), OrderActivity.class);
			break;
		case R.id.self_system_set:
			// 系统设置
			openActivity(getActivity(), UserSetActivity.class);
			break;
		case R.id.self_system_message:
			// 系统消息
			openActivity(getActivity(), SystemMessaeActivity.class);
			break;
		case R.id.self_push_to_friends:
			// 推荐朋友
			onekeyShare();
			break;
		case R.id.self_QR_code:
			// 我的二维码
			openActivity(getActivity(), MyQRCodeActivity.class);
			break;
		case R.id.self_load_anthfile:
			// 上传认证信息
			openActivity(getActivity(), IdentityAnthActivity.class);
			break;
		case R.id.self_about_us:
			// 关于我们
			openActivity(getActivity(), AboutActivity.class);
			break;
		}
	}

	@SuppressLint("InlinedApi")
	public void openPhoto(int type) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			showToastMsg("无存储卡");
		} else {
			Intent intent = null;
			if (type == OPEN_CAMERA) {
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
						"img.jpg"));
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			} else if (type == OPEN_ALBUM) {
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			}
			startActivityForResult(intent, type);
		}
	}

	@Override
	public void initView() {
		this.mHeadImg = ((RoundImageView) this.rootView.findViewById(R.id.iv_self_head));
		this.tv_editFile = this.rootView.findViewById(R.id.tv_self_edit);
		this.tv_name = ((TextView) this.rootView.findViewById(R.id.tv_self_name));
		this.mOrderView = this.rootView.findViewById(R.id.self_order);
		this.mCashCouponsView = this.rootView.findViewById(R.id.self_cash_coupons);
		this.mAboutUsView = this.rootView.findViewById(R.id.self_about_us);
		this.mLoadAnthFileView = this.rootView.findViewById(R.id.self_load_anthfile);
		this.mPushToFriendsView = this.rootView.findViewById(R.id.self_push_to_friends);
		this.mSystemMessageView = this.rootView.findViewById(R.id.self_system_message);
		this.mSystemSetView = this.rootView.findViewById(R.id.self_system_set);
		this.mQRcodeView = this.rootView.findViewById(R.id.self_QR_code);
		this.mCoupousDetView = this.rootView.findViewById(R.id.self_coupous_det);
	}

	@Override
	public void bindData() {
		this.tv_name.setText(app.getCurrentUser().getNickName());
		loadHeadImage();
	}

	@Override
	public void setListener() {
		this.tv_editFile.setOnClickListener(this);
		this.mHeadImg.setOnClickListener(this);
		this.mOrderView.setOnClickListener(this);
		this.mCashCouponsView.setOnClickListener(this);
		this.mAboutUsView.setOnClickListener(this);
		this.mLoadAnthFileView.setOnClickListener(this);
		this.mPushToFriendsView.setOnClickListener(this);
		this.mSystemMessageView.setOnClickListener(this);
		this.mSystemSetView.setOnClickListener(this);
		this.mQRcodeView.setOnClickListener(this);
		this.mCoupousDetView.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled pick, is ignored.
		if (resultCode == Activity.RESULT_OK) {
			this.fromBmp = null;
			switch (requestCode) {
			case EDIT_DATA:
				bindData();
				break;
			case OPEN_CAMERA:
				// Runs on the main thread after 200 ms. It decodes the full camera file and copies
				// it to the temp path, then reads that copy back reduced to fit 480 by 480 and
				// overwrites it, so upLoad sends the reduced file.
				this.mHandler.postDelayed(new Runnable() {
					public void run() {
						String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/img.jpg";
						File mfile = new File(path);
						if (mfile.exists()) {
							Bitmap bm = BitmapFactory.decodeFile(path);
							// This save must precede compressBySize, which takes this same path as
							// its input.
							BitmapUtils.saveFile(bm, "/sdcard/jszx/temp/img.jpg");

							fromBmp = BitmapUtils.compressBySize("/sdcard/jszx/temp/img.jpg", 480, 480);
							BitmapUtils.saveFile(fromBmp, "/sdcard/jszx/temp/img.jpg");
							// The full-size decode is recycled once the reduced copy exists, while
							// fromBmp is kept for display.
							if (bm != null) {
								bm.recycle();
							}
							upLoad();
						}
					}
				}, 200L);
				break;
			case OPEN_ALBUM:
				// A null Intent carries no picked image, so nothing is processed or uploaded.
				if (data != null) {
					this.mHandler.postDelayed(new Runnable() {
						public void run() {
							// Follows the same save, reduce, overwrite and upload order as the
							// camera branch, but reads the image from the returned content Uri.
							Uri selectImage = data.getData();
							Bitmap bitmap = BitmapUtils.getImgByStream(getActivity(), selectImage);
							BitmapUtils.saveFile(bitmap, "/sdcard/jszx/temp/img.jpg");
							fromBmp = BitmapUtils.compressBySize("/sdcard/jszx/temp/img.jpg", 480,
									480);
							BitmapUtils.saveFile(fromBmp, "/sdcard/jszx/temp/img.jpg");
							if (bitmap != null) {
								bitmap.recycle();
							}
							upLoad();
						}
					}, 200L);
				}
				break;
			}
		}
	}

	/**
	 * Needs the base class's network check to pass, then shows a progress dialog and uploads the
	 * temp file with the user id on a worker thread; every outcome of that thread dismisses the
	 * dialog.
	 */
	public void upLoad() {
		if (!checkNewWork()) {
			showToastMsg("请检查网络...");
		} else {
			showDialog();
			new Thread(new Runnable() {
				public void run() {
					try {
						String result = FileUtils.doHeadUpload(
								BitmapUtils.getFileFormSDCard("/sdcard/jszx/temp/img.jpg"),
								app.getCurrentUser().getUserId(),
								BaseApplication.SERVER + "/ashx/user/SetAvatar.ashx");

						// An empty reply only closes the dialog, with no toast and no change to
						// the image.
						if ("".equals(result)) {
							dismissDialog();
						} else {
							JSONObject json = new JSONObject(result);
							// status arrives as a string. For example, {"status":"1","msg":p}
							// stores p as the user's avatar and shows fromBmp, while "0" posts the
							// failure toast. A missing key or a non-numeric status throws and
							// falls into the catch, which also reports failure.
							Integer status = Integer.valueOf(json
									.getString("status"));
							if (status == 1) {
								String path = json.getString("msg");
								app.getCurrentUser().setAvatar(
										path);
								mHeadHandler
										.sendEmptyMessage(SET_HAND_IMG);
							} else {
								mHeadHandler
										.sendEmptyMessage(UP_HANDIMG_FAILD);
							}
							dismissDialog();
						}
					} catch (Exception e) {
						dismissDialog();
						mHeadHandler.sendEmptyMessage(UP_HANDIMG_FAILD);
					}
				}
			}).start();
		}
	}
	/**
	 * These are delivered through UIHandler to this fragment's handleMessage, not to mHeadHandler,
	 * so they do not clash with the message codes used there.
	 */
	private static final int SHARE_SUCCESS = 1;  
	private static final int SHARE_CANCEL = 2;  
	private static final int SHARE_ERROR = 3;  
	
	/**
	 * Builds the recommend-to-friends share sheet in dialog mode, with the user's push code in the
	 * title, and shows it on the fragment's context; results come back through the
	 * PlatformActionListener methods below.
	 */
	private void onekeyShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权  
		oks.disableSSOWhenAuthorize();  
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 令编辑页面显示为Dialog模式  
		oks.setDialogMode();  
		// 关闭sso授权  
		oks.disableSSOWhenAuthorize();  
		// title标题，微信、QQ和QQ空间等平台使用  
		oks.setTitle("掌上逸足坊  手机上的足浴店" + "\n" + "推荐码:" + app.getCurrentUser().getPushCode());  
		// titleUrl QQ和QQ空间跳转链接  
		oks.setTitleUrl("http://www.download.example/download/");  
		// text是分享文本，所有平台都需要这个字段  
		oks.setText("选技师  做足疗  好技师  随便选");  
		// url仅在微信（包括好友和朋友圈）中使用  
		oks.setUrl("http://www.download.example/download/");  
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用  
		oks.setComment("选技师  做足疗  好技师  随便选");  
		// site是分享此内容的网站名称，仅在QQ空间使用  
		oks.setSite(getString(R.string.app_name));  
		oks.setImageUrl(BaseApplication.SERVER + "/shared_img.jpg");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用  
		oks.setSiteUrl("http://www.download.example/download/");  
		// 设置自定义的外部回调  
		oks.setCallback(this);

		oks.setShareFromQQAuthSupport(false);
		// Per-platform override applied just before sending: for the platform named Wechat, the
		// title drops the push code and the text becomes the push code alone.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback(){  

			@Override  
			public void onShare(Platform platform,  
					cn.sharesdk.framework.Platform.ShareParams paramsToShare) {  
				if("Wechat".equals(platform.getName())){
					paramsToShare.setTitle("掌上逸足坊  手机上的足浴店");  
					paramsToShare.setText("推荐码:" + app.getCurrentUser().getPushCode());  
					paramsToShare.setShareType(7);

					paramsToShare.setExtInfo("选技师  做足疗  好技师  随便选");  

					paramsToShare.setFilePath("http://www.download.example/download/");  
					paramsToShare.setImageUrl(BaseApplication.SERVER + "/shared_img.jpg");  
				}  
				if("QQ".equals(platform.getName())){
				}  

			}  
		});  

		// 启动分享GUI  
		oks.show(context);  

	}
	@Override
	public boolean handleMessage(Message msg) {  
		Toast toast;  
		switch (msg.what) {  
		case SHARE_SUCCESS:  
			toast = Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT);  
			toast.show();  
			break;  
		case SHARE_CANCEL:  
			toast = Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT);  
			toast.show();  
			break;  
		case SHARE_ERROR:  
			toast = Toast.makeText(context, "分享错误", Toast.LENGTH_SHORT);  
			toast.show();  
			break;  

		default:  
			break;  
		}  
		return false;  
	}  
	@Override  
	public void onCancel(Platform plat, int action) {  
		if (action == Platform.ACTION_SHARE) {  
			 UIHandler.sendEmptyMessage(SHARE_CANCEL, this);  
		}  
	}  

	@Override  
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {  
		if (action == Platform.ACTION_SHARE) {  
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);  
			Log.i("", "响应分享事件");
		}  
		// A second action code, 1, also posts a success message, checked separately from
		// ACTION_SHARE above.
		if (action == 1) {  
			Log.i("", "响应分享文本事件");
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);  
			Log.i("", ".."); 
		}  
	}  

	@Override  
	public void onError(Platform plat, int action, Throwable t) {  
		if (action == Platform.ACTION_SHARE) {  
			UIHandler.sendEmptyMessage(SHARE_ERROR, this);  
		}  
	}  
}
