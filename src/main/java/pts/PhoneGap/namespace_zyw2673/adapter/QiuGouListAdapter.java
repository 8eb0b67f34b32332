/*
 * Binds buy-request beans to list rows showing each title and time, reusing rows through a
 * ViewHolder. Callers swap the backing list with updata, append a page with addMore or empty it
 * with clean, and each of these calls notifyDataSetChanged so the ListView redraws.
 */
package pts.PhoneGap.namespace_zyw2673.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouItemBean;

/**
 * @category 求购列表页面
 * @description 求购列表的适配器
 */

public class QiuGouListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<QiuGouItemBean> list;

	public QiuGouListAdapter(Context context, List<QiuGouItemBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Zero rows while the list is null.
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
		ViewHolder viewHolder;
		// Only a fresh row is inflated and tagged with its holder; recycled rows fetch the holder
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_qiugou, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		QiuGouItemBean bean = list.get(position);
		viewHolder.tv_title.setText(bean.getTitle());
		viewHolder.tv_time.setText(bean.getAddTime());

		return convertView;
	}

	public void updata(List<QiuGouItemBean> list) {
		// The adapter keeps the caller's list itself, so addMore and clean later change that same
		// list.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input is ignored.
	 */
	public void addMore(List<QiuGouItemBean> list) {
		if (list != null && list.size() > 0) {
			if (this.list == null)
				this.list = new ArrayList<QiuGouItemBean>();

			// Items are appended after the existing rows in their given order.
			for (int i = 0; i < list.size(); i++) {
				this.list.add(list.get(i));
			}

			notifyDataSetChanged();
		}
	}

	public void clean() {
		// Clears in place rather than dropping the list, so a later addMore appends to the same,
		// now empty, list; a null list does nothing and sends no notification.
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		public TextView tv_title, tv_time;
	}
}
