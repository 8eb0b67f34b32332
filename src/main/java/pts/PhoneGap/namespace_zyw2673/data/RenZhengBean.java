/*
 * Carries five independent string fields, each with a plain getter and setter; nothing links them,
 * checks them or derives one from another.
 */
package pts.PhoneGap.namespace_zyw2673.data;

public class RenZhengBean {
	/**
	 * All fields start null; an instance is only as complete as the setters that have been called
	 * on it.
	 */
	private String id;
	private String webappname;
	private String certification;
	private String recordpeople;
	private String recordof;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWebappname() {
		return webappname;
	}

	public void setWebappname(String webappname) {
		this.webappname = webappname;
	}

	public String getCertification() {
		return certification;
	}

	public void setCertification(String certification) {
		this.certification = certification;
	}

	public String getRecordpeople() {
		return recordpeople;
	}

	public void setRecordpeople(String recordpeople) {
		this.recordpeople = recordpeople;
	}

	public String getRecordof() {
		return recordof;
	}

	public void setRecordof(String recordof) {
		this.recordof = recordof;
	}

}
