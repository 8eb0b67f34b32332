/*
 * Groups one string value with two lists of BannerItemBean and one list of NewsItemBean; each
 * setter keeps the given reference, so later changes to a passed-in list show through its getter.
 */
package pts.PhoneGap.namespace_zyw2673.data;

import java.util.List;

public class HomeBean {
	/**
	 * Every field starts null, so callers should expect null lists until the matching setter has
	 * run.
	 */
	private String bgcolor;
	private List<BannerItemBean> list_banner;
	private List<BannerItemBean> list_banner2;
	private List<NewsItemBean> list_news;

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public List<BannerItemBean> getList_banner() {
		return list_banner;
	}

	public void setList_banner(List<BannerItemBean> list_banner) {
		this.list_banner = list_banner;
	}

	public List<BannerItemBean> getList_banner2() {
		return list_banner2;
	}

	public void setList_banner2(List<BannerItemBean> list_banner2) {
		this.list_banner2 = list_banner2;
	}

	public List<NewsItemBean> getList_news() {
		return list_news;
	}

	public void setList_news(List<NewsItemBean> list_news) {
		this.list_news = list_news;
	}

}
