/*
 * Turns JSON response text into the app's data beans, one static method per kind of response, with
 * no state shared between calls. Three helpers read a single field and fall back to "", false or 0
 * when the key is absent or its value cannot be converted, so most bean fields are never null.
 * Each string-taking parser returns null for empty input, builds a JSONObject, and fills a new
 * bean from top-level keys and, for detail responses, from the first element of an "items" array.
 * List parsers loop over a JSON array and call the helpers for each element. On a JSONException
 * most parsers return null, but parseHomeBean returns whatever it had filled before the failure.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pts.PhoneGap.namespace_zyw2673.data.AboutUsBean;
import pts.PhoneGap.namespace_zyw2673.data.BannerItemBean;
import pts.PhoneGap.namespace_zyw2673.data.CommentItemBean;
import pts.PhoneGap.namespace_zyw2673.data.CommentListBean;
import pts.PhoneGap.namespace_zyw2673.data.ContactUsBean;
import pts.PhoneGap.namespace_zyw2673.data.HomeBean;
import pts.PhoneGap.namespace_zyw2673.data.LoginResultBean;
import pts.PhoneGap.namespace_zyw2673.data.NewsDetailBean;
import pts.PhoneGap.namespace_zyw2673.data.NewsItemBean;
import pts.PhoneGap.namespace_zyw2673.data.NewsListBean;
import pts.PhoneGap.namespace_zyw2673.data.PdcDetailBean;
import pts.PhoneGap.namespace_zyw2673.data.PdcItemBean;
import pts.PhoneGap.namespace_zyw2673.data.PdcListBean;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouDetailBean;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouItemBean;
import pts.PhoneGap.namespace_zyw2673.data.QiuGouListBean;
import pts.PhoneGap.namespace_zyw2673.data.RenZhengBean;
import pts.PhoneGap.namespace_zyw2673.data.ResultBean;
import pts.PhoneGap.namespace_zyw2673.data.ShopDetailBean;
import pts.PhoneGap.namespace_zyw2673.data.ShopItemBean;
import pts.PhoneGap.namespace_zyw2673.data.ShopListBean;
import pts.PhoneGap.namespace_zyw2673.data.TypeItem;

public class ParseData {

	/**
	 * 获取Json字符串
	 */
	public static String getStringFromJsonObject ( JSONObject jsonObject, String name ) {
		// The caller must pass a non-null jsonObject, because it is dereferenced without a check.
		// The has() test covers an absent key, and the catch covers a value that getString cannot
		// convert; in both cases the "" default comes back, so callers cannot tell a missing field
		// from an empty one.
		String result = "";
		if ( jsonObject.has(name) ) {
			try {
				result  = jsonObject.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取Json布尔值
	 */
	public static boolean getBooleanFromJsonObject ( JSONObject jsonObject, String name ) {
		// Works the same way as the string helper, with false as the default. A key that is
		// present but whose value cannot be read as a boolean is logged and also yields false.
		boolean result= false;
		if ( jsonObject.has(name) ) {
			try {
				result  = jsonObject.getBoolean(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取Json整型值
	 */
	public static int getintFromJsonObject ( JSONObject jsonObject, String name) {
		// Works the same way, with 0 as the default. For example, {"n":"abc"} makes getInt throw,
		// so the caller gets 0, and an absent "n" also gives 0.
		int result = 0;
		if ( jsonObject.has(name) ) {
			try {
				result  = jsonObject.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns null in four cases: empty text, malformed JSON, no top-level "items" key, or an
	 * empty "items" array, since parseSubTypeList returns null for a zero-length array. Exceptions
	 * here can only happen before typeList is assigned, so the catch path also ends with null.
	 */
	public static List<TypeItem> parseTypeList(String jsonString) {
		List<TypeItem> typeList = null;
		if ( !TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				
				if (jsonObject.has("items")) {
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					typeList = parseSubTypeList(itemsArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return typeList;
	}
	
	/**
	 * Builds a tree of TypeItem by recursing into each element's own "items" array, so the depth
	 * of the tree matches the nesting in the JSON. For example,
	 * [{"ptsid":"1","name":"A","items":[{"ptsid":"2","name":"B"}]}] yields one item A whose list
	 * holds B, and B's list is never set. A null or empty array returns null rather than an empty
	 * list.
	 */
	public static List<TypeItem> parseSubTypeList(JSONArray itemsArray) {
		List<TypeItem> typeList = null;
		
		if ( itemsArray != null && itemsArray.length() > 0 ) {
			typeList = new ArrayList<TypeItem>();
			try{
				for ( int i = 0; i < itemsArray.length(); i++) {
					JSONObject typeItemObject  = itemsArray.getJSONObject(i);
					TypeItem item = new TypeItem();
					item.setPtsid(getStringFromJsonObject(typeItemObject, "ptsid"));
					item.setName(getStringFromJsonObject(typeItemObject, "name"));
					
					// Checking has() first stops getJSONArray from throwing on leaf nodes; a throw
					// there would make this whole level return null.
					if ( typeItemObject.has("items")) 
					{
						// A failing or empty child array gives a null child list, but the parent
						// item is still added, so a fault deep in the tree only affects its own
						// subtree.
						item.setList(parseSubTypeList(typeItemObject.getJSONArray("items")));
					}
					typeList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Items already collected at this level are dropped, so one element that is not an
				// object makes the whole level come back as null.
				return null;
			}
		}
		
		return typeList;
	}

	/**
	 * The bean is created before parsing starts, so malformed JSON or a failing step still returns
	 * a non-null HomeBean, holding only the fields set before the exception.
	 */
	public static HomeBean parseHomeBean(String jsonContent) {
		HomeBean homeBean = null;
		if ( !TextUtils.isEmpty(jsonContent)) {
			homeBean = new HomeBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				if ( jsonObject.has("color")) {
					// "color" is read first, so an empty color array or a first entry without
					// "bgcolor" throws here, and the banners and news that follow are never read.
					JSONArray itemsArray = jsonObject.getJSONArray("color");
					JSONObject tempObject = itemsArray.getJSONObject(0);
					String bgcolor = tempObject.getString("bgcolor");
					homeBean.setBgcolor(bgcolor);
				}
				if ( jsonObject.has("banner")) 
				{
					// The two banner arrays are parsed the same way and stored in separate fields;
					// an empty array stores null.
					homeBean.setList_banner(parseBannerList(jsonObject.getJSONArray("banner")));
				}
				if ( jsonObject.has("bannertwo")) 
				{
					homeBean.setList_banner2(parseBannerList(jsonObject.getJSONArray("bannertwo")));
				}
				if ( jsonObject.has("newsitems")) 
				{
					homeBean.setList_news(parseNewsItem(jsonObject.getJSONArray("newsitems")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return homeBean;
	}

	public static List<BannerItemBean> parseBannerList(JSONArray itemsArray) {
		List<BannerItemBean> list = null;
		
		// A null or empty array returns null, and so does any exception in the loop, so callers
		// must handle a null list as well as a filled one.
		if ( itemsArray != null && itemsArray.length() > 0 ) {
			try{
				list = new ArrayList<BannerItemBean>();
				for ( int i = 0; i < itemsArray.length(); i++) {
					JSONObject itemObject  = itemsArray.getJSONObject(i);
					BannerItemBean item = new BannerItemBean();
					item.setId(getStringFromJsonObject(itemObject, "id"));
					item.setTitle(getStringFromJsonObject(itemObject, "title"));
					item.setThumbnail(getStringFromJsonObject(itemObject, "thumbnail"));
					item.setLurl(getStringFromJsonObject(itemObject, "lurl"));
					item.setInstructions(getStringFromJsonObject(itemObject, "instructions"));
					item.setColor(getStringFromJsonObject(itemObject, "color"));
					// Every banner element must have a "url" key, because get() throws on an
					// absent key and the whole list becomes null. A string url is kept as-is, an
					// object url is split into its name and id, and any other value type leaves
					// all three url fields unset.
					if ( itemObject.get("url" ) instanceof String)
					{
						item.setUrl(getStringFromJsonObject(itemObject, "url"));
					} 
					else if ( itemObject.get("url" ) instanceof JSONObject)
					{
						JSONObject temp = itemObject.getJSONObject("url");
						item.setUrl_name(getStringFromJsonObject(temp, "name"));
						item.setUrl_id(getStringFromJsonObject(temp, "id"));
					}
					list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return list;
	}

	/**
	 * Shared by parseHomeBean for "newsitems" and by parseNewsList for "items", so both screens
	 * get identically filled NewsItemBean objects. As with the other array helpers, an empty array
	 * gives null.
	 */
	public static List<NewsItemBean> parseNewsItem(JSONArray itemsArray) {
		List<NewsItemBean> list = null;
		
		if ( itemsArray != null && itemsArray.length() > 0 ) {
			list = new ArrayList<NewsItemBean>();
			try{
				for ( int i = 0; i < itemsArray.length(); i++) {
					JSONObject itemObject  = itemsArray.getJSONObject(i);
					NewsItemBean item = new NewsItemBean();
					item.setId(getStringFromJsonObject(itemObject, "id"));
					item.setTypeId(getStringFromJsonObject(itemObject, "typeId"));
					item.setTitle(getStringFromJsonObject(itemObject, "title"));
					item.setDigest(getStringFromJsonObject(itemObject, "digest"));
					item.setThumbnail(getStringFromJsonObject(itemObject, "thumbnail"));
					item.setAddTime(getStringFromJsonObject(itemObject, "addTime"));

					list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return list;
	}

	/**
	 * A malformed body is logged and null is returned; a well-formed body without "returns" still
	 * yields a bean with returns set to "".
	 */
	public static ResultBean parseResult(String jsonContent) {
		ResultBean r = null;
		if ( !TextUtils.isEmpty(jsonContent)) {
			r = new ResultBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				r.setReturns(getStringFromJsonObject(jsonObject, "returns"));
				// "message" takes priority over "massage"; the second key is read only when the
				// first is absent. If neither key is present, the message is not set at all.
				if (jsonObject.has("message"))
				{
					r.setMessage(getStringFromJsonObject(jsonObject, "message"));
				} 
				else if (jsonObject.has("massage"))
				{
					r.setMessage(getStringFromJsonObject(jsonObject, "massage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		return r;
	}

	public static LoginResultBean parseLoginResult(String jsonContent) {
		LoginResultBean r = null;
		if ( !TextUtils.isEmpty(jsonContent)) {
			r = new LoginResultBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				// Unlike the other parsers, this one calls getString directly, so all four keys
				// are required: if any of "returns", "message", "audit" or "ptsid" is missing, the
				// method throws and returns null.
				r.setReturns(jsonObject.getString("returns"));
				r.setMessage(jsonObject.getString("message"));
				r.setAudit(jsonObject.getString("audit"));
				r.setPtsid(jsonObject.getString("ptsid"));
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		return r;
	}

	public static ShopDetailBean parseShopDetail(String jsonContent) {
		ShopDetailBean r = null;
		if ( !TextUtils.isEmpty(jsonContent)) {
			r = new ShopDetailBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				// Only the first element of "items" is read. A body without "items", or with an
				// empty array, still returns a bean, but with every field unset rather than null.
				if (jsonObject.has("items")) {
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					if ( itemsArray.length() > 0) {
						JSONObject itemObject  = itemsArray.getJSONObject(0);
						r.setId(getStringFromJsonObject(itemObject, "id"));
						r.setCompany(getStringFromJsonObject(itemObject, "company"));
						r.setMailbox(getStringFromJsonObject(itemObject, "mailbox"));
						r.setThumbnail(getStringFromJsonObject(itemObject, "thumbnail"));
						r.setSheng(getStringFromJsonObject(itemObject, "sheng"));
						r.setShengname(getStringFromJsonObject(itemObject, "shengname"));
						r.setShi(getStringFromJsonObject(itemObject, "shi"));
						
						r.setContact(getStringFromJsonObject(itemObject, "contact"));
						r.setTel(getStringFromJsonObject(itemObject, "tel"));
						r.setFax(getStringFromJsonObject(itemObject, "fax"));
						// The JSON key "abstract" is a Java keyword, so it is stored through
						// setAbstracts.
						r.setAbstracts(getStringFromJsonObject(itemObject, "abstract"));
						r.setMobile(getStringFromJsonObject(itemObject, "mobile"));
						r.setMail(getStringFromJsonObject(itemObject, "mail"));
						r.setQq(getStringFromJsonObject(itemObject, "qq"));
						r.setWebsite(getStringFromJsonObject(itemObject, "website"));
						r.setAddress(getStringFromJsonObject(itemObject, "address"));
						r.setScore(getStringFromJsonObject(itemObject, "score"));
						r.setAvip(getStringFromJsonObject(itemObject, "avip"));
						r.setAddTime(getStringFromJsonObject(itemObject, "addTime"));
						r.setCoorlat(getStringFromJsonObject(itemObject, "coorlat"));
						r.setCoorlng(getStringFromJsonObject(itemObject, "coorlng"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		return r;
	}

	public static RenZhengBean parseRenZheng(String jsonContent) {
		RenZhengBean r = null;
		if ( !TextUtils.isEmpty(jsonContent)) {
			r = new RenZhengBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				// Uses the same first-element pattern as parseShopDetail: an absent or empty
				// "items" array gives an unfilled bean, not null.
				if (jsonObject.has("items")) 
				{
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					if ( itemsArray != null && itemsArray.length() > 0  ) {
						JSONObject itemObject = itemsArray.getJSONObject(0);
						r.setId(getStringFromJsonObject(itemObject, "id"));
						r.setWebappname(getStringFromJsonObject(itemObject, "webappname"));
						r.setCertification(getStringFromJsonObject(itemObject, "certification"));
						r.setRecordpeople(getStringFromJsonObject(itemObject, "recordpeople"));
						r.setRecordof(getStringFromJsonObject(itemObject, "recordof"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		return r;
	}

	public static AboutUsBean parseAboutUs(String jsonContent) {
		AboutUsBean r = null;
		if ( !TextUtils.isEmpty(jsonContent)) {
			r = new AboutUsBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				// Works the same way: only items[0] is read, and a missing array leaves a bean
				// whose id, title and content were never set.
				if (jsonObject.has("items")) 
				{
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					if ( itemsArray != null && itemsArray.length() > 0  ) {
						JSONObject itemObject = itemsArray.getJSONObject(0);
						r.setId(getStringFromJsonObject(itemObject, "id"));
						r.setTitle(getStringFromJsonObject(itemObject, "title"));
						r.setContent(getStringFromJsonObject(itemObject, "content"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		return r;
	}

	public static ContactUsBean parseContactUs(String jsonContent) {
		ContactUsBean r = null;
		if ( !TextUtils.isEmpty(jsonContent)) {
			r = new ContactUsBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				// Works the same way, reading only items[0]. Every contact field falls back to ""
				// when its key is absent in that element.
				if (jsonObject.has("items")) 
				{
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					if ( itemsArray != null && itemsArray.length() > 0  ) {
						JSONObject itemObject = itemsArray.getJSONObject(0);
						
						r.setId(getStringFromJsonObject(itemObject, "id"));
						r.setTitle(getStringFromJsonObject(itemObject, "title"));
						r.setCompname(getStringFromJsonObject(itemObject, "compname"));
						r.setName(getStringFromJsonObject(itemObject, "name"));
						r.setWebsite(getStringFromJsonObject(itemObject, "website"));
						r.setMobile(getStringFromJsonObject(itemObject, "mobile"));
						r.setTel(getStringFromJsonObject(itemObject, "tel"));
						r.setFax(getStringFromJsonObject(itemObject, "fax"));
						r.setQq(getStringFromJsonObject(itemObject, "qq"));
						r.setMail(getStringFromJsonObject(itemObject, "mail"));
						r.setAddress(getStringFromJsonObject(itemObject, "address"));
						r.setZip(getStringFromJsonObject(itemObject, "zip"));
						r.setCoorlat(getStringFromJsonObject(itemObject, "coorlat"));
						r.setCoorlng(getStringFromJsonObject(itemObject, "coorlng"));
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		return r;
	}

	public static NewsListBean parseNewsList(String jsonString) {
		NewsListBean r = null;
		if ( !TextUtils.isEmpty(jsonString)) {
			r = new NewsListBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Paging counters are kept as strings. The keys are case-sensitive, so "Total" and
				// "Totalnumber" are capitalised while "pagenumber" is not.
				r.setTotal(getStringFromJsonObject(jsonObject, "Total"));
				r.setTotalnumber(getStringFromJsonObject(jsonObject, "Totalnumber"));
				r.setTpage(getStringFromJsonObject(jsonObject, "Tpage"));
				r.setPagenumber(getStringFromJsonObject(jsonObject, "pagenumber"));
				if(jsonObject.has("items")) {
					// An empty "items" array passes null to setList, through parseNewsItem, so the
					// list can be null even when the counters are filled.
					r.setList(parseNewsItem(jsonObject.getJSONArray("items")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		return r;
	}

	public static NewsDetailBean parseNewsDetail(String jsonString) {
		NewsDetailBean r = null;
		if ( !TextUtils.isEmpty(jsonString)) {
			r = new NewsDetailBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject.has("items")) {
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					if ( itemsArray != null && itemsArray.length() > 0  ) {
						JSONObject itemObject = itemsArray.getJSONObject(0);
						r.setId(getStringFromJsonObject(itemObject, "id"));
						r.setTypeId(getStringFromJsonObject(itemObject, "typeId"));
						r.setTitle(getStringFromJsonObject(itemObject, "title"));
						r.setDigest(getStringFromJsonObject(itemObject, "digest"));
						r.setContent(getStringFromJsonObject(itemObject, "content"));
						r.setThumbnail(getStringFromJsonObject(itemObject, "thumbnail"));
						r.setAddTime(getStringFromJsonObject(itemObject, "addTime"));
						
					}
					
					// The comment totals come from the top-level object, not from the item, yet
					// they are read only when "items" exists. This bean carries only the two
					// counts; individual comments come from parseCommentList.
					CommentListBean commentListBean = new CommentListBean();
					commentListBean.setTotalcomments(getStringFromJsonObject(jsonObject, "Totalcomments"));
					commentListBean.setTotalnumbercomments(getStringFromJsonObject(jsonObject, "Totalnumbercomments"));
					
					r.setCommentListBean(commentListBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		return r;
	}

	public static PdcListBean parsePdcList(String jsonString) {
		PdcListBean listBean = null;
		if ( !TextUtils.isEmpty(jsonString)) {
			listBean = new PdcListBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				listBean.setTotal(getStringFromJsonObject(jsonObject, "Total"));
				listBean.setCotal(getStringFromJsonObject(jsonObject, "cotal"));
				listBean.setCos(getStringFromJsonObject(jsonObject, "cos"));
				listBean.setTotalnumber(getStringFromJsonObject(jsonObject, "Totalnumber"));
				
				// Unlike parseNewsItem, an empty "items" array here gives an empty list rather
				// than null. One element that is not an object throws and makes the whole bean
				// null.
				if (jsonObject.has("items")) {
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					List<PdcItemBean> list = new ArrayList<PdcItemBean>();
					for (int i = 0 ; i < itemsArray.length(); i++) {
						PdcItemBean pdcItemBean = new PdcItemBean();
						JSONObject itemObject = itemsArray.getJSONObject(i);
						pdcItemBean.setId(getStringFromJsonObject(itemObject, "id"));
						pdcItemBean.setTitle(getStringFromJsonObject(itemObject, "title"));
						pdcItemBean.setPrice(getStringFromJsonObject(itemObject, "price"));
						pdcItemBean.setThumbnail(getStringFromJsonObject(itemObject, "thumbnail"));
						pdcItemBean.setDigest(getStringFromJsonObject(itemObject, "digest"));
						pdcItemBean.setMembername(getStringFromJsonObject(itemObject, "membername"));
						pdcItemBean.setMemberid(getStringFromJsonObject(itemObject, "memberid"));
						pdcItemBean.setAddTime(getStringFromJsonObject(itemObject, "addTime"));
						list.add(pdcItemBean);
					}
					listBean.setList(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listBean = null;
			}
		}
		return listBean;
	}
	
	public static PdcListBean parsePdcListFromShop(String jsonString) {
		PdcListBean listBean = null;
		if ( !TextUtils.isEmpty(jsonString)) {
			listBean = new PdcListBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// The shop response carries the product counts under comment-named keys:
				// "Totalnumbercomments" fills total and "Totalcomments" fills totalnumber. "cotal"
				// and "cos" are not read here.
				listBean.setTotal(getStringFromJsonObject(jsonObject, "Totalnumbercomments"));
				listBean.setTotalnumber(getStringFromJsonObject(jsonObject, "Totalcomments"));
				
				// Products are read from "pmthumb" instead of "items", with the same per-element
				// fields as parsePdcList.
				if (jsonObject.has("pmthumb")) {
					JSONArray itemsArray = jsonObject.getJSONArray("pmthumb");
					List<PdcItemBean> list = new ArrayList<PdcItemBean>();
					for (int i = 0 ; i < itemsArray.length(); i++) {
						PdcItemBean pdcItemBean = new PdcItemBean();
						JSONObject itemObject = itemsArray.getJSONObject(i);
						pdcItemBean.setId(getStringFromJsonObject(itemObject, "id"));
						pdcItemBean.setTitle(getStringFromJsonObject(itemObject, "title"));
						pdcItemBean.setPrice(getStringFromJsonObject(itemObject, "price"));
						pdcItemBean.setThumbnail(getStringFromJsonObject(itemObject, "thumbnail"));
						pdcItemBean.setDigest(getStringFromJsonObject(itemObject, "digest"));
						pdcItemBean.setMembername(getStringFromJsonObject(itemObject, "membername"));
						pdcItemBean.setMemberid(getStringFromJsonObject(itemObject, "memberid"));
						pdcItemBean.setAddTime(getStringFromJsonObject(itemObject, "addTime"));
						list.add(pdcItemBean);
					}
					listBean.setList(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listBean = null;
			}
		}
		return listBean;
	}

	public static PdcDetailBean parsePdcDetail(String jsonString) {
		PdcDetailBean r = null;
		if ( !TextUtils.isEmpty(jsonString)) {
			r = new PdcDetailBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if (jsonObject.has("items")) {
					JSONArray jArray = jsonObject.getJSONArray("items");
					if (jArray != null && jArray.length() > 0 ) {
						JSONObject itemObject = jArray.getJSONObject(0);
						r.setId(getStringFromJsonObject(itemObject, "id"));
						r.setTitle(getStringFromJsonObject(itemObject, "title"));
						r.setPrice(getStringFromJsonObject(itemObject, "price"));
						r.setContent(getStringFromJsonObject(itemObject, "content"));
						r.setAddTime(getStringFromJsonObject(itemObject, "addTime"));						
					}
				}
				
				// Each "mthumb" element is an object whose "thumb" string goes into the array at
				// the same index. For example, [{"thumb":"a.jpg"},{}] becomes {"a.jpg",""}. An
				// empty or absent array leaves the thumb field unset.
				if (jsonObject.has("mthumb")) {
					JSONArray jArray = jsonObject.getJSONArray("mthumb");
					if ( jArray != null && jArray.length() > 0) {
						String[] imgs = new String[jArray.length()];
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject itemObject = jArray.getJSONObject(i);
							String thumb = getStringFromJsonObject(itemObject, "thumb");
							imgs[i] = thumb;
						}
						r.setThumb(imgs);
					}
				}
				// These three fields sit at the top level and are read whatever "items" and
				// "mthumb" held; a missing key gives "".
				r.setGs_id(getStringFromJsonObject(jsonObject, "gs_id"));
				r.setGsName(getStringFromJsonObject(jsonObject, "gsName"));
				r.setGstel(getStringFromJsonObject(jsonObject, "gstel"));
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		
		return r;
	}

	public static CommentListBean parseCommentList(String jsonContent) {
		CommentListBean r = null;
		if ( !TextUtils.isEmpty(jsonContent)) {
			r = new CommentListBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				r.setTotalcomments(getStringFromJsonObject(jsonObject, "Totalcomments"));
				r.setTotalnumbercomments(getStringFromJsonObject(jsonObject, "Totalnumbercomments"));
				// The totals are set before the list is read. An empty "comments" array gives an
				// empty list, but an element that is not an object throws and returns null,
				// discarding the totals too.
				if (jsonObject.has("comments")) {
					JSONArray itemsArray = jsonObject.getJSONArray("comments");
					List<CommentItemBean> list = new ArrayList<CommentItemBean>();
					for (int i = 0; i < itemsArray.length(); i++) {
						JSONObject itemObject = itemsArray.getJSONObject(i);
						CommentItemBean item = new CommentItemBean();
						item.setId(getStringFromJsonObject(itemObject, "id"));
						item.setContent(getStringFromJsonObject(itemObject, "content"));
						item.setMailbox(getStringFromJsonObject(itemObject, "mailbox"));
						item.setThumbnail(getStringFromJsonObject(itemObject, "thumbnail"));
						item.setAddTime(getStringFromJsonObject(itemObject, "addTime"));
						list.add(item);
					}
					r.setList(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
			
		}
		
		return r;
	}

	public static ShopListBean parseShopList(String jsonContent) {
		ShopListBean shopListBean = null;
		if ( !TextUtils.isEmpty(jsonContent)) {
			shopListBean = new ShopListBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonContent);
				shopListBean.setTotal(getStringFromJsonObject(jsonObject, "Total"));
				shopListBean.setCotal(getStringFromJsonObject(jsonObject, "cotal"));
				shopListBean.setTotalnumber(getStringFromJsonObject(jsonObject, "Totalnumber"));
				shopListBean.setTpage(getStringFromJsonObject(jsonObject, "Tpage"));
				shopListBean.setPagenumber(getStringFromJsonObject(jsonObject, "pagenumber"));
				// Each list entry carries a subset of the fields that parseShopDetail reads,
				// including the "abstract" key mapped to setAbstracts. An empty array yields an
				// empty list.
				if (jsonObject.has("items")) {
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					List<ShopItemBean> list = new ArrayList<ShopItemBean>();
					for (int i = 0; i < itemsArray.length(); i++) {
						JSONObject itemObject = itemsArray.getJSONObject(i);
						ShopItemBean item = new ShopItemBean();
						item.setId(getStringFromJsonObject(itemObject, "id"));
						item.setCompany(getStringFromJsonObject(itemObject, "company"));
						item.setMailbox(getStringFromJsonObject(itemObject, "mailbox"));
						item.setThumbnail(getStringFromJsonObject(itemObject, "thumbnail"));
						item.setSheng(getStringFromJsonObject(itemObject, "sheng"));
						item.setShengname(getStringFromJsonObject(itemObject, "shengname"));
						item.setShi(getStringFromJsonObject(itemObject, "shi"));
						item.setAbstracts(getStringFromJsonObject(itemObject, "abstract"));
						item.setAddress(getStringFromJsonObject(itemObject, "address"));
						item.setAvip(getStringFromJsonObject(itemObject, "avip"));
						
						list.add(item);
					}
					shopListBean.setList(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				shopListBean = null;
			}
		}
		return shopListBean;
	}

	public static QiuGouListBean parseQiuGouList(String jsonString) {
		QiuGouListBean listBean = null;
		if ( !TextUtils.isEmpty(jsonString)) {
			listBean = new QiuGouListBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				listBean.setTotal(getStringFromJsonObject(jsonObject, "Total"));
				listBean.setTotalnumber(getStringFromJsonObject(jsonObject, "Totalnumber"));
				listBean.setTpage(getStringFromJsonObject(jsonObject, "Tpage"));
				listBean.setPagenumber(getStringFromJsonObject(jsonObject, "pagenumber"));
				
				// An empty "items" array yields an empty list. Each element's fields default to ""
				// when their keys are absent.
				if (jsonObject.has("items")) {
					JSONArray itemsArray = jsonObject.getJSONArray("items");
					List<QiuGouItemBean> list = new ArrayList<QiuGouItemBean>();
					for (int i = 0; i < itemsArray.length(); i++) {
						QiuGouItemBean qiuGouItemBean = new QiuGouItemBean();
						JSONObject itemObject = itemsArray.getJSONObject(i);
						qiuGouItemBean.setId(getStringFromJsonObject(itemObject, "id"));
						qiuGouItemBean.setTypeId(getStringFromJsonObject(itemObject, "typeId"));
						qiuGouItemBean.setTitle(getStringFromJsonObject(itemObject, "title"));
						qiuGouItemBean.setDigest(getStringFromJsonObject(itemObject, "digest"));
						qiuGouItemBean.setContent(getStringFromJsonObject(itemObject, "content"));
						qiuGouItemBean.setAddTime(getStringFromJsonObject(itemObject, "addTime"));
						list.add(qiuGouItemBean);
					}
					listBean.setList(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listBean= null;
			}
		}
		return listBean;
	}
	
	public static QiuGouListBean parseQiuGouListFromShop(String jsonString) {
		QiuGouListBean listBean = null;
		if ( !TextUtils.isEmpty(jsonString)) {
			listBean = new QiuGouListBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// The shop response stores these counts under keys ending in "b":
				// "Totalnumbercommentsb" fills total and "Totalcommentsb" fills totalnumber. Items
				// come from "pmbuy" and use the same fields as parseQiuGouList.
				listBean.setTotal(getStringFromJsonObject(jsonObject, "Totalnumbercommentsb"));
				listBean.setTotalnumber(getStringFromJsonObject(jsonObject, "Totalcommentsb"));
				
				if (jsonObject.has("pmbuy")) {
					JSONArray itemsArray = jsonObject.getJSONArray("pmbuy");
					List<QiuGouItemBean> list = new ArrayList<QiuGouItemBean>();
					for (int i = 0; i < itemsArray.length(); i++) {
						QiuGouItemBean qiuGouItemBean = new QiuGouItemBean();
						JSONObject itemObject = itemsArray.getJSONObject(i);
						qiuGouItemBean.setId(getStringFromJsonObject(itemObject, "id"));
						qiuGouItemBean.setTypeId(getStringFromJsonObject(itemObject, "typeId"));
						qiuGouItemBean.setTitle(getStringFromJsonObject(itemObject, "title"));
						qiuGouItemBean.setDigest(getStringFromJsonObject(itemObject, "digest"));
						qiuGouItemBean.setContent(getStringFromJsonObject(itemObject, "content"));
						qiuGouItemBean.setAddTime(getStringFromJsonObject(itemObject, "addTime"));
						list.add(qiuGouItemBean);
					}
					listBean.setList(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listBean= null;
			}
		}
		return listBean;
	}

	public static QiuGouDetailBean parseQiuGouDetail(String jsonString) {
		QiuGouDetailBean r = null;
		if ( !TextUtils.isEmpty(jsonString)) {
			r = new QiuGouDetailBean();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// Only items[0] is read. A missing or empty array returns a bean with no fields
				// set, while malformed JSON returns null.
				if (jsonObject.has("items")) {
					JSONArray jArray = jsonObject.getJSONArray("items");
					if ( jArray != null && jArray.length() > 0) {
						JSONObject itemObject = jArray.getJSONObject(0);
						r.setId(getStringFromJsonObject(itemObject, "id"));
						r.setTypeId(getStringFromJsonObject(itemObject, "typeId"));
						r.setTitle(getStringFromJsonObject(itemObject, "title"));
						r.setDigest(getStringFromJsonObject(itemObject, "digest"));
						r.setContent(getStringFromJsonObject(itemObject, "content"));
						r.setThumbnail(getStringFromJsonObject(itemObject, "thumbnail"));
						r.setContact(getStringFromJsonObject(itemObject, "contact"));
						r.setTel(getStringFromJsonObject(itemObject, "tel"));
						r.setAddTime(getStringFromJsonObject(itemObject, "addTime"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				r = null;
			}
		}
		return r;
	}
}
