/*
 * Turns a list of UserInforBean accounts into rows of an account picker, reusing inflated rows
 * through a holder stored in each view's tag. Each row shows the user name and an icon chosen by
 * whether the phone number equals that name. Tapping a row's delete icon passes the row position
 * to the listener set through setOnDelete. The list is kept by reference, so changes to it appear
 * on screen only after notifyDataSetChanged is called.
 */
package com.a602.game602sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.interf.OnAcctountCheseListener;
import com.a602.game602sdk.interf.OnAcctountDeleteBackListener;
import com.a602.game602sdk.utils.CommonUtils;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private final Context context;
	private final List<UserInforBean> beanList;
	/**
	 * The list reference is stored as given, and a null list would fail in getCount.
	 */
	public AccountListAdapter(Context context, List<UserInforBean> beanList){
		this.context = context;
		this.beanList = beanList;
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		// A holder is created only when a new row is inflated. Recycled rows reuse the holder
		// found in their tag.
		if (convertView == null){
			convertView = View.inflate(context, CommonUtils.getLyoutId(context, "s602_item_account_list_layout"), null);
			holder = new MyHolder(context, convertView);
			convertView.setTag(holder);
		}else {
			holder = (MyHolder) convertView.getTag();
		}
		UserInforBean bean = beanList.get(position);
		String user_name = bean.getUser_name();
		String telephone_number = bean.getTelephone_number();
		// An explicit empty string clears text left over from the row a recycled view last showed.
		if (!TextUtils.isEmpty(user_name))
			holder.tvListName.setText(user_name);
		else
			holder.tvListName.setText("");
		// With name and phone both "x1" the row uses uuuo_username_black. With name "x1" and an
		// empty phone it uses uuuo_user.
		if (!TextUtils.isEmpty(telephone_number) && TextUtils.equals(telephone_number, user_name)){
			holder.ivType.setImageResource(CommonUtils.getDrawableId(context,"uuuo_username_black"));
		}else{
			holder.ivType.setImageResource(CommonUtils.getDrawableId(context,"uuuo_user"));
		}
		// The listener is replaced on every bind so that it captures this row's current position.
		// While onDelete is null, a tap does nothing.
		holder.ivDeleteListName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDelete != null){
					onDelete.onDelete(position);
				}
			}
		});
		return convertView;
	}

	static class MyHolder{
		private final TextView tvListName;
		private final ImageView ivDeleteListName;
		private final ImageView ivType;

		public MyHolder(Context context, View view) {
			tvListName = (TextView) view.findViewById(CommonUtils.getVId(context, "tv_list_name"));
			ivDeleteListName = (ImageView) view.findViewById(CommonUtils.getVId(context, "iv_delete_list_name"));
			ivType = (ImageView) view.findViewById(CommonUtils.getVId(context, "iv_name_list_icon_type"));
		}
	}

	private OnAcctountDeleteBackListener onDelete;
	private OnAcctountCheseListener choese;
	/**
	 * Each later bind's click handler reads this field, so setting it applies to all rows.
	 */
	public void setOnDelete(OnAcctountDeleteBackListener onDelete) {
		this.onDelete = onDelete;
	}
}
