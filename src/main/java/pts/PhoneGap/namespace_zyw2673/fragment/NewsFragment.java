/*
 * Shows news categories as a horizontal row of radio buttons, one for each entry of the shared
 * HomeFragment.typeList_zixun, and the sub-categories of the chosen category as an expandable tree
 * list. Checking a button, including the first check made from the "pos" argument, calls
 * updataTypeList. That method either opens NewsListActivity at once for a category with no
 * sub-categories or rebuilds the TreeViewAdapter data. onItemClick then expands or collapses
 * branch rows in place in the adapter's visible list, and opens NewsListActivity for leaf rows.
 * pos holds the current category index across these calls.
 */
package pts.PhoneGap.namespace_zyw2673.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_zyw2673.MainActivity;
import pts.PhoneGap.namespace_zyw2673.NewsListActivity;
import pts.PhoneGap.namespace_zyw2673.R;
import pts.PhoneGap.namespace_zyw2673.control.ChangeTypeListToElementList;
import pts.PhoneGap.namespace_zyw2673.data.FragmentType;
import pts.PhoneGap.namespace_zyw2673.data.TypeItem;
import pts.PhoneGap.namespace_zyw2673.treelist.Element;
import pts.PhoneGap.namespace_zyw2673.treelist.TreeViewAdapter;

