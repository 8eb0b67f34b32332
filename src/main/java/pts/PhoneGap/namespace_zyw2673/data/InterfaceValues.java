/*
 * Builds server addresses from three mutable static parts and a set of fixed script names.
 * createURL joins PARENT, HANGYE, a fixed androidapi segment and a script name, then appends APPID
 * as the w query parameter; createUploadedImageURL joins PARENT, APPKEY and a path. The static
 * parts are shared process-wide and read at call time, so they must be assigned before any URL is
 * built.
 */
package pts.PhoneGap.namespace_zyw2673.data;

public class InterfaceValues {
	/**
	 * http://PARENT/HANGYE/androidapi/HOME?w=APPID
	 */
	public static String PARENT = "";
	public static String HANGYE = "";
	public static String APPID = "";
	public static String APPKEY = "";
	/**
	 * Several pairs share one value (PDC_LIST and PDC_DETAIL, QG_LIST and QG_DETAIL, SHOP_LIST and
	 * SHOP_CONTENT, ZIXUN_LIST and ZIXUN_DETAIL), so URLs built from either name of a pair are
	 * identical.
	 */
	public static final String HOME = "index_xin.php";
	public static final String PDC_TYPELIST = "product_json.php";
	public static final String PDC_LIST = "indexproduct.php";
	public static final String PDC_DETAIL = "indexproduct.php";
	public static final String QG_TYPELIST = "buy_json.php";
	public static final String QG_LIST = "indexbuy.php";
	public static final String QG_DETAIL = "indexbuy.php";
	public static final String SHOP_TYPELIST = "member_json.php";
	public static final String SHOP_LIST = "indexmember.php";
	public static final String SHOP_CONTENT = "indexmember.php";
	public static final String ZIXUN_TYPELIST = "article_json.php";
	public static final String ZIXUN_LIST = "indexarticlec.php";
	public static final String ZIXUN_DETAIL = "indexarticlec.php";
	public static final String MAIN_CONTEN = "indexnavigation.php";
	public static final String RENZHENG = "indexcertificate.php";
	public static final String ABOUTUS = "indexpage.php";
	public static final String REGISTER = "indexregister.php";
	public static final String LOGIN = "indexlogin.php";
	public static final String MORE_BANNER = "indexmore_banner.php";
	public static final String COMMENT = "indexcomments.php";
	public static final String UPLOAD = "upload_cniyv.php";
	/**
	 * These four hold plain words rather than .php script names, so they are not meant for
	 * createURL.
	 */
	public static final String UPLOAD_TYPE_PDC = "product";
	public static final String UPLOAD_TYPE_BUY = "buy";
	public static final String UPLOAD_TYPE_MEMBER = "manager";
	public static final String UPLOAD_TYPE_ARTICLE = "article";
	public static final String NEWS_CONTENT_WEB = "indexticlecshow.php";
	public static final String QR_CODE = "code.php";
	public static final String PUBLISH_SUPPLY = "indexproductadd.php";
	public static final String PUBLISH_BUY = "indexbuy_add.php";
	public static final String SCORE = "indexcompanyscore.php";
	public static final String FEEDBACK = "indexfeedback.php";

	public static final String createURL(String php) {
		return "http://" + PARENT + "/" + HANGYE + "/" + "androidapi" + "/"
				+ php + "?w=" + APPID;
	}

	/**
	 * No slash is inserted between APPKEY and path, so path must begin with one if a path
	 * separator is wanted.
	 */
	public static final String createUploadedImageURL(String path) {
		return "http://" + PARENT + "/" + APPKEY + path;
	}
}
