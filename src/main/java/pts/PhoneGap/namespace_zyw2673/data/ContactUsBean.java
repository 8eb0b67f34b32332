/*
 * Carries the contact fields of a company as unchecked strings, from names and phone numbers to
 * address and map coordinates, each stored exactly as given.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * The company's contact page; each field stays null until its setter is called.
 */
public class ContactUsBean {
	/**
	 * id, title, name and zip have setters only, so their values cannot be read back through this
	 * class.
	 */
	private String id;
	private String title;
	private String compname;
	private String name;
	/**
	 * The website is stored as given, with no URL check.
	 */
	private String website;
	private String mobile;
	/**
	 * tel, mobile and fax are free text; nothing here checks them against any phone format.
	 */
	private String tel;
	private String fax;
	private String qq;
	private String mail;
	private String address;
	private String zip;
	/**
	 * Latitude and longitude stay strings, so a caller that needs numbers must parse them and
	 * handle null or malformed text.
	 */
	private String coorlat;
	private String coorlng;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompname() {
		return compname;
	}

	public void setCompname(String compname) {
		this.compname = compname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCoorlat() {
		return coorlat;
	}

	public void setCoorlat(String coorlat) {
		this.coorlat = coorlat;
	}

	public String getCoorlng() {
		return coorlng;
	}

	public void setCoorlng(String coorlng) {
		this.coorlng = coorlng;
	}

}
