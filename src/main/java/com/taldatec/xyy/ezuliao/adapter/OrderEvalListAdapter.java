/*
 * Shows order evaluation items in one of two row styles fixed at construction: style 1 is a
 * numbered question with two answer radio buttons, style 2 is a check box beside an answer text.
 * Each row's views are cached in a Holder kept as the view's tag. Clicks go out through the
 * ListItemOnClickHelp callback with the row position and the clicked view's id. Radio choices are
 * also kept in a map keyed by position, so a recycled row shows the right answer.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.OrderEval;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;

import java.util.List;

public class OrderEvalListAdapter extends AdapterBase {

	private ListItemOnClickHelp callBack;
	private int mWitch=0; //1=可单选 ,2 = 多选
	/** The radio button checked for each question, by position. */
	private SparseIntArray checked = new SparseIntArray();
	private Context mContext;

	@SuppressWarnings("unchecked")
	public OrderEvalListAdapter(Context pContext, @SuppressWarnings("rawtypes") List pList,
			ListItemOnClickHelp callBack,int witch) {
		super(pContext, pList);
		this.callBack = callBack;
		mContext = pContext;
		mWitch = witch;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder = null;
		// The style never changes after construction, so a recycled view always carries a Holder
		// of the same style.
		switch (mWitch) {
		case 1:
			if(convertView == null){
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.order_eval_item, null);
				holder.Q_text1 = (TextView) convertView.findViewById(R.id.tv_QA_text1);
				holder.A_1_1  = (RadioButton) convertView.findViewById(R.id.rbtn_qa1);
				holder.A_1_2  = (RadioButton) convertView.findViewById(R.id.rbtn_qa2);
				holder.rg = (RadioGroup) convertView.findViewById(R.id.rg_eval_answer);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			OrderEval eva = (OrderEval) getList().get(position);
			// Positions are zero-based, so the first question is shown as 1 followed by the
			// question text.
			holder.Q_text1.setText((position+1)+"、"+eva.getQuestion());
			String [] contents = eva.getAnswerContents();
			// Only the first two answers are used, and with fewer than two the button texts are
			// not set.
			if(contents.length>1){
				String a1 = eva.getAnswerContents()[0];
				String a2 = eva.getAnswerContents()[1];
				holder.A_1_1.setText(a1);
				holder.A_1_2.setText(a2);
			}
			// A recycled row shows the answer this question was given, or none.
			holder.rg.check(checked.get(position, -1));
			// Final copies let the anonymous listeners reach this row and holder, and the
			// listeners are set again on every bind, so a recycled row reports its current
			// position.
			final View currView = convertView;
			final Holder currHolder = holder;
			holder.A_1_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Stored before the callback so that a later bind of this position restores
					// the choice through rg.check.
					checked.put(position, currHolder.A_1_1.getId());
					callBack.onListItemSubViewClick(parent, currView, position, currHolder.A_1_1.getId());
				}
			});
			holder.A_1_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					checked.put(position, currHolder.A_1_2.getId());
					callBack.onListItemSubViewClick(parent, currView, position, currHolder.A_1_2.getId());
				}
			});
			break;
		case 2:
			if(convertView == null){
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.order_eval_item2, null);
				holder.chk_QA = (CheckBox) convertView.findViewById(R.id.chk_eval_qa);
				holder.chk_text_QA = (TextView) convertView.findViewById(R.id.tv_eval_qa_text);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			OrderEval eva2 = (OrderEval) getList().get(position);
			holder.chk_text_QA.setText(eva2.getEvaQA());
			final View currView1 = convertView;
			final Holder currHolder1 = holder;
			// The check box click is only forwarded with its id.
			holder.chk_QA.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					callBack.onListItemSubViewClick(parent, currView1, position, currHolder1.chk_QA.getId());
				}
			});
			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * Holds one row's views: style 1 fills the question, radio and group fields, style 2 the check
	 * box and its text, and the other fields stay null.
	 */
	class Holder {
		private CheckBox chk_QA;
		private TextView chk_text_QA;
		private TextView Q_text1;
		private RadioButton A_1_1;
		private RadioButton A_1_2;
		private RadioGroup rg;
	}

	

}
