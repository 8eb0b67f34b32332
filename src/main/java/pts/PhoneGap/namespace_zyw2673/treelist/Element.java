/*
 * A node of the tree list: display text, depth, its own id and its parent's id, plus two flags
 * that the adapter reads to draw the expand marker.
 */
package pts.PhoneGap.namespace_zyw2673.treelist;

/**
 * 树形列表的节点
 */
public class Element {

	private String contentText;// 显示的文字
	private int level;// 层级,顶层为0
	private int id;
	private int parendId;// 父节点id,顶层为-1
	/**
	 * Only the two flags can change; text, level and ids are fixed at construction.
	 */
	private boolean hasChildren;
	/**
	 * Updated by the caller when a node opens or closes; the adapter then shows - instead of +.
	 */
	private boolean isExpanded;

	public Element(String contentText, int level, int id, int parendId, boolean hasChildren, boolean isExpanded) {
		this.contentText = contentText;
		this.level = level;
		this.id = id;
		this.parendId = parendId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
	}

	public String getContentText() {
		return contentText;
	}

	public int getLevel() {
		return level;
	}

	public int getId() {
		return id;
	}

	public int getParendId() {
		return parendId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
