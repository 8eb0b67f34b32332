package pts.PhoneGap.namespace_zyw2673.data;

/**
 * The company's about page; each field stays null until its setter is called.
 */
public class AboutUsBean {
	/**
	 * Only content can be read back; id and title have setters alone.
	 */
	private String id;
	private String title;
	private String content;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
