/*
 * Extends ResultBean with two string fields that start null and are stored and returned unchanged.
 */
package pts.PhoneGap.namespace_zyw2673.data;

public class LoginResultBean extends ResultBean {
	private String ptsid;
	private String audit;

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public String getPtsid() {
		return ptsid;
	}

	public void setPtsid(String ptsid) {
		this.ptsid = ptsid;
	}

}
