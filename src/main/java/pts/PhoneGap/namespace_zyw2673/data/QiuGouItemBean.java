/*
 * Carries one buy request as a list row; QiuGouListAdapter reads its title and add time.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * One buy request in a list; each field stays null until its setter is called.
 */
public class QiuGouItemBean {
	private String id;
	private String typeId;
	private String title;
	private String digest;
	/**
	 * content is stored here too, though this class offers only a setter for it.
	 */
	private String content;
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
