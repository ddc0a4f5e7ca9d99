/*
 * Shows the answers already given to order evaluation questions, one row per question, with two
 * radio buttons the user cannot click. The constructor splits a comma-separated string of chosen
 * answer ids. getView checks a row's first or second button when one of those ids equals that
 * answer's id.
 */
package com.taldatec.xyy.ezuliao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldatec.xyy.ezuliao.R;
import com.taldatec.xyy.ezuliao.bean.OrderEval;
import com.taldatec.xyy.ezuliao.callback.ListItemOnClickHelp;

import java.util.List;

/**
 * @类名: OrderShowEvalListAdapter.java
 * @包名: com.taldatec.xyy.ezuliao.adapter
 */
public class OrderShowEvalListAdapter extends AdapterBase {

	private ListItemOnClickHelp callBack;
	private int mWitch=0;
	private Context mContext;
	private String[] ids;

	@SuppressWarnings("unchecked")
	public OrderShowEvalListAdapter(Context pContext, @SuppressWarnings("rawtypes") List pList,
			ListItemOnClickHelp callBack,int witch,String ids) {
		super(pContext, pList);
		this.callBack = callBack;
		mContext = pContext;
		mWitch = witch;
		// split drops trailing empty strings, so an input of only commas gives an empty array and
		// ids stays null, which skips the checking in getView.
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
			convertView = getLayoutInflater().inflate(R.layout.order_eval_item, null);
			holder.Q_text1 = (TextView) convertView.findViewById(R.id.tv_QA_text1);
			holder.A_1_1  = (RadioButton) convertView.findViewById(R.id.rbtn_qa1);
			holder.A_1_2  = (RadioButton) convertView.findViewById(R.id.rbtn_qa2);
			holder.rg = (RadioGroup) convertView.findViewById(R.id.rg_eval_answer);
			// Clicks are turned off once, at inflation, and recycled rows keep that setting.
			holder.A_1_1.setClickable(false);
			holder.A_1_2.setClickable(false);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		OrderEval eva = (OrderEval) getList().get(position);
		holder.Q_text1.setText((position+1)+"、"+eva.getQuestion());
		String [] contents = eva.getAnswerContents();
		if(contents.length>1){
			String a1 = eva.getAnswerContents()[0];
			String a2 = eva.getAnswerContents()[1];
			holder.A_1_1.setText(a1);
			holder.A_1_2.setText(a2);
			// Cleared first so a recycled row does not keep the previous question's selection;
			// with fewer than two answers, neither this nor the checking below runs.
			holder.rg.clearCheck();
			if(ids!=null){
				String[] anid = eva.getAnserIds();
				// Each chosen id is compared with the first two answer ids, so ids 12,15 with
				// answer ids 15,16 check the first button.
				for (int i = 0; i < ids.length; i++) {
					String id =ids[i];
					for (int j = 0; j < anid.length; j++) {
						if(j==0){
							if(id.equals(anid[j])){
								holder.A_1_1.setChecked(true);
							}
						}
						if(j==1){
							if(id.equals(anid[j])){
								holder.A_1_2.setChecked(true);
							}
						}
					}
				}
			}
		}
		return convertView;
	}

	class Holder {
		private TextView Q_text1;
		private RadioButton A_1_1;
		private RadioButton A_1_2;
		private RadioGroup rg;
	}

	

}
