/*
 * Service-address form: on create it asks Gps once for a location, fills the address box from it,
 * and ok_Click returns the edited address with that location's coordinates as the result.
 */
package com.taldatec.xyy.ezuliao;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.utils.Gps;
import com.taldatec.xyy.ezuliao.utils.LocationUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 上门地址：当前位置及其地址，确认或改写后返回（附加数据city、lat、long）。
 * 这里没有地图及其图块服务，页面不显示地图。
 */
public class MapActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.ibtn_back, click = "backTo")
	ImageButton ibtn_back;
	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.et_map_address)
	EditText et_address;
	@ViewInject(id = R.id.btn_map_ok, click = "ok_Click")
	Button btn_ok;
	/**
	 * Coordinates of that one reading; they stay 0.0 when no location is obtained and are still
	 * returned then.
	 */
	private double lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		tv_title.setText("上门地址");
		Gps gps = new Gps(this);
		Location location = gps.getLocation();
		// closeLocation follows the single getLocation call, so the address is never refreshed
		// while the screen is open.
		gps.closeLocation();
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			// The address is the last "_"-separated part of the LocationUtils string, e.g. "a_b_c"
			// gives "c"; a string with no "_" is used whole.
			String[] loc = LocationUtils.getLocation(this, location).split("_");
			et_address.setText(loc[loc.length - 1]);
		}
	}

	public void ok_Click(View v) {
		String address = et_address.getText().toString().trim();
		if ("".equals(address)) {
			showToastMsg("地址不能为空");
		} else {
			// Result extras: "city" carries the address text, "lat" and "long" the doubles.
			setResult(RESULT_OK, new Intent().putExtra("city", address).putExtra("lat", lat).putExtra("long", lng));
			finish();
		}
	}

	public void backTo(View v) {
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