public class NewsFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private List<TypeItem> typeList;
	private TreeViewAdapter treeViewAdapter;
	private LayoutInflater inflater;
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_title;
	private ArrayList<Element> elements = new ArrayList<Element>(); // 当前显示
	private ArrayList<Element> element_totle = new ArrayList<Element>(); // 所有
	private RadioGroup radioGroup_types;
	private DisplayMetrics displayMetrics;

	/**
	 * Index into typeList of the selected category, and also the id of its radio button.
	 */
	private int pos = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	void init() {
		displayMetrics = NewsFragment.this.getResources()
				.getDisplayMetrics();
		inflater = LayoutInflater.from(getActivity());
		// Same list object that HomeFragment holds; if it is null or empty when init runs, no
		// buttons are built and the list stays without an adapter.
		typeList = HomeFragment.typeList_zixun;
		
		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		radioGroup_types = (RadioGroup) getView().findViewById(R.id.radiogroup_news_type);
		listView = (ListView) getView().findViewById(R.id.listview);

		tv_title.setText(getResources().getString(R.string.news_title));
		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(
				R.drawable.home_bar_column_button));
		iv_right.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		//初始化新闻分类
		if (typeList != null && typeList.size() > 0) {
			// One shared params object gives each button a quarter of the screen width, e.g.
			// 1080/4 = 270 px, so four tabs fit across and more need scrolling.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					displayMetrics.widthPixels / 4,
					LinearLayout.LayoutParams.MATCH_PARENT);
			for (int i = 0; i < typeList.size(); i++) {
				TypeItem item = typeList.get(i);
				RadioButton raBtn = (RadioButton) inflater.inflate(
						R.layout.item_radiogroup_newstype, null);
				raBtn.setLayoutParams(params);
				raBtn.setText(item.getName());
				raBtn.setTag(R.integer.tag_pos, i);
				// The view id is set to the list index, so the checkedId that the listener
				// receives is also the typeList position.
				raBtn.setId(i);
				radioGroup_types.addView(raBtn);
			}
			radioGroup_types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					Log.e(NewsFragment.class.getSimpleName(), "----onCheckedChanged-------checkedId-----" + checkedId);
					RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
					// The button is looked up by its index id and its state checked again before
					// the list is reloaded.
					if(radioButton.isChecked())
					{
						updataTypeList(checkedId);
					}
				}
			});

			try {
				// A missing arguments Bundle throws and falls back to 0 in the catch; a Bundle
				// without "pos" also gives 0, the default of getInt.
				pos = this.getArguments().getInt("pos");
			} catch (Exception e) {
				e.printStackTrace();
				pos = 0;
			}
			// Checking the button fires onCheckedChanged, which loads that category, so the first
			// list appears through the same path as a user tap.
			radioGroupCheck(pos);
		}

	}

	@Override
	void addData(int type) {

	}
	
	public void radioGroupCheck(int index)
	{
		radioGroup_types.check(index);
	}
	
	/**
	 * 更新列表页面
	 * @param typeIndex 选中的分类位置
	 */
	private void updataTypeList(int typeIndex){
		// pos is stored first so later taps and NewsTypeClickListener compare against this
		// category.
		pos = typeIndex;
		if (typeList != null && typeList.size() > 0) {
			List<TypeItem> typelist_pos = typeList.get(pos).getList();
			if (typelist_pos == null || typelist_pos.size() == 0) {
				if (treeViewAdapter != null) {
					// The tree is emptied before leaving, so this category's old rows do not stay
					// on screen.
					treeViewAdapter.upData(null, null);
				}
				// 一级分类没有二级就跳新闻列表
				Intent intent = new Intent(getActivity(),
						NewsListActivity.class);
				intent.putExtra("id", Integer.valueOf(typeList.get(pos).getPtsid()));
				intent.putExtra("title", typeList.get(pos).getName());
				startActivity(intent);
				((MainActivity) getActivity()).switchContentFragment(FragmentType.TYPE_HOME, null);
			} else {
				// elements holds the rows shown first, while element_totle holds every node;
				// expanding a row copies children from element_totle into elements.
				elements = ChangeTypeListToElementList
						.parTypeElementsList(typelist_pos);
				element_totle = ChangeTypeListToElementList
						.parTypeTotalElementsList(typelist_pos, null);
				// The adapter is built once and then only given new lists, so the ListView keeps
				// the same adapter.
				if (treeViewAdapter == null) {
					treeViewAdapter = new TreeViewAdapter(elements,
							element_totle, inflater);
					listView.setAdapter(treeViewAdapter);
				} else {
					treeViewAdapter.upData(elements, element_totle);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right:
			toggle();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (treeViewAdapter != null) {
			// elements here is the adapter's own visible list, and onItemClick edits it in place
			// before calling notifyDataSetChanged.
			Element element = (Element) treeViewAdapter.getItem(position);
			ArrayList<Element> elements = treeViewAdapter.getElements();
			ArrayList<Element> elementsData = treeViewAdapter
					.getElementsData();

			/**
			 * 该节点是分支的节点，即有子节点
			 */
			if (element.isHasChildren()) {
				if (element.isExpanded()) {
					element.setExpanded(false);
					ArrayList<Element> elementsToDel = new ArrayList<Element>();
					// Collapsing removes the run of deeper rows right after the tapped one and
					// stops at the first row at the same or a higher level; e.g. a level-1 row at
					// position 2 with level-2 rows at 3 and 4 and a level-1 row at 5 loses rows 3
					// and 4.
					for (int i = position + 1; i < elements.size()
							&& element.getLevel() < elements.get(i).getLevel(); i++) {
						elementsToDel.add(elements.get(i));
					}
					elements.removeAll(elementsToDel);
					treeViewAdapter.notifyDataSetChanged();
				} else {
					/**
					 * 因为节点如果是展开的话，其展开过的子节点必然也是展开的，因此我们需要先关闭其已经展开的子节点结构，
					 * 等到再次展开该节点进行显示
					 */
					ArrayList<Element> elementsToDel = new ArrayList<Element>();
					// Every row deeper than the tapped one is removed across the whole list, which
					// also closes any other open branch, and every row on the tapped one's level
					// is marked collapsed.
					for (Element e : elements) {
						if (e.getLevel() > element.getLevel()) {
							elementsToDel.add(e);
						} else if (e.getLevel() == element.getLevel())
							e.setExpanded(false); // 其他同级的分类全部关闭expand
					}

					elements.removeAll(elementsToDel);
					element.setExpanded(true);
					int i = 1;
					// The position is looked up after the removals, because rows above the tapped
					// one may have been removed.
					int index = elements.indexOf(element);
					// Only direct children, whose parent id matches, are inserted right after the
					// tapped row, in the order they have in the full data.
					for (Element e : elementsData) {
						if (e.getParendId() == element.getId()) { // 显示子分类
							e.setExpanded(false);
							elements.add(index + i, e);
							i++;
						}
					}
					treeViewAdapter.notifyDataSetChanged();
					listView.setSelected(true);
					// Scrolls so the expanded row sits at the top of the list.
					listView.setSelection(index);
				}
			} else {
				// 如果是子节点就直接打开页面
				Intent intent = new Intent(getActivity(),
						NewsListActivity.class);
				// A leaf passes its own id and text, while the no-sub-category path passes the
				// parsed ptsid and name of the category.
				intent.putExtra("id", element.getId());
				intent.putExtra("title", element.getContentText());
				startActivity(intent);
			}
		}
	}

	/**
	 * Reloads a category from the index stored under tag_pos on the clicked view, and only when
	 * that index differs from pos.
	 */
	final class NewsTypeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.integer.tag_pos);
			if (pos != position) {
				pos = position;
				updataTypeList(pos);
			}
		}
	}
}
