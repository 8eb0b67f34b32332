/*
 * Pages a ViewPager through a fixed list of pre-built ImageViews, adding the view for a position
 * to the container when the pager instantiates it and removing it when the pager destroys it.
 */
package pts.PhoneGap.namespace_zyw2673.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * @category 产品详情页面
 * @description 产品图片预览的适配器,第i页就是list中的第i个ImageView
 */

public class PdcPreviewAdapter extends PagerAdapter {

	private List<ImageView> list;

	public PdcPreviewAdapter(Context context, List<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
