/*
 * Holds the full text of one buy request with its contact and phone, storing every field as the
 * string given.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * Details of one buy request; each field stays null until its setter is called.
 */
public class QiuGouDetailBean {
	private String id;
	private String typeId;
	private String title;
	private String digest;
	private String content;
	private String thumbnail;
	private String contact;
	/**
	 * tel has a getter while contact has only a setter, so a caller can read the number but not
	 * the contact name from this bean.
	 */
	private String tel;
	/**
	 * Raw string, not parsed into a date.
	 */
	private String addTime;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
