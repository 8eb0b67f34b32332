/*
 * Builds a vertical side menu with one row per entry of two resource arrays, and rows 2 to 5 take
 * their titles from names stored as JSON under main_conten in SaveInfoService. Clicking a row
 * highlights it and either asks MainActivity to switch its content fragment to the row's entry in
 * type, or, for rows 0 and 6, whose entry is -1, starts an activity. mSelected holds the
 * highlighted row index and starts at row 2, the home entry.
 */
package pts.PhoneGap.namespace_zyw2673.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pts.PhoneGap.namespace_zyw2673.MainActivity;
import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.RenZhengActivity;
import pts.PhoneGap.namespace_zyw2673.control.SaveInfoService;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;

public class RightTypeListFragment extends BaseFragment {

	private LayoutInflater inflater;
	private String[] main_conten;

	private TypedArray array_img, array_type;
	/**
	 * Indexed by row position; -1 marks the rows that start an activity instead of switching
	 * fragments.
	 */
	private int[] type = { -1, FragmentType.TYPE_SEARCH, FragmentType.TYPE_HOME,
			FragmentType.TYPE_PRODUCT, FragmentType.TYPE_SHOP, FragmentType.TYPE_LOGIN, -1,
			FragmentType.TYPE_MORE };
	private LinearLayout linear_content;
	private int mSelected = 2;

	private SaveInfoService saveInfoService;

	private ListView listView;

	private View v_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_right_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	void init() {

		saveInfoService = new SaveInfoService(getActivity());

		int i;
		// If parsing fails, main_conten stays null, or, when a later entry has no name, it is left
		// partly filled with nulls; either way the loop below still builds every row.
		try {
			JSONArray jsarray = new JSONArray(
					saveInfoService.getData("main_conten"));
			main_conten = new String[jsarray.length()];
			int size = jsarray.length();
			for (i = 0; i < size; i++) {
				JSONObject jsobject = jsarray.getJSONObject(i);
				main_conten[i] = jsobject.getString("name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		inflater = LayoutInflater.from(getActivity());
		array_img = getResources().obtainTypedArray(R.array.right_img_list);
		array_type = getResources().obtainTypedArray(R.array.right_type_list);
		linear_content = (LinearLayout) getView().findViewById(
				R.id.linear_content);
		v_title = getView().findViewById(R.id.v_title);

		// Each row is added to linear_content in index order, so a child's index equals its row
		// index, which setSelected relies on.
		for (i = 0; i < array_img.length(); i++) {
			View view = inflater.inflate(R.layout.item_listview_right_type,
					null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_1);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_1);
			iv_icon.setImageDrawable(array_img.getDrawable(i));
			tv_title.setText(array_type.getString(i));
			switch (i) {
			// Rows 2 to 5 take their titles from main_conten entries 0 to 3; with no array, or
			// fewer than four entries, a row keeps its title from right_type_list.
			case 2:
				try{
					tv_title.setText(main_conten[0]);
				}catch(NullPointerException | ArrayIndexOutOfBoundsException ex){}
				break;
			case 3:
				try{
					tv_title.setText(main_conten[1]);
				}catch(NullPointerException | ArrayIndexOutOfBoundsException ex){}
				break;
			case 4:
				try{
					tv_title.setText(main_conten[2]);
				}catch(NullPointerException | ArrayIndexOutOfBoundsException ex){}
				break;
			case 5:
				try{
					tv_title.setText(main_conten[3]);
				}catch(NullPointerException | ArrayIndexOutOfBoundsException ex){}
				break;
			default:
				break;
			}
			// The tag carries the row index, which the click listener reads back as pos.
			view.setTag(i);
			if (i == mSelected) {
				view.setBackgroundColor(getResources().getColor(
						R.drawable.yellow));
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int pos = Integer.valueOf(String.valueOf(v.getTag()));
					setSelected(pos);

					int which = type[pos];
					if (which != -1) {
						// The login row leads to the member fragment instead whenever a token is
						// stored.
						if (which == FragmentType.TYPE_LOGIN) {
							if (!TextUtils.isEmpty(saveInfoService.getData("token"))) {
								((MainActivity) getActivity()).switchContentFragment(
										FragmentType.TYPE_MEMBER, null);
							} else {
								((MainActivity) getActivity()).switchContentFragment(
										FragmentType.TYPE_LOGIN, null);
							}
						} else {
							((MainActivity) getActivity()).switchContentFragment(
									which, null);
						}
					} else {
						
						if (pos == 0) {
							Intent intent = new Intent(getActivity(),
									RenZhengActivity.class);
							startActivity(intent);
						} else if (pos == 6) {
							// Started through MainActivity so that the scan result returns there
							// under REQUEST_CODE_QR_CODE.
							Intent intent = new Intent(getActivity(),
									CaptureActivity.class);
							((MainActivity) getActivity()).startActivityForResult(
									intent, MainActivity.REQUEST_CODE_QR_CODE);
						}
						
					}

				}
			});
			linear_content.addView(view);

		}

		// Both typed arrays are used only inside the loop, so they are recycled once all rows are
		// built.
		array_img.recycle();
		array_type.recycle();
	}

	@Override
	void addData(int type) {
		
	}

	/**
	 * Returns the index of the row that is currently highlighted.
	 */
	public int getSelectedPos(){
		return mSelected;
	}
	
	public void setSelected(final int position) {

		// Rows 0 and 6 only start activities, so they never take the highlight; for example,
		// setSelected(6) leaves row 2 highlighted.
		if (position != 0 && position != 6) {
			((MainActivity) getActivity()).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Selecting the row that is already highlighted changes nothing; otherwise the
					// old row is cleared before the new one is painted.
					if (mSelected != position) {
						Log.e(RightTypeListFragment.class.getSimpleName(), "----mSelected-----" + mSelected + "-----arg0------" + position);
						linear_content.getChildAt(mSelected).setBackgroundColor(
								getResources().getColor(R.drawable.transparent));
						linear_content.getChildAt(position).setBackgroundColor(
								getResources().getColor(R.drawable.yellow));
						mSelected = position;
					}
				}
			});
		}
	}

}
