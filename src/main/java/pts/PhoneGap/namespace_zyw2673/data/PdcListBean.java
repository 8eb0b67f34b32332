/*
 * Holds a list of PdcItemBean entries with four string fields; setters store what they receive,
 * with no checks or parsing.
 */
package pts.PhoneGap.namespace_zyw2673.data;

import java.util.List;

public class PdcListBean {
	/**
	 * Every field, list included, starts null, and setList keeps the given reference, so later
	 * changes to a passed-in list show through getList.
	 */
	private String Total;
	private String cotal;
	private String cos;
	private String Totalnumber;

	private List<PdcItemBean> list;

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

	public String getCos() {
		return cos;
	}

	public void setCos(String cos) {
		this.cos = cos;
	}

	public String getTotalnumber() {
		return Totalnumber;
	}

	public void setTotalnumber(String totalnumber) {
		Totalnumber = totalnumber;
	}

	public List<PdcItemBean> getList() {
		return list;
	}

	public void setList(List<PdcItemBean> list) {
		this.list = list;
	}
}
