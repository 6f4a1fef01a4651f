package com.selvolio.mobile.application.fragments;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.fragments.quote.QuoteBaseFragment;

/**
 * 
 * The base rotatable fragment.
 * <p>
 * Subclass should override {@link #onOrientationChanged(int)} and return a
 * task. The listener is enabled when the fragment is resumed and disabled
 * when it is paused.
 * </p>
 * 
 */
public abstract class RotatableFragment extends QuoteBaseFragment
{
	/**
	 * Built at most once per instance, so it survives view re-creation.
	 */
	private OrientationEventListener orientationEventListener = null;
	/**
	 * UNSPECIFIED matches none of the four orientations, so the first recognised reading always
	 * triggers the callback.
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private boolean forceLandscape = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Re-read on every view creation, but the listener is not rebuilt. Whether a listener
		// exists depends on the value at the first onCreateView call.
		if (getArguments() != null)
		{
			// Force the landscape.
			forceLandscape = getArguments().getBoolean("WFATC_BUNDLE_FORCE_LANDSCAPE", false);
		}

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

						boolean isOrientationChanged = false;
						// Only a change from the stored orientation calls back. With
						// forceLandscape, portrait readings are ignored and the last landscape
						// value stays.
						if (getHomeActivity().isLandscape(orientation) && RotatableFragment.this.orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						{
							RotatableFragment.this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							isOrientationChanged = true;
						}
						else if (getHomeActivity().isReverseLandscape(orientation) && RotatableFragment.this.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
						{
							RotatableFragment.this.orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							isOrientationChanged = true;
						}
						else if (getHomeActivity().isPortrait(orientation) && RotatableFragment.this.orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !forceLandscape)
						{
							RotatableFragment.this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							isOrientationChanged = true;
						}
						else if (getHomeActivity().isReversePortrait(orientation) && RotatableFragment.this.orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT && !forceLandscape)
						{
							RotatableFragment.this.orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
							isOrientationChanged = true;
						}

						if (isOrientationChanged)
						{
							// The stored orientation is already updated before the subclass is
							// asked. A null task means no further action.
							Task task = RotatableFragment.this.onOrientationChanged(RotatableFragment.this.orientation);
							if (task == null)
							{
								return;
							}

							// The listener stays disabled until the next onResume enables it
							// again.
							if (task.isDisableListener())
							{
								orientationEventListener.disable();
							}

							// Runs synchronously on the sensor callback, after the listener has
							// been disabled if that was requested.
							if (task.getRunnable() != null)
							{
								task.getRunnable().run();
							}
						}
					}
				};
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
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
		// Enabled only when the device can report orientation. onPause always disables it.
		if (orientationEventListener != null && orientationEventListener.canDetectOrientation())
		{
			orientationEventListener.enable();
		}
	}

	/**
	 * The callback method when the screen orientation is changed.
	 * <p>
	 * Override the method to specify what actions to perform.
	 * </p>
	 * 
	 * @param orientation
	 *            The new orientation.
	 * @return A task that contains the instruction from the class that extends
	 *         {@link RotatableFragment}.
	 * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE
	 * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_PORTRAIT
	 * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_REVERSE_LANDSCAPE
	 * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_REVERSE_PORTRAIT
	 */
	public Task onOrientationChanged(int orientation)
	{
		// Subclasses that do not override this get no extra actions, and the listener stays
		// enabled.
		return null;
	}

	/**
	 * The task that specifies the actions, e.g. disable the listener, run a
	 * runnable, for the fragment.
	 * 
	 * 
	 */
	public static class Task
	{
		/**
		 * Defaults: keep the listener enabled and run nothing.
		 */
		private boolean disableListener = false;
		private Runnable runnable = null;

		/**
		 * Whether the fragment wants to disable the listener after calling
		 * {@link RotatableFragment#onOrientationChanged(int)}.
		 * 
		 * @return {@code true} if the fragment wants to disable the listener
		 *         after calling
		 *         {@link RotatableFragment#onOrientationChanged(int)}.
		 */
		public boolean isDisableListener()
		{
			return disableListener;
		}

		/**
		 * Sets whether to prevent the listener from being triggered after
		 * calling {@link RotatableFragment#onOrientationChanged(int)}.
		 * 
		 * @param disableListener
		 *            {@code true} to prevent the listener from being triggered,
		 *            otherwise {@code false}.
		 */
		public void setDisableListener(boolean disableListener)
		{
			this.disableListener = disableListener;
		}

		/**
		 * Gets the runnable that specifies additional actions that will be
		 * executed after calling
		 * {@link RotatableFragment#onOrientationChanged(int)}.
		 * 
		 * @return The runnable to execute.
		 */
		public Runnable getRunnable()
		{
			return runnable;
		}

		/**
		 * Sets the runnable that will be executed after calling
		 * {@link RotatableFragment#onOrientationChanged(int)}.
		 * 
		 * @param runnable
		 *            The runnable to execute.
		 */
		public void setRunnable(Runnable runnable)
		{
			this.runnable = runnable;
		}
	}
}
