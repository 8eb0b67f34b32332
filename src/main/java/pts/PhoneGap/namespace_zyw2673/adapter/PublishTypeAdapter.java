/*
 * Supplies rows for a type-choice list: one plain TextView per position, styled in code, with the
 * row count taken from the given TypeItem list.
 */
package pts.PhoneGap.namespace_zyw2673.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.data.TypeItem;

/**
 * @category 发布选择的那个类别对话框
 */

public class PublishTypeAdapter extends BaseAdapter {

	private WeakReference<Context> wr; // 弱引用
	
	private AbsListView.LayoutParams params;
	
	private List<TypeItem> list;
	
	public PublishTypeAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}
	
	public PublishTypeAdapter(Context context, List<TypeItem> list) {
		wr = new WeakReference<Context>(context);
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is ignored, so rows are never
		// recycled.
		TextView tv_type = new TextView(wr.get());
		tv_type.setLayoutParams(params);
		// Padding is in raw pixels; setTextSize with one argument is in scaled pixels.
		tv_type.setPadding(20, 15, 20, 15);
		tv_type.setTextColor(Color.parseColor("#00B2EE"));
		tv_type.setTextSize(20);
		// The label comes from the position number, not from the TypeItem at that position.
		tv_type.setText("分类  " + position);
		
		return tv_type;
	}

}
