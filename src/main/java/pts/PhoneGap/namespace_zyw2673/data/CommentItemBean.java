/*
 * Carries one comment's text, mailbox, thumbnail URL and add time as plain strings, with no
 * parsing or checks.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * One comment; each field stays null until its setter is called.
 */
public class CommentItemBean {
	private String id;
	private String content;
	private String mailbox;
	private String thumbnail;
	/**
	 * Kept as the text it was given; nothing here parses it into a date.
	 */
	private String addTime;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMailbox() {
		return mailbox;
	}

	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
