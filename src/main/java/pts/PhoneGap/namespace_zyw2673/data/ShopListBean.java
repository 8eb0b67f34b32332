/*
 * Holds a list of ShopItemBean entries with five string fields; setters store values as given,
 * with no parsing, so any numeric use of a field needs the caller to convert it.
 */
package pts.PhoneGap.namespace_zyw2673.data;

import java.util.List;

public class ShopListBean {
	/**
	 * Fields start null, unlike the strings in QiuGouListBean; getList returns the stored list
	 * itself, so changes to it alter this bean's data.
	 */
	private String Total;
	private String cotal;
	private String Totalnumber;
	private String Tpage;
	private String pagenumber;
	private List<ShopItemBean> list;

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getCotal() {
		return cotal;
	}

	public void setCotal(String cotal) {
		this.cotal = cotal;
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

	public List<ShopItemBean> getList() {
		return list;
	}

	public void setList(List<ShopItemBean> list) {
		this.list = list;
	}

}
