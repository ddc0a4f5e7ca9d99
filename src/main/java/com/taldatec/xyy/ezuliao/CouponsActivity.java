/*
 * Shows an order-list layout where a row's sub-view click gives the button found by the passed id
 * a popup menu with evaluate and delete entries, each of which shows a toast and closes the menu.
 * onCreate looks up the list view and calls loadOrder, and bindData attaches an OrderListAdapter
 * over mList with this activity as the click callback.
 */
package com.taldatec.xyy.ezuliao;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.taldatec.xyy.ezuliao.adapter.OrderListAdapter;
import com.taldatec.xyy.ezuliao.base.BaseFinalActivity;
import com.taldatec.xyy.ezuliao.bean.Order;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;
import com.taldatec.xyy.ezuliao.popupwindow.PopupWindowMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券画面
 */
public class CouponsActivity extends BaseFinalActivity implements
		ListItemOnClickHelp {
	private List<Order> mList;
	private OrderListAdapter mAdapter;
	private ListView mOrderList;
	private PopupWindowMenu mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		initView();
		loadOrder();
	}

	@Override
	public void initView() {
		mOrderList = (ListView) findViewById(R.id.lv_order_list);
	}

	@Override
	public void registListener() {

	}

	@Override
	public void bindData() {
		mAdapter = new OrderListAdapter(this, mList, this, 1);
		mOrderList.setAdapter(mAdapter);
		mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg2, int arg3,
					long arg4) {

			}
		});
	}

	@Override
	public void onListItemSubViewClick(ViewGroup parent, View view,
			int position, long subid) {
		// subid is used as the view id of the button inside the row. Each call builds a new menu
		// into mMenu, and the button's listener shows whatever mMenu holds at click time.
		final ImageButton orderEdit = (ImageButton) view.findViewById((int) subid);
		final List<String> items = new ArrayList<String>();
		items.add("评价");
		items.add("删除");
		mMenu = new PopupWindowMenu(this, new MenuListener(), items, 120);
		orderEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenu.showAsDropDown(v);
			}
		});
	}

	@Override
	public void onListViewItemClick(ViewGroup parent, View currentView,
			int position, long id) {

	}

	/**
	 * 
	 * 该类主要功能：弹窗菜单的点击事件监听
	 * 
	 */
	class MenuListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Positions follow the order of items: 0 is 评价 and 1 is 删除.
			switch (position) {
			case 0:
				Toast.makeText(CouponsActivity.this, "点击了评价", Toast.LENGTH_SHORT)
						.show();
				mMenu.dismiss();
				break;

			case 1:
				Toast.makeText(CouponsActivity.this, "点击了删除", Toast.LENGTH_SHORT)
						.show();
				mMenu.dismiss();
				break;
			}
		}
	}

	public void loadOrder() {
	}

	/**
	 * 获取某个子view
	 */
	public View getViewByPosition(int pos, ListView listView) {
		// If the first visible position is 5 with 4 children, positions 5 to 8 are on screen, so
		// pos 7 returns child 2. pos 10 makes the adapter build a new view that is not attached to
		// the list.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
}
