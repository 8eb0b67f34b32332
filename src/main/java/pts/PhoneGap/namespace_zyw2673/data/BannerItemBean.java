/*
 * Holds the fields of one banner as plain strings set one by one; nothing is parsed or checked, so
 * any getter returns null until its setter has run.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * One banner of the home screen. A banner links either by url or by url_name and url_id.
 */
public class BannerItemBean {
	private String id;
	private String title;
	private String thumbnail;
	private String lurl;
	private String instructions;
	/**
	 * Kept as the string it was given; no colour parsing happens here.
	 */
	private String color;
	/**
	 * Both link forms are stored side by side, and the bean does not check that only one of them
	 * is set.
	 */
	private String url;
	private String url_name;
	private String url_id;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLurl() {
		return lurl;
	}

	public void setLurl(String lurl) {
		this.lurl = lurl;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl_name() {
		return url_name;
	}

	public void setUrl_name(String url_name) {
		this.url_name = url_name;
	}

	public String getUrl_id() {
		return url_id;
	}

	public void setUrl_id(String url_id) {
		this.url_id = url_id;
	}

}
