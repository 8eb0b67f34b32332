/*
 * Carries the part of a shop's profile shown in a list, as plain strings set one by one.
 */
package pts.PhoneGap.namespace_zyw2673.data;

/**
 * One shop in a shop list; each field stays null until its setter is called.
 */
public class ShopItemBean {
	private String id;
	private String company;
	/**
	 * mailbox, sheng, shengname, shi and abstracts have setters only; of the stored fields,
	 * callers can read id, company, thumbnail, address and avip.
	 */
	private String mailbox;
	private String thumbnail;
	private String sheng;
	private String shengname;
	private String shi;
	private String abstracts;
	private String address;
	/**
	 * Kept as the raw string given; nothing derives a flag from it.
	 */
	private String avip;

	public String getId() {
		return id;
	}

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

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvip() {
		return avip;
	}

	public void setAvip(String avip) {
		this.avip = avip;
	}

}
