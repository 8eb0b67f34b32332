/*
 * Carries one product's list fields as strings, including the posting member's id and name, with
 * no parsing or checks.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * One product in a product list; each field stays null until its setter is called.
 */
public class PdcItemBean {
	private String id;
	private String title;
	/**
	 * A string, so a value such as 12.50 keeps its exact text.
	 */
	private String price;
	private String thumbnail;
	private String digest;
	/**
	 * membername, memberid, digest and addTime have setters only and cannot be read back through
	 * this class.
	 */
	private String membername;
	private String memberid;
	private String addTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
