/*
 * Holds a list of CommentItemBean entries together with two string totals; setters store what they
 * are given, with no parsing or checks.
 */
package pts.PhoneGap.namespace_zyw2673.data;

import java.util.List;

public class CommentListBean {
	/**
	 * Both totals start non-null, unlike list, which stays null until setList is called.
	 */
	private String Totalcomments = "";
	private String Totalnumbercomments = "";

	private List<CommentItemBean> list;

	public String getTotalcomments() {
		return Totalcomments;
	}

	public void setTotalcomments(String totalcomments) {
		Totalcomments = totalcomments;
	}

	public String getTotalnumbercomments() {
		return Totalnumbercomments;
	}

	public void setTotalnumbercomments(String totalnumbercomments) {
		Totalnumbercomments = totalnumbercomments;
	}

	public List<CommentItemBean> getList() {
		return list;
	}

	public void setList(List<CommentItemBean> list) {
		this.list = list;
	}

}
