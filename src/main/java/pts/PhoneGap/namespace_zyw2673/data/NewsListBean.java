/*
 * Holds a list of NewsItemBean entries with four string fields kept as text, not numbers; setters
 * store values as given and do no parsing.
 */
package pts.PhoneGap.namespace_zyw2673.data;

import java.util.List;

public class NewsListBean {
	/**
	 * All four strings and list start null, unlike QiuGouListBean, whose strings start non-null;
	 * callers should check for null before use.
	 */
	private String Total;
	private String Totalnumber;
	private String Tpage;
	private String pagenumber;

	private List<NewsItemBean> list;

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getTotalnumber() {
		return Totalnumber;
	}

	public void setTotalnumber(String totalnumber) {
		Totalnumber = totalnumber;
	}

	public String getTpage() {
		return Tpage;
	}

	public void setTpage(String tpage) {
		Tpage = tpage;
	}

	public String getPagenumber() {
		return pagenumber;
	}

	public void setPagenumber(String pagenumber) {
		this.pagenumber = pagenumber;
	}

	public List<NewsItemBean> getList() {
		return list;
	}

	public void setList(List<NewsItemBean> list) {
		this.list = list;
	}
}
