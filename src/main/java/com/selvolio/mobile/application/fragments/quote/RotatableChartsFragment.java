/*
 * Base for chart screens that follow device rotation. When charts landscape is allowed in
 * preferences or the arguments force it, a sensor listener maps each raw angle to one of four
 * orientations and calls onOrientationChanged only when that orientation differs from the stored
 * one. The listener is enabled in onResume and disabled in onPause; with force landscape the
 * portrait angles are ignored.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.fragments.HomeFragment;

/**
 * 横屏基础类
 * 
 */
public  abstract class RotatableChartsFragment extends HomeFragment {

	/**
	 * Stays null when neither preferences nor arguments allow rotation, and then onResume and
	 * onPause do nothing.
	 */
	private OrientationEventListener orientationEventListener = null;
	/**
	 * Starts as portrait and is updated only by the listener; isLandscape and isPortrait read it.
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * Read from the arguments in onCreate; false when there are none.
	 */
	private boolean forceLandscape = false;
	/**
	 * 屏幕方向改变时回调
	 */
	public abstract void onOrientationChanged(int orientation);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			forceLandscape = getArguments().getBoolean("WFATC_BUNDLE_FORCE_LANDSCAPE", false);
		}
		// Built only once, even if onCreate runs again on the same instance.
		if (orientationEventListener == null  && 
				(PreferenceManager.isChartsLandscapeAllowed() || forceLandscape)) {
			orientationEventListener = new OrientationEventListener(getActivity(),SensorManager.SENSOR_DELAY_NORMAL) {
				@Override
				public void onOrientationChanged(int angle) {
	                // 程序传感器旋转角度
	                if (angle == OrientationEventListener.ORIENTATION_UNKNOWN)
	                     return;
	                   // The checks run in order and the first one that matches a new orientation
	                   // wins; an angle mapped to the orientation already stored fires no
	                   // callback.
	                   boolean changed = false;
	                   if (getHomeActivity().isLandscape(angle) && orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
	                	   changed = true;
	                	   orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	                   } else if (getHomeActivity().isReverseLandscape(angle) && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
	                	   changed = true;
	                	   orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;	                   
	                   } else if (getHomeActivity().isPortrait(angle) && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !forceLandscape) {
	                	   changed = true;
	                	   orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	                   } else if (getHomeActivity().isReversePortrait(angle) && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT && !forceLandscape) {
	                	   changed = true;
	                	   orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	                   }
	                   
	                   if (changed) {
	                	   RotatableChartsFragment.this.onOrientationChanged(orientation);
	                   }
				}
			};
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On a device that cannot detect orientation the listener is never enabled.
		if (orientationEventListener == null || !orientationEventListener.canDetectOrientation()) {
			return;
		}

		orientationEventListener.enable();
	}
	
	protected boolean isLandscape() {
		// True for either landscape direction.
		return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}
	
	protected boolean isPortrait() {
		return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	}
	

}
