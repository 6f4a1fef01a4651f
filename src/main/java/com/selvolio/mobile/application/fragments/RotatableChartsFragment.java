/*
 * Turns raw device tilt from the orientation sensor into coarse screen orientations and reports
 * each change to subclasses through the abstract onOrientationChanged. onCreate reads a
 * force-landscape flag from the arguments and builds the listener only when the charts-landscape
 * preference allows it or landscape is forced. onResume enables the listener and onPause disables
 * it. The listener classifies each reading with the home activity's helpers, stores the matching
 * ActivityInfo constant in the orientation field, and calls the callback only when that stored
 * value differs from the one before.
 */
package com.selvolio.mobile.application.fragments;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.selvolio.mobile.application.PreferenceManager;

public abstract class RotatableChartsFragment extends HomeFragment
{
	/**
	 * Stays null when landscape is neither allowed nor forced, so onPause and onResume then do
	 * nothing.
	 */
	private OrientationEventListener orientationEventListener = null;
	/**
	 * Configuration.ORIENTATION_PORTRAIT and ActivityInfo.SCREEN_ORIENTATION_PORTRAIT are both 1,
	 * so isPortrait() is true before any reading and a first portrait reading fires no callback.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * When true, portrait readings are never stored, so once landscape is reached the fragment
	 * stays landscape.
	 */
	private boolean forceLandscape = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null)
		{
			// Force the landscape.
			forceLandscape = getArguments().getBoolean("WFATC_BUNDLE_FORCE_LANDSCAPE", false);
		}

		// Keeps a single listener per fragment if onCreate runs again.
		if (orientationEventListener == null)
		{
			if (PreferenceManager.isChartsLandscapeAllowed() || forceLandscape)
			{
				orientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL)
				{
					@Override
					public void onOrientationChanged(int orientation)
					{
						if (orientation == ORIENTATION_UNKNOWN)
						{
							// Ignore the unknown orientation.
							return;
						}

						// The first matching branch wins, and each branch also needs the stored
						// value to differ. For example, with LANDSCAPE stored, a further landscape
						// reading matches no branch and fires nothing.
						boolean isOrientationChanged = false;
						if (getHomeActivity().isLandscape(orientation) && RotatableChartsFragment.this.orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						{
							RotatableChartsFragment.this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							isOrientationChanged = true;
						}
						else if (getHomeActivity().isReverseLandscape(orientation) && RotatableChartsFragment.this.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
						{
							RotatableChartsFragment.this.orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							isOrientationChanged = true;
						}
						else if (getHomeActivity().isPortrait(orientation) && RotatableChartsFragment.this.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !forceLandscape)
						{
							// This branch and the reverse-portrait one are skipped while landscape
							// is forced.
							RotatableChartsFragment.this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							isOrientationChanged = true;
						}
						else if (getHomeActivity().isReversePortrait(orientation) && RotatableChartsFragment.this.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT && !forceLandscape)
						{
							RotatableChartsFragment.this.orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
							isOrientationChanged = true;
						}

						if (isOrientationChanged)
						{
							// Passes the ActivityInfo constant, not the raw degrees.
							RotatableChartsFragment.this.onOrientationChanged(RotatableChartsFragment.this.orientation);
						}
					}
				};
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (orientationEventListener != null)
		{
			orientationEventListener.disable();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// On a device without a usable sensor the listener is never enabled, while onPause still
		// calls disable on it.
		if (orientationEventListener != null && orientationEventListener.canDetectOrientation())
		{
			orientationEventListener.enable();
		}
	}

	/**
	 * Determines whether it is landscape now.
	 * 
	 * @return {@code true} if the current orientation is landscape, otherwise
	 *         {@code false}.
	 */
	protected boolean isLandscape()
	{
		return this.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || this.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}

	/**
	 * Determines whether it is portrait now.
	 * 
	 * @return {@code true} if the current orientation is portrait, otherwise
	 *         {@code false}.
	 */
	protected boolean isPortrait()
	{
		return this.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || this.orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	}

	/**
	 * The callback method when the screen orientation is changed.
	 * 
	 * @param orientation
	 *            The new orientation.
	 */
	public abstract void onOrientationChanged(int orientation);
}
