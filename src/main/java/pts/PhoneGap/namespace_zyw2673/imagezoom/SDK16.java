/*
 * Calls View.postOnAnimation, marked API 16, running the runnable on the next animation frame.
 */
package pts.PhoneGap.namespace_zyw2673.imagezoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable){
		view.postOnAnimation(runnable);
	}
}
