/*
 * Shows a long toast centered on screen; like any Toast, it must be called on a thread with a
 * Looper, normally the UI thread.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(String content,Context context)
	{
		Toast mToast = Toast.makeText(context, content,Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
