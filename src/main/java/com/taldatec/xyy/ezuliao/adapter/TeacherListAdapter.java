/*
 * Binds User items into teacher_list_item rows. Each row shows a display name, a distance in km,
 * an evaluation, a service type, an age on a background chosen by sex, and a round avatar. A tap
 * on the row is forwarded to ListItemOnClickHelp.onListViewItemClick with the tapped view, the
 * position and the row view's id. Rows are recycled through a Holder kept in the view tag.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.widget.MyTextView;
import com.taldatec.xyy.ezuliao.widget.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TeacherListAdapter extends AdapterBase {
	private ListItemOnClickHelp mCallback;
	private Context mContext;

	public TeacherListAdapter(Context pContext, List pList,
			ListItemOnClickHelp callback) {
		super(pContext, pList);
		this.mCallback = callback;
		this.mContext = pContext;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Holder holder;

		if (view == null) {
			holder = new Holder();
			view = getLayoutInflater().inflate(R.layout.teacher_list_item, null);
			holder.name = (MyTextView) view
					.findViewById(R.id.tv_teacher_tchName);
			holder.distance = (TextView) view
					.findViewById(R.id.tv_teacher_tchDistance);
			holder.evaluate = (TextView) view
					.findViewById(R.id.tv_teacher_tchEvaluate);
			holder.type = (TextView) view
					.findViewById(R.id.tv_teacher_tchServiceType);
			holder.iv_hend = (RoundImageView) view
					.findViewById(R.id.iv_teacher_head);
			holder.age = (TextView) view
					.findViewById(R.id.tv_teacher_age);
			holder.viewAgeSex = view.findViewById(R.id.view_teacher_agesex);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		User tch = (User) getItem(position);
		// The remark name is shown unless it is null, empty or the literal text "null"; in those
		// cases the nickname is used. For example, a remark of "null" shows the nickname.
		String name = tch.getRemarkName();
		if (("".equals(name)) || ("null".equals(name))) {
			holder.name.setText(tch.getNickName());
		} else {
			// Null is checked after the equals calls above; they do not throw, because
			// "".equals(null) and "null".equals(null) just return false.
			if (name == null) {
				holder.name.setText(tch.getNickName());
			} else {
				holder.name.setText(name);
			}
		}
		// The distance value is concatenated with "km", so 1.5 shows as "1.5km".
		holder.distance.setText(tch.getDistance() + "km");
		holder.evaluate.setText(tch.getTchPro());
		holder.type.setText(tch.getServeTypeText());
		String sex = tch.getSex();
		// Only the exact value "女" selects the women background; any other value, including null,
		// gets the man background. The age text is set the same way in both branches.
		if("女".equals(sex)){
			holder.viewAgeSex.setBackgroundResource(R.drawable.women);
			holder.age.setText(tch.getAge());
		}else{
			holder.viewAgeSex.setBackgroundResource(R.drawable.man);
			holder.age.setText(tch.getAge());
		}
		FinalBitmap fb = ((BaseApplication) mContext.getApplicationContext())
				.getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		// no_head is shown while the avatar loads and if loading fails. Unlike the project
		// adapters, the avatar path is always prefixed with BaseApplication.SERVER, with no check
		// for a full URL.
		fb.configLoadfailImage(R.drawable.no_head);
		fb.configLoadingImage(R.drawable.no_head);
		fb.display(holder.iv_hend, BaseApplication.SERVER + tch.getAvatar());

		// Captures the row view's id at bind time; the listener passes it with v, the view that
		// received the tap.
		final long id = view.getId();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onListViewItemClick(parent, v, position, id);
			}
		});
		return view;
	}

	/**
	 * Caches the row's child views, including the custom name and avatar widgets, for reuse on
	 * recycled rows.
	 */
	class Holder {
		private MyTextView name;
		private TextView distance;
		private TextView evaluate;
		private RoundImageView iv_hend;
		private TextView type;
		private TextView age;
		private View viewAgeSex;
	}

}
