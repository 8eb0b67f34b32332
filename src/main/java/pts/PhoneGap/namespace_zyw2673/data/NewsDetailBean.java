/*
 * Holds one article's full text and metadata plus a nested CommentListBean, all stored as given
 * with no parsing.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * One article with its comment totals; each field stays null until its setter is called.
 */
public class NewsDetailBean {
	private String id;
	/**
	 * typeId and digest have setters only and cannot be read back through this class.
	 */
	private String typeId;
	private String title;
	private String digest;
	/**
	 * The content is kept as a single string; nothing here alters or escapes it.
	 */
	private String content;
	private String thumbnail;
	private String addTime;
	/**
	 * Only a setter exists for the nested comment bean, so it cannot be read back through this
	 * class.
	 */
	private CommentListBean commentListBean;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public void setCommentListBean(CommentListBean commentListBean) {
		this.commentListBean = commentListBean;
	}

}
