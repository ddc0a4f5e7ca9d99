/*
 * Binds a list of TempTch entries to rows that show a nickname, a service-type label, an avatar
 * and a checkbox, and keeps a selected flag for each position in the isSelected map. The
 * constructor fills that map through selectAll(false), which depends on the base class already
 * holding the list passed to super so that getCount() sees it. getView reads the map to set each
 * checkbox and forwards checkbox taps to the callback, but it never writes to the map itself, so
 * the receiver must call select() for a tick to persist across rebinds.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.TempTch;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.widget.MyTextView;
import com.taldatec.xyy.ezuliao.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * <p>
 * Title: CheckPeopleListAdapter
 * </p>
 * <p>
 * Description: 选择要邀约的人
 * </p>
 * 
 */

public class CheckPeopleListAdapter extends AdapterBase {
	private ListItemOnClickHelp mCallback = null;
	private Context mContext = null;
	private HashMap<Integer, Boolean> isSelected = null;

	public CheckPeopleListAdapter(Context context, List list,
			ListItemOnClickHelp mCallback) {
		super(context, list);
		this.mCallback = mCallback;
		this.mContext = context;
		isSelected = new HashMap<Integer, Boolean>();
		// Stores false for each position counted by getCount() at this moment; positions added
		// later have no entry, and getView treats a missing entry as unchecked.
		selectAll(false);
	}

	// 记录某一项的选中状态
	public void select(int position, boolean value) {
		// Keys are list positions, not items, so removing or reordering items shifts which item a
		// stored flag applies to; a repeated call simply overwrites the earlier value.
		isSelected.put(position, value);
	}

	public void selectAll(boolean value) {
		for (int i = 0; i < getCount(); i++) {
			select(i, value);
		}
	}

	class Holder {
		private MyTextView tchName;
		private TextView type;
		private RoundImageView iv_hend;
		// 年龄
		private TextView age;
		// 性别
		private View viewSex;
		// 选择框
		private CheckBox chk_people;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final Holder holder;
		View view;
		// Child views are looked up only for a freshly inflated row; a recycled row reuses the
		// Holder stored as its tag.
		if (convertView == null) {
			holder = new Holder();
			view = getLayoutInflater().inflate(R.layout.check_people_list_item,
					null);
			holder.tchName = (MyTextView) view
					.findViewById(R.id.tv_people_tchName);
			holder.type = (TextView) view
					.findViewById(R.id.tv_people_serviceType);
			holder.iv_hend = (RoundImageView) view
					.findViewById(R.id.iv_people_tch_head);
			holder.chk_people = (CheckBox) view
					.findViewById(R.id.chk_check_people);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) convertView.getTag();
		}

		TempTch tch = (TempTch) getItem(position);
		holder.tchName.setText(tch.getNick_name());

		// 服务类型
		String servType = tch.getServtype();
		// "1" shows the home-visit label, "2" shows the in-store label, and any other value,
		// including null, shows the combined label.
		if ("1".equals(servType)) {
			holder.type.setText("上门");
		} else if ("2".equals(servType)) {
			holder.type.setText("到店");
		} else {
			holder.type.setText("上门/到店");
		}

		// The shared image loader is capped at 200x200 on every bind, and the avatar URL is SERVER
		// followed by the avatar path.
		FinalBitmap fb = ((BaseApplication) mContext.getApplicationContext())
				.getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);

		fb.display(holder.iv_hend, BaseApplication.SERVER + tch.getAvatar());

		// 根据isSelected来设置checkbox的选中状况
		Boolean b = isSelected.get(position);
		// A position with no map entry, for example one added after construction, is drawn
		// unchecked.
		if (null == b) {
			b = false;
		}
		holder.chk_people.setChecked(b);
		
		final View itemView = view;
		// The id reported to the callback is the checkbox's view id, so the receiver can tell a
		// checkbox tap apart from other sub-view taps.
		final long itemId = holder.chk_people.getId();

		// A new listener replaces the old one on every bind, so a recycled row always reports the
		// position it currently shows.
		holder.chk_people.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onListItemSubViewClick(parent, itemView,
						position, itemId);
			}
		});
		return view;

	}

}
