/*
 * Registration step for choosing a birth date. The label shows the date as yyyy-MM-dd text, and
 * the DatePicker rewrites that label whenever the picker changes. next_Click validates the label's
 * text, stores it in RegParams and moves on to RegSexActivity. The label text, not the picker, is
 * the value that gets saved. The back key goes to RegPassActivity with the same RegParams, without
 * saving the shown date.
 */
package com.taldatec.xyy.ezuliao.reg;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.RegParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * setCalendarViewShown, which onCreate calls, needs API level 11, and this annotation declares
 * that level for lint.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegBirthdayActivity extends BaseFinalActivity{
	@ViewInject(id=R.id.reg_birthday_datepicker) DatePicker mDataPicker;
	@ViewInject(id=R.id.tv_reg_birthday) TextView tv_birthday;
	@ViewInject(click="next_Click",id=R.id.btn_reg_birthday_next) TextView btn_next;

	private RegParams mParams;
	
	private Calendar calendar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_user_birthday);
		if (null!=getIntent().getExtras()) {
			mParams=(RegParams) getIntent().getExtras().getSerializable("params");
			// Shows a birthday chosen earlier when the user comes back to this screen. An empty
			// value falls through to today's date below.
			tv_birthday.setText(mParams.getBirthday());
		} else {
			finish();
		}
		if ("".equals(tv_birthday.getText().toString())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");		
			Date date = new Date(System.currentTimeMillis());
			tv_birthday.setText(sdf.format(date));
		}
		// The picker always starts at today's date, even when the label shows a stored birthday,
		// so the picker and the label can differ until the picker is moved.
		calendar = Calendar.getInstance();
		mDataPicker.setCalendarViewShown(false);
		calendar.setTimeInMillis(System.currentTimeMillis());
		mDataPicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker dt, int year, int month,
							int day) {
							// DatePicker months start at 0, so month index 2 with day 5 becomes
							// the text segment -03-05.
							tv_birthday.setText(String.format("%d-%02d-%02d",
								dt.getYear(), dt.getMonth() + 1,
								dt.getDayOfMonth()));
					}
				});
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
	
	public void next_Click(View v){
		String birthDay=tv_birthday.getText().toString();
		if ("".equals(birthDay)) {
			showToastMsg("生日不能为空");
		} else {
			// 判断出生日期是否在当前日期之前
			try {
				SimpleDateFormat myFormater=new SimpleDateFormat("yyyy-MM-dd");
				// Both dates go through the same pattern, which cuts today down to midnight so
				// that equal days compare equal: a birthday of today passes and one of tomorrow is
				// rejected. SimpleDateFormat is lenient by default, so an out-of-range field rolls
				// over instead of throwing ParseException.
				Date BeDate = myFormater.parse(birthDay);
				String nowDate=myFormater.format(System.currentTimeMillis());
				Date EdDate=myFormater.parse(nowDate);
				long edTime = EdDate.getTime();
				long beTime=BeDate.getTime();
				if(edTime<beTime){
					showToastMsg("出生日期不能大于当前日期");
					return;
				}
            } catch (ParseException e) {
            	showToastMsg("出生日期有误");
            	return;
            }
			// The date is stored only after both checks pass, so a rejected date never reaches
			// RegParams.
			mParams.setBirthday(birthDay);
			Bundle b=new Bundle();
			b.putSerializable("params", mParams);
			openActivity(RegSexActivity.class, b);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press reroutes to the password step, and the event
		// still goes on to super.onKeyDown afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Bundle b=new Bundle();
			b.putSerializable("params", mParams);
			openActivity(RegPassActivity.class,b);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
