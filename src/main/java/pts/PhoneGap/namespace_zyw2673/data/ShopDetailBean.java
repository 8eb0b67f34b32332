/*
 * Holds one shop's full profile as unchecked strings, from company name and contact details to
 * address, score and map coordinates; nothing is parsed or validated.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * Details of one shop; each field stays null until its setter is called.
 */
public class ShopDetailBean {
	private String id;
	private String company;
	/**
	 * mailbox has a setter only and cannot be read back.
	 */
	private String mailbox;
	private String thumbnail;
	/**
	 * sheng, shengname and shi have setters only, so their values cannot be read back through this
	 * class.
	 */
	private String sheng;
	private String shengname;
	private String shi;
	private String contact;
	/**
	 * tel, fax, mobile, mail and qq are stored without any format check; fax, mail and qq have
	 * setters only.
	 */
	private String tel;
	private String fax;
	private String abstracts;
	private String mobile;
	private String mail;
	private String qq;
	private String website;
	private String address;
	/**
	 * score stays a string, so a caller that compares or sums scores must parse it and handle
	 * null.
	 */
	private String score;
	/**
	 * avip is kept as the raw string; no flag or number is derived from it here.
	 */
	private String avip;
	private String addTime;
	/**
	 * Coordinates stay strings, so a map caller must convert them and handle null or malformed
	 * values.
	 */
	private String coorlat;
	private String coorlng;

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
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

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	public void setShengname(String shengname) {
		this.shengname = shengname;
	}

	public void setShi(String shi) {
		this.shi = shi;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAvip() {
		return avip;
	}

	public void setAvip(String avip) {
		this.avip = avip;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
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
