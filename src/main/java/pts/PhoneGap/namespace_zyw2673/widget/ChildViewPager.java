/*
 * A ViewPager meant to sit inside another scrolling parent. It takes every touch away from its own
 * children and stops the parent from intercepting while the drag is mostly horizontal. It hands
 * mostly vertical drags back to the parent, and reports a release at the exact press point to a
 * registered single-touch listener.
 */
package pts.PhoneGap.namespace_zyw2673.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

	PointF downP = new PointF();
	PointF curP = new PointF();

	OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	PointF startP = new PointF();
	PointF endP = new PointF();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {

		// Returning true routes every event to onTouchEvent below, so the pages' child views never
		// get touches directly.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		boolean result = false;
		curP.x = evt.getX();
		curP.y = evt.getY();

		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = evt.getX();
			downP.y = evt.getY();
			// 记录按下时候的坐标
			// 切记不可用 downP = curP ，这样在改变curP的时候，downP也会改变
			// 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰

			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (evt.getAction() == MotionEvent.ACTION_MOVE) {
			// For example, a move of 30 px across and 10 px down keeps the gesture here. A move of
			// 10 px across and 30 px down hands it back to the parent and returns false without
			// paging.
			if (Math.abs(curP.x - downP.x) > Math.abs(curP.y - downP.y)) {
				// 横向距离大于纵向距离时，不让父容器拦截触摸事件
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {

				// 恢复父控件的触摸事件
				getParent().requestDisallowInterceptTouchEvent(false);

				return result;
			}

		}

		// Counts as a single touch only when the up coordinates equal the down coordinates
		// exactly; in that case super.onTouchEvent does not see the up event.
		if (evt.getAction() == MotionEvent.ACTION_UP && downP.x == curP.x && downP.y == curP.y) {
			onSingleTouch();
			result = true;
		} else {
			result = super.onTouchEvent(evt);
		}

		return result;
	}

	// 声明 ；响应OnSingleTouchListener
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	public void onSingleTouch() {
		if (onSingleTouchListener!=null) {
			Log.e("ChildViewPager", "----singletouch------");
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

}
