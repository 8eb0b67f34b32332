/*
 * Lists ShopItemBean companies in rows with a logo, a VIP badge, a name and an address. getView
 * inflates each row once, fixes the logo to a square sized from scaledDensity and caches the views
 * in a ViewHolder. It then fills the row and loads the logo through the ImageLoader singleton,
 * which fades it in only the first time its URI is shown. updata, addMore and clean replace,
 * extend or empty the backing list and notify the view. release clears the static fade record and
 * the loader's memory cache and empties the list without notifying.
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
import pts.PhoneGap.namespace_zyw2673.data.ShopItemBean;

/**
 * @category 企业列表页面
 * @description 企业列表的适配器
 */

public class ShopListAdapter extends BaseAdapter {

	private WeakReference<Context> wr;
	private LayoutInflater inflater;
	private DisplayMetrics displayMetrics;
	private List<ShopItemBean> list;

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ShopListAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		displayMetrics = wr.get().getResources().getDisplayMetrics();
		imageLoader = ImageLoader.getInstance();
	}

	public ShopListAdapter(Context context, List<ShopItemBean> list) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		displayMetrics = wr.get().getResources().getDisplayMetrics();

		this.list = list;

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list means zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_shop, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_1);
			viewHolder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_2);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_addr = (TextView) convertView.findViewById(R.id.tv_2);
			
			// The logo is a square 60 scaled pixels wide: with scaledDensity 3 it is 180 by 180
			// pixels.
			viewHolder.iv_logo.getLayoutParams().width = (int) (60 * displayMetrics.scaledDensity);
			viewHolder.iv_logo.getLayoutParams().height = (int) (60 * displayMetrics.scaledDensity);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ShopItemBean bean = list.get(position);
		
		// Without a thumbnail the list_divider drawable is set, so a recycled row drops its
		// earlier logo.
		if (!TextUtils.isEmpty(bean.getThumbnail())) {
			imageLoader.displayImage(bean.getThumbnail(), viewHolder.iv_logo, animateFirstListener);
		} else {
			viewHolder.iv_logo.setImageDrawable(wr.get().getResources().getDrawable(R.drawable.list_divider));
		}
		
		viewHolder.tv_title.setText(bean.getCompany());
		viewHolder.tv_addr.setText(bean.getAddress());
		
		// Only the exact string "0" hides the badge; INVISIBLE keeps its space so the row layout
		// does not shift, and the else branch restores it on reused rows.
		if (bean.getAvip().equals("0")) {
			viewHolder.iv_vip.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.iv_vip.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public void updata(List<ShopItemBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addMore(List<ShopItemBean> list) {
		// Null or empty batches are skipped without notifying; otherwise items are appended one by
		// one after any existing ones.
		if (list != null && list.size() > 0) {
			if (this.list == null)
				this.list = new ArrayList<ShopItemBean>();

			for (int i = 0; i < list.size(); i++) {
				this.list.add(list.get(i));
			}

			notifyDataSetChanged();
		}
	}

	public void release() {
		// Resets fading for every ShopListAdapter and empties the loader's memory cache for all of
		// its users.
		AnimateFirstDisplayListener.displayedImages.clear();

		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}

		if (list != null)
			list.clear();
	}
	
	public void clean() {
		// Does nothing if no list was ever set.
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the four child views so lookups happen only on inflation.
	 */
	static class ViewHolder {
		public TextView tv_title, tv_addr;
		public ImageView iv_logo, iv_vip;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * A static, synchronized list of URIs already faded in, shared across instances until
		 * release.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first successful load of a URI fades in over 300 ms and is recorded; later
				// loads of that URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
