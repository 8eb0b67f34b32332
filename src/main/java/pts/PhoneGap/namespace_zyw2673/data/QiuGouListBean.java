/*
 * Holds a list of QiuGouItemBean entries with four string fields kept as text; setters store what
 * they receive without parsing or validation.
 */
package pts.PhoneGap.namespace_zyw2673.data;

import java.util.List;

public class QiuGouListBean {
	/**
	 * The four strings start non-null, so their getters return non-null until a setter stores
	 * null; list alone starts null.
	 */
	private String Total = "";
	private String Totalnumber = "";
	private String Tpage = "";
	private String pagenumber = "";

	private List<QiuGouItemBean> list;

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

	public List<QiuGouItemBean> getList() {
		return list;
	}

	public void setList(List<QiuGouItemBean> list) {
		this.list = list;
	}

}
