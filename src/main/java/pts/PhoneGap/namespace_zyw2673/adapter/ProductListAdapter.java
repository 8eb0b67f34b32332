/*
 * Shows PdcItemBean products in grid cells with an image, a title and a yen-prefixed price. Each
 * cell is inflated once, its image is sized to half the screen width after a margin, and its views
 * are cached in a ViewHolder in the view's tag. Thumbnails load through the ImageLoader singleton
 * and fade in only the first time their URI is shown. updata, addMore and clean swap, extend or
 * empty the backing list and then notify; release resets the fade record and the loader's memory
 * cache and empties the list.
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
import pts.PhoneGap.namespace_zyw2673.data.PdcItemBean;

/**
 * @category 产品列表页面(分类下的产品列表)
 * @description 产品列表页面适配器
 */

public class ProductListAdapter extends BaseAdapter {

	private WeakReference<Context> wr;
	private DisplayMetrics displayMetrics;
	private LayoutInflater inflater;
	private List<PdcItemBean> list;

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ProductListAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		displayMetrics = wr.get().getResources().getDisplayMetrics();
		imageLoader = ImageLoader.getInstance();
	}

	public ProductListAdapter(Context context, List<PdcItemBean> list) {
		wr = new WeakReference<Context>(context);
		inflater = LayoutInflater.from(wr.get());
		displayMetrics = wr.get().getResources().getDisplayMetrics();
		this.list = list;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list reports zero items, so getView is not called before data exists.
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
			convertView = inflater.inflate(R.layout.item_gridview_product, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_2);
			viewHolder.iv_product = (ImageView) convertView.findViewById(R.id.iv_1);

			// The cell is half of the width left after 16 scaled pixels, with a 310:242 aspect
			// ratio: widthPixels 1080 and scaledDensity 3 give (1080-48)/2 = 516 wide and
			// 516*242/310 = 402 high, truncated from float.
			viewHolder.iv_product.getLayoutParams().width = (int) ((displayMetrics.widthPixels - 16 * displayMetrics.scaledDensity) / 2);
			viewHolder.iv_product.getLayoutParams().height = (int) ((displayMetrics.widthPixels - 16 * displayMetrics.scaledDensity) / 2 * 242 / 310);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PdcItemBean bean = list.get(position);
		// A missing thumbnail shows the list_divider drawable instead, which also replaces any
		// image left in a recycled cell.
		if (!TextUtils.isEmpty(bean.getThumbnail())) {
			imageLoader.displayImage(bean.getThumbnail(), viewHolder.iv_product, animateFirstListener);
		} else {
			viewHolder.iv_product.setImageDrawable(wr.get().getResources().getDrawable(R.drawable.list_divider));
		}
		
		viewHolder.tv_title.setText(bean.getTitle());
		// The price is shown after a yen sign through string concatenation, with no number
		// formatting.
		viewHolder.tv_price.setText("￥" + bean.getPrice());
		
		return convertView;
	}

	public void updata(List<PdcItemBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addMore(List<PdcItemBean> list) {
		// Appends only when there is something to add, creating a list if none exists; duplicates
		// are not filtered.
		if (list != null && list.size() > 0) {
			if (this.list == null)
				this.list = new ArrayList<PdcItemBean>();

			for (int i = 0; i < list.size(); i++) {
				this.list.add(list.get(i));
			}

			notifyDataSetChanged();
		}
	}

	public void release() {
		// The fade record and the loader cache are shared beyond this instance, so this affects
		// other adapters of this class and other users of the loader.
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
	 * A non-static inner class, so each holder also refers to its enclosing adapter.
	 */
	public class ViewHolder {
		public TextView tv_title, tv_price;
		public ImageView iv_product;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * URIs already faded in, static and shared across instances; reset only by release.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a decoded bitmap whose URI has not been seen gets the 300 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
