/*
 * Binds a list of NewsItemBean records to list rows that show a thumbnail, a title and a time.
 * getView inflates each row once, caches its child views in a ViewHolder and sizes the image from
 * the screen width. It then fills the row from the bean at that position, loading the thumbnail
 * through the ImageLoader singleton. updata replaces the backing list, addMore appends to it and
 * clean empties it, and each of these notifies the attached view. The adapter keeps the caller's
 * list by reference, so later appends and clears change that same list.
 */
package pts.PhoneGap.namespace_zyw2673.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.data.NewsItemBean;

/**
 * @category 资讯页面
 * @description 资讯页面的适配器
 */

public class HomeNewsListAdapter extends BaseAdapter {

	/**
	 * The context is held weakly, but the constructors dereference it at once, so it must still be
	 * alive when the adapter is built.
	 */
	private WeakReference<Context> wr;
	private DisplayMetrics displayMetrics;
	private LayoutInflater inflater;

	private List<NewsItemBean> list;

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public HomeNewsListAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		displayMetrics = wr.get().getResources().getDisplayMetrics();
		imageLoader = ImageLoader.getInstance();
	}

	public HomeNewsListAdapter(Context context, List<NewsItemBean> list) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		displayMetrics = wr.get().getResources().getDisplayMetrics();

		this.list = list;

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data is set.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_home_news,
					null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_1);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_2);
			
			// The image is a third of the screen width with a 210:150 aspect ratio, computed in
			// integer steps from left to right: widthPixels 1080 gives a width of 360 and a height
			// of 360*150/210 = 257.
			viewHolder.iv.getLayoutParams().width = displayMetrics.widthPixels / 3;
			viewHolder.iv.getLayoutParams().height = displayMetrics.widthPixels / 3 * 150 / 210;
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		NewsItemBean bean = list.get(position);
		viewHolder.tv_title.setText(bean.getTitle());
		viewHolder.tv_time.setText(bean.getAddTime());
		
		// Both branches must set the image, because a recycled row would otherwise keep the
		// previous item's picture; a null or empty thumbnail gets a light grey fill.
		if (!TextUtils.isEmpty(bean.getThumbnail())) {
			imageLoader.displayImage(bean.getThumbnail(), viewHolder.iv, animateFirstListener);
		} else {
			viewHolder.iv.setImageDrawable(new ColorDrawable(Color.parseColor("#e0e0e0")));
		}
		
		return convertView;
	}

	public void updata(List<NewsItemBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addMore(List<NewsItemBean> list) {
		// Null or empty input is ignored and does not notify; otherwise items are appended in
		// order, duplicates included, and a list is created first if none was set.
		if (list != null && list.size() > 0) {
			if (this.list == null)
				this.list = new ArrayList<NewsItemBean>();

			for (int i = 0; i < list.size(); i++) {
				this.list.add(list.get(i));
			}
			
			notifyDataSetChanged();
		}
	}

	public void release() {
		// clearMemoryCache acts on the ImageLoader singleton, so it affects every user of that
		// loader; the list is emptied without notifying observers.
		AnimateFirstDisplayListener.displayedImages.clear();

		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}

		if (list != null)
			list.clear();
	}
	
	public void clean() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		public ImageView iv;
		public TextView tv_title, tv_time;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Records the URIs that have already faded in; the list is static, so all instances of
		 * this adapter share it until release clears it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a successful load of a URI not yet recorded gets the 300 ms fade, so a row
				// that scrolls back into view shows its image without animating.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
