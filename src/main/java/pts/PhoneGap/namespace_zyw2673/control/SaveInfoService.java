/*
 * Stores and reads string values in one private SharedPreferences file, with key constants for
 * login and user details. Reading an absent key returns an empty string, not null. Writes use
 * commit, which saves synchronously before it returns.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class SaveInfoService {
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UNAME = "uname";
    public static final String KEY_NAME = "name";
    public static final String KEY_TEL = "tel";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USER_ID="user_id";
    private SharedPreferences sharedPreferences;
    private WeakReference<Context> contextRef;

    public SaveInfoService(Context context)
    {
        contextRef = new WeakReference<Context>(context);
        // get() cannot be null here because the caller's own reference to context is still live
        // during the constructor.
        sharedPreferences = contextRef.get().getSharedPreferences("lianshang_hangye", Context.MODE_PRIVATE);
    }

    public void saveData(String key, String value)
    {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getData(String key)
    {
        return sharedPreferences.getString(key, "");
    }
}
