/*
 * Holds one product's details together with the shop's id, name and phone number as plain strings.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * Details of one product and its shop; thumb holds the image urls and stays null when there are
 * none.
 */
public class PdcDetailBean {
	private String id;
	private String title;
	/**
	 * The price stays a string, so it is shown as given and never used for arithmetic here.
	 */
	private String price;
	private String content;
	private String addTime;
	/**
	 * The array is stored and returned by reference, so a change made through getThumb shows up in
	 * this bean.
	 */
	private String[] thumb;
	private String gs_id;
	private String gsName;
	/**
	 * Kept exactly as given; no phone format check happens here.
	 */
	private String gstel;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String[] getThumb() {
		return thumb;
	}

	public void setThumb(String[] thumb) {
		this.thumb = thumb;
	}

	public String getGs_id() {
		return gs_id;
	}

	public void setGs_id(String gs_id) {
		this.gs_id = gs_id;
	}

	public void setGsName(String gsName) {
		this.gsName = gsName;
	}

	public String getGstel() {
		return gstel;
	}

	public void setGstel(String gstel) {
		this.gstel = gstel;
	}

}
