/*
 * A banner that cycles ImageViews in a ViewFlipper every 4 seconds, with a row of dot indicators
 * at the bottom right. The highlighted dot follows the flipper only through the start callbacks of
 * the two incoming animations: the left-in animation steps curPos back and the right-in animation
 * steps it forward. Horizontal swipes of at least 7 px move to the previous or next image, and
 * shorter releases are reported as a click on the current view.
 */
package pts.PhoneGap.namespace_zyw2673.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.List;

import pts.PhoneGap.namespace_zyw2673.R;

/**
 * 自定义滑动广告控件
 * 
 */
public class ScrollImageView extends RelativeLayout {
	/** 变幻元素 **/
	private ViewFlipper viewFlipper;
	/** 动画 **/
	private Animation anim_left_in, anim_left_out, anim_right_in,
			anim_right_out;
	// 图片指示

	private LinearLayout linear_pointers; // 指示器
	private ShapeDrawable unselect_drawable;// 未选择指示器样式
	private ShapeDrawable selected_drawable; // 选择指示器样式
	/**
	 * Used to scale the dot size by the screen's scaled density.
	 */
	private DisplayMetrics displayMetrics;

	public ScrollImageView(Context context) {
		super(context);
		initView(context);
	}

	public ScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ScrollImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// The dots and animations are built first because the flipper setup below uses the
		// animations, and their callbacks use the dot row.
		displayMetrics = getContext().getResources().getDisplayMetrics();
		initPointers(); // 点位图片样式
		initAnim(); // 动画初始化
		// 初始化图片ViewFlipper
		this.viewFlipper = new ViewFlipper(getContext());
		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		this.viewFlipper.setId(1);
		this.viewFlipper.setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
		this.viewFlipper.setFlipInterval(4000); // 播放间隔4秒
		this.viewFlipper.setInAnimation(this.anim_right_in); // 动画
		this.viewFlipper.setOutAnimation(this.anim_left_out);
		// Automatic flips use anim_right_in, so each one moves the highlighted dot forward.
		this.viewFlipper.setAutoStart(true);
		this.viewFlipper.setOnTouchListener(new PosterTouchLister());
		this.addView(viewFlipper, vp);

