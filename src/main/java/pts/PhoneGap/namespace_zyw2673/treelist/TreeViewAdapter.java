/*
 * Renders the visible part of a tree list, indenting each row by depth and showing a +/- marker on
 * nodes that have children. It keeps two lists: elements, the rows shown now, and elementsData,
 * all nodes, which it only stores and returns. Expanding or collapsing happens outside by editing
 * elements, after which the caller must notify the adapter or call upData for the rows to redraw.
 */
package pts.PhoneGap.namespace_zyw2673.treelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pts.PhoneGap.namespace_zyw2673.R;

/**
 * @description 树形分类列表的适配器,只显示当前展开的节点
 */
public class TreeViewAdapter extends BaseAdapter {

	private ArrayList<Element> elements;// 当前显示的节点,点击展开/折叠时由调用者直接修改
	private ArrayList<Element> elementsData;// 所有节点
	private LayoutInflater inflater;
	private int indent;// 每一层的缩进

	public TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, LayoutInflater inflater) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
		// 20 dp in pixels: on a density-2.0 screen the indent is 40 px, and the int cast truncates
		// toward zero.
		indent = (int) (20 * inflater.getContext().getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return elements != null ? elements.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_tree, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_icon = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Left padding is indent times (level + 1), so with a 40 px indent a top node at level 0
		// gets 40 px and a level-2 node 120 px; it is set on every call because rows are recycled.
		Element element = elements.get(position);
		// 按层级缩进
		convertView.setPadding(indent * (element.getLevel() + 1), convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());

		// 有子类的显示展开或折叠标记,没有子类的不显示
		if (element.isHasChildren()) {
			viewHolder.tv_icon.setVisibility(View.VISIBLE);
			viewHolder.tv_icon.setText(element.isExpanded() ? "-" : "+");
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so leaf and parent names at the
			// same level line up.
			viewHolder.tv_icon.setVisibility(View.INVISIBLE);
		}
		viewHolder.tv_name.setText(element.getContentText());

		return convertView;
	}

	public void upData(ArrayList<Element> elements, ArrayList<Element> elementsData) {
		this.elements = elements;
		this.elementsData = elementsData;
		notifyDataSetChanged();
	}

	public ArrayList<Element> getElements() {
		return elements;
	}

	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	static class ViewHolder {
		public TextView tv_icon, tv_name;
	}
}
