/*
 * Defines eight distinct int constants, numbered 0 through 7, that code can compare to tell
 * fragment kinds apart; the class holds no state.
 */
package pts.PhoneGap.namespace_zyw2673.data;

public class FragmentType {
	public static final int TYPE_SEARCH = 0;
	public static final int TYPE_HOME = 1;
	public static final int TYPE_PRODUCT = 2;
	public static final int TYPE_SHOP = 3;
	public static final int TYPE_MEMBER = 4;
	public static final int TYPE_MORE = 5;
	public static final int TYPE_NEWS = 6;
	public static final int TYPE_LOGIN = 7;

}
