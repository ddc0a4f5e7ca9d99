/*
 * Runs the same two-draw gesture setup as GestureSetActivity, reached from the settings side. The
 * first draw of at least four cells becomes the view's answer, and a matching second draw is saved
 * as comma-joined cell numbers under "pass" in the "GesPass" preferences, after which the screen
 * closes. It reads no extras and offers no skip action.
 */
package com.taldatec.xyy.ezuliao;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.widget.GestureLockViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 手势密码设置页面_我的设置_确认二次手势密码
 */
public class GestureSetActivity2 extends BaseFinalActivity {
	@ViewInject(id=R.id.ibtn_back,click="backTo")
	ImageButton ibtn_back;
	@ViewInject(id=R.id.tv_title)
	TextView tv_title;
	@ViewInject(id=R.id.tv_set_gesture_text)
	TextView tv_text;
	@ViewInject(id=R.id.view_set_gesture)
	GestureLockViewGroup mGestureLockViewGroup;
	@ViewInject(id=R.id.tv_set_gesture_over)
	TextView tvView;
	/**
	 * True while the next draw is the first of the pair; set false only after an answer is stored
	 * and reset to true on every restart.
	 */
	private boolean isFirst=true;
	private List<Integer> mFirstPass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_set);
		tv_title.setText("设置手势密码");
		tv_text.setText("请设置手势密码");
		// The layout is shared with GestureSetActivity; this label has no click handler here, so
		// it is hidden and no skip option is offered.
		tvView.setVisibility(View.INVISIBLE);
		gestureView_Init();
	}
	
	

	public void backTo(View v){
		this.finish();
	}
	
	public void gestureView_Init(){
		mFirstPass = new ArrayList<Integer>();
		mGestureLockViewGroup.setAnswer(new int[0]);
		// 设置监听
		mGestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener()
		{
			@Override
			public void onBlockSelected(int cId)
			{
			}

			// isFirst 区分第一次绘制还是第二次绘制
			@Override
			public void onGestureEvent(boolean matched, List<Integer> mChoose)
			{
				// 密码需绘制两次，第一次绘制后设为答案
				if (matched) 
				{
					// A matched event before any answer is stored is treated as a restart, not a
					// confirmation.
					if(isFirst){//第一次
						tv_text.setText("请设置手势密码");
						tv_text.setTextColor(Color.rgb(0, 0, 0));
						 mGestureLockViewGroup.setAnswer(new int[0]);
						isFirst=true;//仍第一次
					}else{
						tv_text.setText("密码设置成功");
						tv_text.setTextColor(Color.rgb(0, 0, 0));
						Toast.makeText(GestureSetActivity2.this, "密码设置成功", Toast.LENGTH_SHORT).show();
						 // Cells are joined with commas, so drawing 3, 5, 7, 9 saves "3,5,7,9";
						 // finish() follows with no further navigation.
						 StringBuilder sb = new StringBuilder();
						 for (int i = 0; i < mChoose.size(); i++) 
						 {
							 sb.append(mChoose.get(i));
							 if (i != mChoose.size() - 1) 
							 {
								 sb.append(",");
							 }
						 }
						SharedPreferences sp=GestureSetActivity2.this.getSharedPreferences("GesPass",MODE_PRIVATE);
						SharedPreferences.Editor et=sp.edit();
						et.putString("pass", sb.toString()).commit();
						finish();
					}
				} else
				{
					// Short draws reset the flow even on the confirmation pass, dropping the
					// stored first pattern.
					if(mChoose.size()<4){
						tv_text.setText("密码不能少于4位");
						tv_text.setTextColor(Color.rgb(255, 0, 0));
					    mGestureLockViewGroup.setAnswer(new int[0]);
					    isFirst=true;
					}else{
						if(isFirst){
							tv_text.setText("请再次输入确认");
							tv_text.setTextColor(Color.rgb(0, 0, 0));
							int[] mAnswer;
							 // The first valid draw becomes the answer that the next draw is
							 // compared to.
							 mAnswer = new int[mChoose.size()];
							for (int i = 0; i < mChoose.size(); i++) 
							{
								mAnswer[i] = mChoose.get(i);
							}
							mGestureLockViewGroup.setAnswer(mAnswer);
							isFirst=false;
						}else{
							tv_text.setText("两次密码不一致，请重设");
							tv_text.setTextColor(Color.rgb(255, 0, 0));
							 mGestureLockViewGroup.setAnswer(new int[0]);
							 isFirst=true;
						}
					}
				}
			}

			@Override
			public void onUnmatchedExceedBoundary()
			{
				// Shows a toast and passes 5 back to the view through setUnMatchExceedBoundary.
				Toast.makeText(GestureSetActivity2.this, "错误5次...",
						Toast.LENGTH_SHORT).show();
				mGestureLockViewGroup.setUnMatchExceedBoundary(5);
			}
		});
	}
	

	/**监听器注册*/
	@Override
	public void registListener() {
	}

	/** 视图初始化*/
	@Override
	public void initView() {
	}

	/**
	 * 数据绑定初始化
	 */
	@Override
	public void bindData() {
	}


}
