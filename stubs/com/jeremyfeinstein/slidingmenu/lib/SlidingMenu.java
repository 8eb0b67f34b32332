/*
 * Stand-in for the SlidingMenu library's menu view (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu),
 * which is not served. A FrameLayout holding the content and, above it at the side given by the
 * mode, the behind view (the menu) with its shadow; the menu is hidden until shown. Only what
 * MainActivity and SlidingFragmentActivity call; no sliding by touch.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	/** Modes: the side the menu is on. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final FrameLayout mContent;
	private final FrameLayout mBehind;
	private final View mShadow;
	private final LinearLayout mMenu;

	private int mMode = LEFT;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mTouchModeAbove;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		mBehind = new FrameLayout(context);
		mShadow = new View(context);
		mMenu = new LinearLayout(context);
		mMenu.setOrientation(LinearLayout.HORIZONTAL);
		mMenu.setVisibility(View.GONE);
		addView(mContent, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mMenu);
		layoutMenu();
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// No check on the mode here: any value but RIGHT gives a left menu, where the library
		// throws IllegalStateException for a mode other than its LEFT, RIGHT or LEFT_RIGHT.
		mMode = mode;
		layoutMenu();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		layoutMenu();
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	/** The width of content left uncovered beside the open menu. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		layoutMenu();
	}

	/** How much the content fades while the menu is open (0: not at all, 1: fully). */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Kept as given: this stand-in opens the menu only through its methods, never by touch. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		mMenu.setVisibility(View.VISIBLE);
		// The library fades the menu as it slides open; this stub dims the content instead, at
		// once.
		mContent.setAlpha(1f - mFadeDegree);
	}

	public void showContent() {
		mMenu.setVisibility(View.GONE);
		mContent.setAlpha(1f);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** The menu covers all but the behind offset, its shadow on the side facing the content. */
	private void layoutMenu() {
		mMenu.removeAllViews();
		FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(
				mShadowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams behindParams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
		if (mMode == RIGHT) {
			menuParams.leftMargin = mBehindOffset - mShadowWidth;
			mMenu.addView(mShadow, shadowParams);
			mMenu.addView(mBehind, behindParams);
		} else {
			menuParams.rightMargin = mBehindOffset - mShadowWidth;
			mMenu.addView(mBehind, behindParams);
			mMenu.addView(mShadow, shadowParams);
		}
		mMenu.setLayoutParams(menuParams);
	}
}
