/*
 * Shows the answer options of an order evaluation as read-only check boxes, one per row. Each box
 * is ticked when the row's answer id appears in the comma-separated id string given to the
 * constructor.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.OrderEval;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;

import java.util.List;

/**
 * @类名: OrderShowEvalListAdapter2.java
 * @包名: com.taldatec.xyy.ezuliao.adapter
 */
public class OrderShowEvalListAdapter2 extends AdapterBase {

	private ListItemOnClickHelp callBack;
	private int mWitch=0;
	private Context mContext;
	private String[] ids;

	@SuppressWarnings("unchecked")
	public OrderShowEvalListAdapter2(Context pContext, @SuppressWarnings("rawtypes") List pList,
			ListItemOnClickHelp callBack,int witch,String ids) {
		super(pContext, pList);
		this.callBack = callBack;
		mContext = pContext;
		mWitch = witch;
		// split drops trailing empty strings, so a string of only commas leaves ids null and the
		// check boxes are not set.
		String[] tempArray = ids.split(",");
		if(tempArray.length >0){
			this.ids =tempArray;
		}
		
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = getLayoutInflater().inflate(R.layout.order_eval_item2, null);
			holder.chk_QA = (CheckBox) convertView.findViewById(R.id.chk_eval_qa);
			holder.chk_text_QA = (TextView) convertView.findViewById(R.id.tv_eval_qa_text);
			// Clicks are turned off once, at inflation.
			holder.chk_QA.setClickable(false);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		OrderEval eva2 = (OrderEval) getList().get(position);
		holder.chk_text_QA.setText(eva2.getEvaQA());
		String id = eva2.getAQ_id();
		if(ids!=null){
			// Each id that does not match clears the box, and a match ticks it and ends the loop;
			// with ids 7,9 and answer id 9, the box is cleared, then ticked.
			for (int i = 0; i < ids.length; i++) {
				if(id.equals(ids[i])){
					holder.chk_QA.setChecked(true);
					break;
				}else{
					holder.chk_QA.setChecked(false);
				}
			}
			// Not focusable, so the check box does not take focus from the list row.
			holder.chk_QA.setFocusable(false);
			holder.chk_QA.setFocusableInTouchMode(false);
		}
		return convertView;
	}

	class Holder {
		private CheckBox chk_QA;
		private TextView chk_text_QA;
	}

	

}
