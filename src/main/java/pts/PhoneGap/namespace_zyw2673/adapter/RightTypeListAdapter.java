/*
 * Builds a menu list from two parallel typed-array resources, one of icons and one of labels, and
 * highlights one row as selected. Each position maps to a fragment type constant through the type
 * array, which getItem returns. setSelected moves the highlight and redraws the list.
 */
package pts.PhoneGap.namespace_zyw2673.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;

public class RightTypeListAdapter extends BaseAdapter {

	private WeakReference<Context> wr;
	private LayoutInflater inflater;
	
	private TypedArray array_type, array_img;
	
	/**
	 * The selected position; -1 matches no row, so nothing is highlighted.
	 */
	private int mSelected = -1;
	
    /**
     * Indexed by row position: position 0 gives TYPE_SEARCH and position 5 gives -1 instead of a
     * fragment type. getItem relies on the label array having no more than these seven entries.
     */
    private int[] type = new int[]{FragmentType.TYPE_SEARCH, FragmentType.TYPE_HOME,
    		FragmentType.TYPE_PRODUCT, FragmentType.TYPE_SHOP, FragmentType.TYPE_LOGIN, -1,
    		FragmentType.TYPE_MORE};

	public RightTypeListAdapter(Context context, int pos) {
		wr = new WeakReference<Context>(context);
		array_img = wr.get().getResources().obtainTypedArray(R.array.right_img_list);
		array_type = wr.get().getResources().obtainTypedArray(R.array.right_type_list);
		inflater = LayoutInflater.from(wr.get());
		
		mSelected = pos;
	}

	@Override
	public int getCount() {
		// The label array's length sets the row count; the icon array is read at the same
		// positions.
		return array_type != null ? array_type.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		return type[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_right_type, null);
		}
		
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_1);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_1);
		
		iv.setImageDrawable(array_img.getDrawable(position));
		tv.setText(array_type.getString(position));
		
		// Both branches set the background, because a recycled row would otherwise keep the
		// previous row's colour.
		if (mSelected == position) {
			convertView.setBackgroundColor(wr.get().getResources().getColor(R.drawable.yellow));
		} else {
			convertView.setBackgroundColor(wr.get().getResources().getColor(R.drawable.white));
		}
		
		return convertView;
	}
	
	public void setSelected(int pos) {
		mSelected = pos;
		
		notifyDataSetChanged();
	}

}
