/*
 * Binds the cells of a floating menu grid from a list of Gson LinkedTreeMap entries, reading each
 * entry's "title" and "icon" keys. Cells are recycled through a holder stored in the view tag.
 * Each cell shows its title, and the ivTs image is shown or hidden from CommonUtils.CHILD_SHOW,
 * from whether the title equals the "lb" or "xx" string resource, and from an int stored in
 * SharedPreferences under the current user's id.
 */
package com.a602.game602sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class FloatGvListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Object> beanList;
	public FloatGvListAdapter(Context context, List<Object> beanList){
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null){
			convertView = View.inflate(context, CommonUtils.getLyoutId(context, "s602_item_float_gv_list_layout"), null);
			holder = new MyHolder(context, convertView);
			convertView.setTag(holder);
		}else {
			holder = (MyHolder) convertView.getTag();
		}
		// Every element must be a LinkedTreeMap whose "title" and "icon" values are Strings or
		// absent, or the casts throw ClassCastException.
		LinkedTreeMap ltm = (LinkedTreeMap)beanList.get(position);
		String title = (String) ltm.get("title");
		String icon = (String) ltm.get("icon");
		if (!TextUtils.isEmpty(title))
			holder.tvListName.setText(title);
		else
			holder.tvListName.setText("");
		if (!TextUtils.isEmpty(icon)){
		}
		//是否显示防沉迷标志
		String userId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        // CHILD_SHOW 1 shows the image on the "lb" cell only when the stored int is not 1.
        // CHILD_SHOW 2 shows it on the "xx" cell, and 3 shows it on both cells whatever the stored
        // value. Any other value hides it everywhere.
        if ((CommonUtils.CHILD_SHOW == 1 && TextUtils.equals(title, CommonUtils.getStringId(context, "lb")) && SharedPreferencesUtils.getInt(context, userId) != 1) ||
                (CommonUtils.CHILD_SHOW == 2 && TextUtils.equals(title, CommonUtils.getStringId(context, "xx"))) ||
                (CommonUtils.CHILD_SHOW == 3 && (TextUtils.equals(title, CommonUtils.getStringId(context, "lb")) ||
                        TextUtils.equals(title, CommonUtils.getStringId(context, "xx"))))) {
        	holder.ivTs.setVisibility(View.VISIBLE);
        }else {
        	// Hiding explicitly resets recycled cells that last showed a cell with the image
        	// visible.
        	holder.ivTs.setVisibility(View.GONE);
        }
		return convertView;
	}

	/**
	 * Caches the cell's views, each looked up by resource name through CommonUtils.
	 */
	static class MyHolder{
		private final TextView tvListName;
		private final ImageView ivIcon;
		private final ImageView ivTs;
		public MyHolder(Context context, View view) {
			tvListName = (TextView) view.findViewById(CommonUtils.getVId(context, "tv_float_icon_name"));
			ivIcon = (ImageView) view.findViewById(CommonUtils.getVId(context, "iv_float_icon"));
			ivTs = (ImageView) view.findViewById(CommonUtils.getVId(context, "iv_icon_flow_child"));
		}
	}
}
