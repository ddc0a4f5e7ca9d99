/*
 * Lists Message entries, and each row shows a formatted time and the message text. The class also
 * implements AbsListView.OnScrollListener, but both scroll methods are empty. The callback is
 * stored, but getView sets no listeners.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.Message;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.utils.DateUtil;

import java.util.List;

/**
 * 
 * <p>
 * Title: MessageListAdapter
 * </p>
 * <p>
 * Description: 消息提醒适配器
 * </p>
 * 
 */

public class MessageListAdapter extends AdapterBase implements
		AbsListView.OnScrollListener {
	private ListItemOnClickHelp callBack;
	private Context mContext;

	public MessageListAdapter(Context context, List list,
			ListItemOnClickHelp callBack) {
		super(context, list);
		this.callBack = callBack;
		this.mContext = context;
	}

	class Holder {
		// 时间
		private TextView time;
		// 信息
		private TextView message;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = getLayoutInflater().inflate(
					R.layout.message_list_item, null);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder.message = (TextView) convertView
					.findViewById(R.id.tv_message_msg);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Message msg = (Message) getItem(position);
		// The "yyyy-MM-dd HH:mm" pattern shows the date and the time to the minute.
		String time = DateUtil.getFormatDate(msg.getTchTime(),
				"yyyy-MM-dd HH:mm");
		holder.time.setText(time);
		holder.message.setText(msg.getTchMessage());
		return convertView;
	}

	/**
	 * Scroll state changes do nothing here; the adapter reacts to neither scroll callback.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
