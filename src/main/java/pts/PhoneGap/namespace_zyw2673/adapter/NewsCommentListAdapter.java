/*
 * Feeds comment beans to a ListView, binding each one's avatar, mailbox, time and content into a
 * recycled row. The list can be replaced with updata, extended at the end with addMore or
 * prepended with addOne, and each of these calls notifyDataSetChanged so the view refreshes. The
 * Context is held through a weak reference and read again whenever a row needs the fallback
 * drawable.
 */
package pts.PhoneGap.namespace_zyw2673.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.data.CommentItemBean;

/**
 * @category 资讯评论、产品评论页面
 * @description 评论列表的适配器
 */

public class NewsCommentListAdapter extends BaseAdapter {

	/**
	 * Read again in getView to load the fallback drawable for rows without a thumbnail.
	 */
	private WeakReference<Context> wr;
	private LayoutInflater inflater;
	private List<CommentItemBean> list;

	private ImageLoader imageLoader;

	public NewsCommentListAdapter(Context context, List<CommentItemBean> list) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());

		this.list = list;

		// Shared ImageLoader singleton that loads avatars asynchronously by URL into the row's
		// ImageView.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before any data arrives.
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
		// Rows are inflated once and their child views cached in a ViewHolder tag; recycled rows
		// reuse the tag instead of calling findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_2);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CommentItemBean bean = list.get(position);

		// 刚发表的评论没有头像和时间
		if (!TextUtils.isEmpty(bean.getThumbnail())) {
			imageLoader.displayImage(bean.getThumbnail(), viewHolder.iv_head);
		} else {
			// The else branch must always set a drawable, because a recycled row may still show
			// the previous comment's avatar.
			viewHolder.iv_head.setImageDrawable(wr.get().getResources().getDrawable(R.drawable.list_divider));
		}

		viewHolder.tv_name.setText(bean.getMailbox());
		viewHolder.tv_time.setText(bean.getAddTime());
		viewHolder.tv_content.setText(bean.getContent());

		return convertView;
	}

	public void updata(List<CommentItemBean> list) {
		// Replaces the reference, not the contents, so later addMore and addOne calls change the
		// caller's list itself.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input is ignored.
	 */
	public void addMore(List<CommentItemBean> list) {
		if (list != null && list.size() > 0) {
			if (this.list == null)
				this.list = new ArrayList<CommentItemBean>();

			// Appends in the given order, so a page [c, d] after [a, b] gives [a, b, c, d].
			for (int i = 0; i < list.size(); i++) {
				this.list.add(list.get(i));
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * 把刚发表的评论加在最前面
	 */
	public void addOne(CommentItemBean bean) {
		// A null list is replaced by a new one so the first comment can be added before any data
		// has loaded.
		if (list == null)
			list = new ArrayList<CommentItemBean>();

		list.add(0, bean);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public ImageView iv_head;
		public TextView tv_name, tv_time, tv_content;
	}
}
