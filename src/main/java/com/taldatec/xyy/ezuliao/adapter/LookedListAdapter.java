/*
 * Binds User entries to rows that show a display name, a distance in km, a profile text, a service
 * type, an age over a sex background, and an avatar. witch_tab selects the mode: with value 2 the
 * cancel button is relabelled and a delete button is shown and wired. Taps on the row, the cancel
 * button and the delete button all go to the callback with the position and the tapped view's id.
 * Row taps arrive at onListViewItemClick and button taps at onListItemSubViewClick, so the
 * receiver tells the two buttons apart by id.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.User;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.widget.MyTextView;
import com.taldatec.xyy.ezuliao.widget.RoundImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Description:用户老师被"看"列表和关注列表
 */
@SuppressLint("ResourceAsColor")
public class LookedListAdapter extends AdapterBase {
	private ListItemOnClickHelp callBack;
	private Context mContext;
	/**
	 * 标记哪个tablayout*/
	private int witch_tab;

	public LookedListAdapter(Context context, List list,
			ListItemOnClickHelp callBack,int witch_tab) {
		super(context, list);
		this.callBack = callBack;
		this.mContext = context;
		this.witch_tab = witch_tab;
	}

	class Holder {
		// 老师名字
		private MyTextView name;
		// 老师距离
		private TextView distance;
		// 老师评价
		private TextView evaluate;
		// 服务类型
		private TextView type;
		// 头像
		private RoundImageView iv_hend;
		// 年龄
		private TextView age;
		// 性别
		private View viewAgeSex;
		// 取消按钮
		private Button btn_cacel;
		// 删除按钮
		private Button btn_delete;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final Holder holder;
		View view;
		if (convertView == null) {
			holder = new Holder();
			view = getLayoutInflater().inflate(
					R.layout.looked_list_item_1, null);
			holder.name = (MyTextView) view
					.findViewById(R.id.tv_teacher_tchName);
			holder.distance = (TextView) view
					.findViewById(R.id.tv_teacher_tchDistance);
			holder.evaluate = (TextView) view
					.findViewById(R.id.tv_teacher_tchEvaluate);
			holder.type = (TextView) view
					.findViewById(R.id.tv_teacher_tchServiceType);
			holder.btn_cacel = (Button) view
					.findViewById(R.id.btn_looked_cacel);
			holder.btn_delete = (Button) view
					.findViewById(R.id.btn_looked_delete);
			holder.iv_hend = (RoundImageView) view
					.findViewById(R.id.iv_teacher_head);
			holder.age = (TextView) view.findViewById(R.id.tv_teacher_tchAge);
			holder.viewAgeSex = view
					.findViewById(R.id.view_teacher_tchagesex);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		User user = (User) getItem(position);
		String name = user.getRemarkName();
		// The remark name is shown unless it is null, empty or the literal text "null", in which
		// case the nickname is shown. For example, a remark of "null" displays the nickname.
		if ("".equals(name) || "null".equals(name)) {
			holder.name.setText(user.getNickName());
		}else {
			if (name == null) {
				holder.name.setText(user.getNickName());
			}else {
				holder.name.setText(name);
			}
		}
		// The distance value is concatenated with "km", so 3.5 displays as "3.5km".
		holder.distance.setText(user.getDistance() + "km");
		holder.evaluate.setText(user.getTchPro());
		holder.type.setText(user.getServeTypeText());
		String sex = user.getSex();
		// Only the exact value "女" selects the women background; any other value, including null,
		// selects the man background. Age is set the same way in both branches.
		if ("女".equals(sex)) {
			holder.viewAgeSex.setBackgroundResource(R.drawable.women);
			
			holder.age.setText(user.getAge());
		} else {
			holder.viewAgeSex.setBackgroundResource(R.drawable.man);
			holder.age.setText(user.getAge());
		}
		final View itemView = view;
		final long cancelId = holder.btn_cacel.getId();
		// All ids are read before the listeners are built, so each anonymous class reports the
		// view id of its own target.
		final long itemId = view.getId();
		final long deleteId = holder.btn_delete.getId();
		
		//标记2为关注的老师列表，是关注的老师列表就显示删除
		if (witch_tab == 2) {
			//设置按钮为关注TA
			holder.btn_cacel.setText("关注TA");
			// witch_tab is fixed for the adapter's lifetime, so every row takes the same branch.
			// In other tabs this adapter neither shows the delete button nor gives it a listener,
			// and it leaves the cancel button's label unchanged.
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					callBack.onListItemSubViewClick(parent, itemView,
							position, deleteId);
				}
			});
			
		}
		// The loader is set on every bind to a 200x200 cap, with no_head shown while loading and
		// on failure.
		FinalBitmap fb = ((BaseApplication) mContext.getApplicationContext())
				.getFinalBitmap();
		fb.configBitmapMaxHeight(200);
		fb.configBitmapMaxWidth(200);
		fb.configLoadfailImage(R.drawable.no_head);
		fb.configLoadingImage(R.drawable.no_head);

		fb.display(holder.iv_hend,
				 BaseApplication.SERVER + user.getAvatar());
		
		// The cancel button is wired in every mode; only its label differs, set above when the tab
		// is 2.
		holder.btn_cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onListItemSubViewClick(parent, itemView,
						position, cancelId);
			}
		});
		
		
		// A row tap reports the row view's own id through onListViewItemClick, separate from the
		// two button ids.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.onListViewItemClick(parent, itemView,
						position, itemId);
			}
		});
		return view;
	}
}
