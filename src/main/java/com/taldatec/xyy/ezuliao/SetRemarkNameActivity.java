/*
 * Lets the current user set a remark name for another user passed in the "user" extra, posting
 * both ids and the name to the server. The HTTP callback turns the reply into SET_SUCCESS or
 * SET_FAILD messages for mHandler. On success mHandler returns the name to the caller through
 * setResult with RESULT_OK and finishes.
 */
package com.taldatec.xyy.ezuliao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SetRemarkNameActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.btn_set_submit, click = "setRemarkName_Click")
	Button btn_submit;
	@ViewInject(id = R.id.et_remark_name)
	EditText et_name;

	/**
	 * Cached in onCreate; supplies the current user's id as uid.
	 */
	private BaseApplication app;
	/**
	 * Target user from the "user" extra; its id is sent as bid and stays null when the activity
	 * starts without extras.
	 */
	private User user;
	private static final int SET_SUCCESS = 1;
	private static final int SET_FAILD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_remark_name);
		app = (BaseApplication) getApplicationContext();
		tv_title.setText("设置备注");
		if (getIntent().getExtras() != null) {
			user = (User) getIntent().getExtras().getSerializable("user");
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

	}

	/**
	 * Reports RESULT_CANCELED so the caller knows no name came back.
	 */
	public void backTo(View v) {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	public void setRemarkName_Click(View v) {
		// Only an exactly empty field is rejected; a name of spaces is sent as is.
		if (et_name.getText().toString().equals("")) {
			showToastMsg("请输入要设置的备注名称");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("uid", app.getCurrentUser().getUserId());
			params.put("bid", user.getUserId());
			params.put("remarkname", et_name.getText().toString());

			FinalHttp http = new FinalHttp();
			http.post(BaseApplication.SERVER + "/ashx/user/UpdateRemarkName.ashx", params,
					new AjaxCallBack<Object>() {
						// The dialog opened in onStart is closed here on failure or at the end of
						// onSuccess; a network failure shows no toast.
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							dismissDialog();
						}

						public void onStart() {
							showDialog();
						}

						public void onSuccess(Object t) {
							try {
								JSONObject json = new JSONObject(t.toString());
								String status = json.getString("status");
								// status is compared as a string, so only "1" counts as success; a
								// parse error is treated as failure.
								if (status.equals("1")) {
									mHandler.sendEmptyMessage(SET_SUCCESS);
								} else {
									mHandler.sendEmptyMessage(SET_FAILD);
								}
							} catch (Exception e) {
								mHandler.sendEmptyMessage(SET_FAILD);
								e.printStackTrace();
							}
							dismissDialog();
						}
					});
		}
	}

	/**
	 * Created as a field, so messages are handled on the thread that built the activity. It reads
	 * et_name at handling time, so the returned name is whatever the field holds then.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_SUCCESS:
				showToastMsg("设置备注成功");
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// The caller reads the new remark from the "name" entry of the result extras.
				b.putString("name", et_name.getText().toString());
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				SetRemarkNameActivity.this.finish();
				break;
			case SET_FAILD:
				showToastMsg("设置备注失败");
				break;
			}
		};
	};
}
