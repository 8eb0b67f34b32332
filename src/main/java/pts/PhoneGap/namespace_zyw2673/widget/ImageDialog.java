/*
 * Builds a dialog with the given theme and layout, then sizes its window to the requested width
 * and height and centres it on screen.
 */
package pts.PhoneGap.namespace_zyw2673.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import pts.PhoneGap.namespace_zyw2673.R;

/**
 * 显示大图的对话框,布局里的ImageView id为image_dialog
 */
public class ImageDialog extends Dialog {

	/**
	 * @param width 对话框宽度,可以是ViewGroup.LayoutParams.MATCH_PARENT
	 * @param height 对话框高度
	 * @param theme 对话框样式
	 */
	public ImageDialog(Context context, int width, int height, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_image);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.CENTER;
		// Changes to the params take effect only once they are written back with setAttributes.
		window.setAttributes(params);
	}
}
