/*
 * Keeps the activity in sticky immersive full screen. It applies the flags at start and on resume,
 * then every hideDelayTime milliseconds through a runnable that reposts itself while
 * continueHideNavigation is true. endNavHideTimer stops the loop only by clearing that flag: the
 * next scheduled run sees false and does not post again. The flags are rewritten only when the
 * decor view's visibility differs from the target value.
 */
package com.zero.manager.immersion;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;

public class ImmersionManager extends BaseManager {


	private static Handler mHandle = new Handler();
	/**
	 * Delay in milliseconds between repeated hide passes; 3000 gives one check every three
	 * seconds.
	 */
	private int hideDelayTime = 3000;
	private boolean enableImmersionModel = true;

	private boolean continueHideNavigation = true;

	// LOW_PROFILE | HIDE_NAVIGATION | FULLSCREEN | LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN
	private int baseFullScreenModel = 1799;

	/**
	 * The base flags above plus IMMERSIVE_STICKY: 0x1707, or 5895.
	 */
	private int ImmersionModel = baseFullScreenModel | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // 粘性全屏

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (continueHideNavigation) {
					// The next pass is posted before the work runs, so the loop continues even if
					// hideNavigation throws.
					mHandle.postDelayed(this, hideDelayTime);
					hideNavigation();
				}
			} catch (Exception e) {
			}

		}
	};

	@Override
	public void start(Bundle bundle) {
		hideNavigation();
		startNavHideTimer();
	}

	@Override
	public void onResume() {
		hideNavigation();
	}
	
	

	private boolean isEnableImeersionModel() {
		// IMMERSIVE_STICKY needs API 19 (KitKat), so older devices are skipped even when the
		// feature is enabled.
		if (enableImmersionModel && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			return true;
		else
			return false;
	}

	private Boolean inImmersionModel() {
		// This is an exact comparison, so any extra or missing visibility bit, such as the system
		// restoring the navigation bar, counts as leaving the mode and triggers a reapply.
		return (UnityPlayer.currentActivity.getWindow().getDecorView()
				.getSystemUiVisibility() == ImmersionModel);

	}

	public void setEnableImeersionModel(boolean enable) {
		enableImmersionModel = enable;
	}

	private void hideActionBar() {
		ActionBar bar = UnityPlayer.currentActivity.getActionBar();
		bar.hide();
	}

	/**
	 * 隐藏虚拟按键，并且全屏
	 */
	public void hideNavigation() {
		try {
			if (isEnableImeersionModel()) {
				// Skipping when the flags already match avoids resetting them and hiding the
				// action bar on every timer tick.
				if (!inImmersionModel()) {
					UnityPlayer.currentActivity.getWindow().getDecorView()
							.setSystemUiVisibility(ImmersionModel);
					hideActionBar();
				}
			} 
		} catch (Exception e) {
		}
	}

	/**
	 * 开始过几秒后开始隐藏虚拟按键的定时器
	 */
	public void startNavHideTimer() {
		// The flag is set again here so the loop can restart after endNavHideTimer.
		continueHideNavigation = true;
		mHandle.postDelayed(runnable, hideDelayTime);
	}

	/**
	 * 结束隐藏虚拟按键定时器
	 */
	public void endNavHideTimer() {
		continueHideNavigation = false;
	}
}