		// The dot row is added after the flipper, so it is drawn on top of the images at the
		// bottom right.
		linear_pointers = new LinearLayout(getContext());
		linear_pointers.setPadding(0, 0, 10, 10);
		linear_pointers.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		this.addView(linear_pointers, lps);
		
	}

	
	
	/**
	 * Both dots are filled ovals. There is one drawable instance for each state, and every dot
	 * view shares it.
	 */
	private void initPointers() {
		OvalShape ov_selected_drawable = new OvalShape();
		OvalShape ov_unselect_drawable = new OvalShape();
		selected_drawable = new ShapeDrawable(ov_selected_drawable);
		unselect_drawable = new ShapeDrawable(ov_unselect_drawable);
		selected_drawable.getPaint().setStyle(Paint.Style.FILL);
		selected_drawable.getPaint().setColor(Color.parseColor("#ffffff"));

		unselect_drawable.getPaint().setStyle(Paint.Style.FILL);
		unselect_drawable.getPaint().setColor(Color.parseColor("#b0ffffff"));
		
	}
	
	/**
	 * Because the drawables are shared, every dot in this state picks up the new color the next
	 * time it draws.
	 */
	public void setSelectedDrawableColor(int selectColor){
		selected_drawable.getPaint().setColor(selectColor);
	}
	
	public void setUnSelectDrawableColor(int unselectColor){
		unselect_drawable.getPaint().setColor(unselectColor);
	}
	

	/**
	 * 初始化动画组件
	 */
	private void initAnim() {
		//取得静态动画
		this.anim_left_in = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_in_left);
		this.anim_left_out = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_out_left);
		this.anim_right_in = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_in_right);
		this.anim_right_out = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_out_right);

		anim_left_in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// With a single dot nothing changes. Example of the wrap: with 3 dots and curPos
				// 0, curPos becomes -1 and then wraps to 2.
				if (linear_pointers.getChildCount() > 1) {
					((ImageView) linear_pointers.getChildAt(curPos))
							.setBackgroundDrawable(unselect_drawable); // 未选中图片
					curPos--;

					if (curPos < 0) {
						curPos = linear_pointers.getChildCount() - 1;
					}

					((ImageView) linear_pointers.getChildAt(curPos))
							.setBackgroundDrawable(selected_drawable); // 选中图片
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		anim_right_in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (linear_pointers.getChildCount() > 1) {
					((ImageView) linear_pointers.getChildAt(curPos))
							.setBackgroundDrawable(unselect_drawable);
					// Example of the wrap: with 3 dots and curPos 2, curPos becomes 3 and then
					// wraps to 0.
					curPos++;
					if (curPos > linear_pointers.getChildCount() - 1) {
						curPos = 0;
					}
					((ImageView) linear_pointers.getChildAt(curPos))
							.setBackgroundDrawable(selected_drawable);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}
	
	/**
	 * Index of the highlighted dot; it is kept in step with the flipper only through the animation
	 * start callbacks.
	 */
	private int curPos=0;

	/**
	 * 添加数据
	 * @param list
	 */
	public void addData(List<ImageView> list) {
		// A null or empty list leaves the control unchanged.
		if (list == null || list.size() <= 0) {
			return;
		}
		// Dots are square, 8 times the scaled density; for example, density 2 gives 16 px. The
		// right margin of 8 is in raw pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * displayMetrics.scaledDensity), (int) (8 * displayMetrics.scaledDensity));
		lp.rightMargin=8;
		for (int i = 0; i < list.size(); i++) {
			// Each image goes into the flipper, paired with one dot; the first dot starts
			// highlighted.
			this.viewFlipper.addView(list.get(i));
			ImageView img_pointer = new ImageView(getContext());
			img_pointer.setLayoutParams(lp);
			img_pointer.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (i == 0) {
				img_pointer.setBackgroundDrawable(selected_drawable);
			} else {
				img_pointer.setBackgroundDrawable(unselect_drawable);
			}

			linear_pointers.addView(img_pointer);

		}

		curPos=0;
	}
	
	private class PosterTouchLister implements View.OnTouchListener {
		private PointF startF = new PointF();
		private PointF endF = new PointF();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				startF.x = event.getX();
				startF.y = event.getY();
				// A press claims the gesture from the parent until the release or a mostly
				// vertical move.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			}
			case MotionEvent.ACTION_UP: {
				endF.x = event.getX();
				endF.y = event.getY();
				// 滑动阈值为7【不能过于敏感，不容易触发点击】
				final float xDistance = startF.x - endF.x;
				if (xDistance <= -7) { // 向右滑动为上一张
					// The temporary left-in animation makes its listener step the dot back.
					// Afterwards the right-in and left-out animations are restored so that later
					// automatic flips go forward; stopping and starting restarts the flip timer.
					if (((ViewFlipper) v).getChildCount() > 1) {
						((ViewFlipper) v).stopFlipping();
						((ViewFlipper) v).setInAnimation(anim_left_in);
						((ViewFlipper) v).setOutAnimation(anim_right_out);
						((ViewFlipper) v).showPrevious();
						((ViewFlipper) v).startFlipping();
						((ViewFlipper) v).setInAnimation(anim_right_in);
						((ViewFlipper) v).setOutAnimation(anim_left_out);
						((ViewFlipper) v).setAutoStart(true);

					}
				} else if (xDistance >= 7) { // 向左滑动为下一张
					// A leftward swipe uses the same animations as automatic flips, so the dot
					// steps forward.
					if (((ViewFlipper) v).getChildCount() > 1) {
						((ViewFlipper) v).stopFlipping();
						((ViewFlipper) v).setInAnimation(anim_right_in);
						((ViewFlipper) v).setOutAnimation(anim_left_out);
						((ViewFlipper) v).showNext();
						((ViewFlipper) v).startFlipping();
						((ViewFlipper) v).setAutoStart(true);
					}
				} else if (Math.abs(xDistance) < 7) {
					// 如果没有触发滑动，则响应点击事件
					if (mItemClickListener != null) {
						// Any release that moved less than 7 px reports the flipper's current
						// child, if a listener is set.
						mItemClickListener
								.onCurrentClick(((ViewFlipper) v).getCurrentView());
					}
				}
				v.getParent()
						.requestDisallowInterceptTouchEvent(false);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				endF.x = event.getX();
				endF.y = event.getY();
				
				// Gives the gesture back to the parent whenever the vertical movement so far is at
				// least as large as the horizontal movement.
				if(Math.abs(startF.x - endF.x) > Math.abs(startF.y - endF.y)){
					v.getParent().requestDisallowInterceptTouchEvent  (true);
				}else{
					v.getParent().requestDisallowInterceptTouchEvent  (false);
				}
				
				break;
			}
			}
			// Consuming every event keeps the down, move and up events coming to this listener.
			return true;
		}

	}

	/**
	 * Null until setCurrentClickListener is called; taps are ignored while it is null.
	 */
	private CurrentItemClickListener mItemClickListener;

	public void setCurrentClickListener(CurrentItemClickListener l) {
		mItemClickListener = l;
	}

	// 点击事件
	public interface CurrentItemClickListener {
		/**
		 * 返回当前被点击的view
		 * 
		 * @param currentView
		 */
		void onCurrentClick(View currentView);
	}
}
