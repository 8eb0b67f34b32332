/*
 * Feeds NewsItemBean records to grid cells that show an image, a title and a time, sizing each
 * image to fill half the screen width after a margin. Cells are inflated once and reused through a
 * ViewHolder kept in the view's tag. The thumbnail is loaded through the ImageLoader singleton and
 * fades in only the first time its URI is shown. updata, addMore and clean replace, extend or
 * empty the backing list and then notify the view; release also resets the fade record and the
 * loader's memory cache.
 */
package pts.PhoneGap.namespace_zyw2673.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
 * @category 资讯列表页面(资讯类别下的数据)
 * @description 资讯列表页面适配器
 */

public class NewsListAdapter extends BaseAdapter {

	private WeakReference<Context> wr;
	private DisplayMetrics displayMetrics;
	
	private LayoutInflater inflater;
	
	private List<NewsItemBean> list;
	
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public NewsListAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		displayMetrics = wr.get().getResources().getDisplayMetrics();
		inflater = LayoutInflater.from(wr.get());
		imageLoader = ImageLoader.getInstance();
	}
	
	public NewsListAdapter(Context context, List<NewsItemBean> list) {
		wr = new WeakReference<Context>(context);
		displayMetrics = wr.get().getResources().getDisplayMetrics();
		inflater = LayoutInflater.from(wr.get());
		
		this.list = list;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes a list has been set and the position is below getCount.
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
			convertView = inflater.inflate(R.layout.item_gridview_news, null);
			
			viewHolder = new ViewHolder();
			viewHolder.iv_news = (ImageView) convertView.findViewById(R.id.iv_1);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_2);
			
			// Half of the width that remains after 18 scaled pixels, with a 310:222 aspect ratio,
			// computed in float and then truncated: widthPixels 1080 and scaledDensity 3 give
			// (1080-54)/2 = 513 wide and 513*222/310 = 367 high. scaledDensity also reflects the
			// user's font-size setting.
			viewHolder.iv_news.getLayoutParams().width = (int) ((displayMetrics.widthPixels - 18 * displayMetrics.scaledDensity)/2);
			viewHolder.iv_news.getLayoutParams().height = (int) ((displayMetrics.widthPixels - 18 * displayMetrics.scaledDensity)/2 * 222/310);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		NewsItemBean bean = list.get(position);
		// A missing thumbnail shows the white drawable, so a reused cell never keeps an earlier
		// image.
		if (!TextUtils.isEmpty(bean.getThumbnail())) {
			imageLoader.displayImage(bean.getThumbnail(), viewHolder.iv_news, animateFirstListener);
		} else {
			viewHolder.iv_news.setImageDrawable(wr.get().getResources().getDrawable(R.drawable.white));
		}
		
		viewHolder.tv_title.setText(bean.getTitle());
		viewHolder.tv_time.setText(bean.getAddTime());
		
		return convertView;
	}

	/**
	 * Stores the given list itself, which may be null; a null list shows as empty.
	 */
	public void updata(List<NewsItemBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addMore(List<NewsItemBean> list) {
		// Empty or null input changes nothing and does not notify.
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
		// The fade record is static, so this resets fading for every NewsListAdapter; clearing the
		// memory cache affects all users of the loader singleton.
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

	/**
	 * Holds the child views looked up when a cell is first inflated.
	 */
	static class ViewHolder {
		public ImageView iv_news;
		public TextView tv_title, tv_time;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Shared by all instances of this class; each call on it is synchronized on the wrapper,
		 * and contains scans the linked list in order.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in once per release cycle; after that, loads of the same URI are
				// shown directly.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
