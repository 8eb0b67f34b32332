package pts.PhoneGap.namespace_zyw2673.data;

import java.util.List;

/**
 * One node of a type tree; list holds its sub-types and stays null for a leaf.
 */
public class TypeItem {
	private String ptsid;
	private String name;
	private List<TypeItem> list;

	public String getPtsid() {
		return ptsid;
	}

	public void setPtsid(String ptsid) {
		this.ptsid = ptsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the list itself, not a copy; null marks a leaf, so check it before iterating.
	 */
	public List<TypeItem> getList() {
		return list;
	}

	public void setList(List<TypeItem> list) {
		this.list = list;
	}

}
