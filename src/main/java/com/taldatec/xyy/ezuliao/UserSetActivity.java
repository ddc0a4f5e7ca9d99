/*
 * Shows the settings screen: toggles for push-notification sound and the gesture password, a
 * change-password entry, and a logout button. Both toggles are first restored from the private
 * preferences files "VOICE" and "GesToggle" and only then given listeners, which write each new
 * state back. The sound toggle also sets JPush's silence time. Logout asks for confirmation in a
 * custom dialog and then exits the app through AppManager.
 */
package com.taldatec.xyy.ezuliao;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.manager.AppManager;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserSetActivity extends BaseFinalActivity {
	
	@ViewInject(click="backTo",id = R.id.ibtn_back)ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title)TextView tv_title;
	@ViewInject(click="loginOut_Click",id = R.id.btn_set_exit)Button btn_loginOut;//退出账号按钮
	@ViewInject(id = R.id.tbtn_set_gesture)ToggleButton tbtn_gesture;
	@ViewInject(id = R.id.tbtn_set_sound )ToggleButton tbtn_sound ;
	@ViewInject(click="setPass_Click" ,id = R.id.view_set_password)TextView view_setPass;
	private Dialog dialog = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set);
		tv_title.setText("设置");
		
		//声音开关
		SharedPreferences spv = getSharedPreferences("VOICE",MODE_PRIVATE);
		if(spv == null){
			tbtn_sound.setChecked(true);
		}else{
			// The voice key holds 1 for sound on and 2 for off. A missing key reads as 1, so sound
			// is on by default.
			if(spv.getInt("voice", 1) == 2){
				//不提示
				tbtn_sound.setChecked(false);
			}else{
				//提示
				tbtn_sound.setChecked(true);			
			}
		}
		
		//手势密码开关
		final SharedPreferences sp = getSharedPreferences("GesToggle", MODE_PRIVATE);
		if(sp == null){
			tbtn_gesture.setChecked(true);
		}else if(sp.getBoolean("state", true)){	//默认打开手势密码
			tbtn_gesture.setChecked(true);
		}else{
			if(!sp.getBoolean("state", false))
				tbtn_gesture.setChecked(false);
			else
				tbtn_gesture.setChecked(true);
		}
		
		// Listeners are attached only after the saved states are applied, so restoring a toggle
		// neither writes preferences nor opens the gesture setup screen.
		tbtn_gesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean state) {
				// The new state is saved first. Switching on then opens GestureSetActivity2, while
				// switching off only records the state.
				sp.edit().putBoolean("state", state).commit();		
				if(state){
					openActivity(GestureSetActivity2.class);
				}
			}
		});
		tbtn_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean state) {
				SharedPreferences sp = getSharedPreferences("VOICE",MODE_PRIVATE);
				// Each change both updates JPush's silence time and stores 1 or 2 under voice, the
				// values onCreate reads back.
				if(state){					
					//开启推送声音
					JPushInterface.setSilenceTime(UserSetActivity.this,00,01,00,02);
					sp.edit().putInt("voice", 1).commit();
				}else{
					//关闭推送声音
					JPushInterface.setSilenceTime(UserSetActivity.this,12,00,11,59);
					sp.edit().putInt("voice", 2).commit();					
				}
			}
		});

	}
	public void setPass_Click(View v){
		Bundle b = new Bundle();
		b.putString("title", "修改密码");
		// FindPassActivity receives the title "修改密码" through the bundle.
		openActivity(FindPassActivity.class, b);
	}
	public void loginOut_Click(View v){
		LayoutInflater inflater = UserSetActivity.this.getLayoutInflater();
		// The dialog layout is inflated with the root found by id. The dialog is kept in a field
		// so both button listeners can dismiss it.
		View layout = inflater.inflate(R.layout.set_exit_dialog, (ViewGroup)findViewById(R.id.layout_set_dialog));
		Button btn_ok = (Button)layout.findViewById(R.id.btn_set_exit_ok);
		Button btn_cancel = (Button)layout.findViewById(R.id.btn_set_exit_cancel);
		dialog = new Dialog(this,R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.show();
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Confirming closes the dialog first, then hands this activity to AppManager to
				// exit the app.
				AppManager.getInstance().AppExit(UserSetActivity.this);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	public void backTo(View v){
		finish();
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
}
