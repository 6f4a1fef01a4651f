/*
 * Base class for the app's screens. It starts crash reporting on create, loads the rotation ranges
 * that sort a device angle into portrait, landscape or their reverses, and offers helpers to lock
 * orientation and to show confirm, alert and progress dialogs. BaseFragment instances report their
 * lifecycle through the FragmentListener callbacks: onResume records the fragment as current and
 * onDestroy clears it. onBackPressed lets that fragment consume Back before the activity either
 * asks to confirm exit or finishes. exit logs the TradeSession singleton out before finishing.
 */
package com.selvolio.mobile.application.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Configuration;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.BaseFragment;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.application.support.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity implements BaseFragment.FragmentListener {

	/**
	 * Default rotation bounds in degrees, used when the matching integer resource is 0. Portrait
	 * wraps past 360: its max of 405 is compared against rotation + 360, so it covers angles just
	 * above 315 and just below 45.
	 */
	public static final int MIN_LANDSCAPE_ROTATION = 225;
	public static final int MAX_LANDSCAPE_ROTATION = 315;
	public static final int MIN_REVERSE_LANDSCAPE_ROTATION = 45;
	public static final int MAX_REVERSE_LANDSCAPE_ROTATION = 135;
	public static final int MIN_PORTRAIT_ROTATION = 315;
	public static final int MAX_PORTRAIT_ROTATION = 405;
	public static final int MIN_REVERSE_PORTRAIT_ROTATION = 135;
	public static final int MAX_REVERSE_PORTRAIT_ROTATION = 225;

	/**
	 * These values equal the platform's ActivityInfo orientation codes, so they go straight to
	 * setRequestedOrientation and compare directly with getRequestedOrientation.
	 */
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	public static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;
	public static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
	
	/**
	 * Assigned once, when the class is initialized, from the application's id generator.
	 * onCreateDialog, showProgressDialog and dismissProgressDialog all key on it.
	 */
	public static final int DIALOG_WAITING = WfatcApplication.getInstance().generateId();
	
	/**
	 * Active bounds, filled by loadRotationConfig during onCreate; until then every bound is 0.
	 */
	private int minLandscapeRotation = 0;
	private int maxLandscapeRotation = 0;
	private int minReverseLandscapeRotation = 0;
	private int maxReverseLandscapeRotation = 0;
	private int minPortraitRotation = 0;
	private int maxPortraitRotation = 0;
	private int minReversePortraitRotation = 0;
	private int maxReversePortraitRotation = 0;

	/**
	 * The managed waiting dialog, kept once onCreateDialog builds it so that the show and dismiss
	 * helpers can check isShowing.
	 */
	private ProgressDialog progressDialog;
	
	public void showGuide(int dialogWidth) {}
	
	/**
	 * Subclasses return true to make Back ask before exiting; the default finishes straight away.
	 */
	public boolean showExitConfirm() {
		return false;
	}
	
	public void onBackPressed() {
		// fragment is the last BaseFragment to report onResume. If it returns true it has handled
		// Back and nothing else happens here.
		if (null == fragment || !fragment.onBackPressed()) {
			if (this.showExitConfirm()) {
				this.confirmExit();
			} else {
				this.finish();
			}
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Crash reporting starts for each subclass that calls super.onCreate.
		Crashlytics.start(this);
		
		this.loadRotationConfig();
	}
	
	protected Dialog onCreateDialog(int id)
	{
		// The platform calls this only the first time an id is shown through showDialog and then
		// reuses the dialog, so progressDialog is set once per activity instance. The dialog can
		// be cancelled by Back or by an outside touch.
		if (id == DIALOG_WAITING) 
		{
			ProgressDialog dialog = new ProgressDialog(this);

			dialog.setMessage(getResources().getString(R.string.dialog_waiting));
			dialog.setIndeterminate(true);
			dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.shape_indeterminate));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			progressDialog = dialog;
			
			return dialog;
		}
		return super.onCreateDialog(id);
	}
	
	public void exit() {
		// Logs the trade session out before finishing, so leaving through the confirm dialog ends
		// the session as well as the screen.
		TradeSession.getInstance().logout();
		this.finish();
	}

	/**
	 * Each bound is read from an integer resource. A resource value of 0 counts as unset and falls
	 * back to the class default, so 0 itself can never be configured as a bound.
	 */
	private void loadRotationConfig() {
		this.minLandscapeRotation = this.getResources().getInteger(R.integer.landscape_min_rotation);
		if (0 == this.minLandscapeRotation) {
			this.minLandscapeRotation = BaseActivity.MIN_LANDSCAPE_ROTATION;
		}
		this.maxLandscapeRotation = this.getResources().getInteger(R.integer.landscape_max_rotation);
		if (0 == this.maxLandscapeRotation) {
			this.maxLandscapeRotation = BaseActivity.MAX_LANDSCAPE_ROTATION;
		}
		this.minReverseLandscapeRotation = this.getResources().getInteger(R.integer.reverse_landcape_min_rotation);
		if (0 == this.minReverseLandscapeRotation) {
			this.minReverseLandscapeRotation = BaseActivity.MIN_REVERSE_LANDSCAPE_ROTATION;
		}
		this.maxReverseLandscapeRotation = this.getResources().getInteger(R.integer.reverse_landscape_max_rotation);
		if (0 == this.maxReverseLandscapeRotation) {
			this.maxReverseLandscapeRotation = BaseActivity.MAX_REVERSE_LANDSCAPE_ROTATION;
		}
		this.minPortraitRotation = this.getResources().getInteger(R.integer.portrait_min_rotation);
		if (0 == this.minPortraitRotation) {
			this.minPortraitRotation = BaseActivity.MIN_PORTRAIT_ROTATION;
		}
		this.maxPortraitRotation = this.getResources().getInteger(R.integer.portrait_max_rotation);
		if (0 == this.maxPortraitRotation) {
			this.maxPortraitRotation = BaseActivity.MAX_PORTRAIT_ROTATION;
		}
		this.minReversePortraitRotation = this.getResources().getInteger(R.integer.reverse_portrait_min_rotation);
		if (0 == this.minReversePortraitRotation) {
			this.minReversePortraitRotation = BaseActivity.MIN_REVERSE_PORTRAIT_ROTATION;
		}
		this.maxReversePortraitRotation = this.getResources().getInteger(R.integer.reverse_portrait_max_rotation);
		if (0 == this.maxReversePortraitRotation) {
			this.maxReversePortraitRotation = BaseActivity.MAX_REVERSE_PORTRAIT_ROTATION;
		}
	}

	public void showProgressDialog() {
		try {
			// Shows the dialog only if it was never built or is hidden, so repeated calls while it
			// is up do nothing. Any exception thrown while showing is printed and not rethrown.
			if (null == this.progressDialog || !this.progressDialog.isShowing()) {
				this.showDialog(DIALOG_WAITING);
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	public void dismissProgressDialog() {
		// dismissDialog throws for an id that was never shown, so the check lets callers invoke
		// this when no dialog is up.
		if (null != this.progressDialog && this.progressDialog.isShowing()) {
			this.dismissDialog(DIALOG_WAITING);
		}
	}

	/**
	 * Each force method requests its orientation only when the current request differs, so
	 * repeated calls add no new request.
	 */
	public void forcePortrait() {
		if (this.getRequestedOrientation() != SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	public void forceReversePortrait() {
		if (this.getRequestedOrientation() != SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
			this.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
	}
	
	public void forceReverseLandscape() {
		if (this.getRequestedOrientation() != SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			this.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
	}
	
	public void forceLandscape() {
		if (this.getRequestedOrientation() != SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * These read the requested orientation, not the physical one, so they report what a force
	 * method last set or what the manifest declared.
	 */
	public boolean isLandscape() {
		return this.getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE;
	}
	
	public boolean isPortrait() {
		return this.getRequestedOrientation() == SCREEN_ORIENTATION_PORTRAIT;
	}
	public boolean isReverseLandscape() {
		return this.getRequestedOrientation() == SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}
	
	public boolean isReversePortrait() {
		return this.getRequestedOrientation() == SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	}
	
	
	/**
	 * Bounds are exclusive: with the defaults, 226 to 314 count as landscape, while 225 and 315 do
	 * not.
	 */
	public boolean isLandscape(int rotation) {
		return rotation > BaseActivity.this.minLandscapeRotation
				&& rotation < BaseActivity.this.maxLandscapeRotation;
	}
	
	/**
	 * Portrait spans the 0/360 boundary, so it takes two tests: with the defaults, 30 passes
	 * because 390 < 405, and 320 passes because it is above 315.
	 */
	public boolean isPortrait(int rotation){
		return (rotation > 0 && rotation + 360 < BaseActivity.this.maxPortraitRotation) || 
				(rotation > BaseActivity.this.minPortraitRotation);
	}

	/**
	 * With the defaults, 46 to 134 count as reverse landscape.
	 */
	public boolean isReverseLandscape(int rotation) {
		return rotation > BaseActivity.this.minReverseLandscapeRotation
				&& rotation < BaseActivity.this.maxReverseLandscapeRotation;
	}
	
	/**
	 * With the defaults, 136 to 224 count as reverse portrait.
	 */
	public boolean isReversePortrait(int rotation) {
		return rotation > BaseActivity.this.minReversePortraitRotation
				&& rotation < BaseActivity.this.maxReversePortraitRotation;
	}

	
	
	/**
	 * Cancelable, so Back or No leave the activity running; only Yes calls exit, which logs out
	 * and finishes.
	 */
	private void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(R.string.dialog_title_exit_confirm);
		builder.setMessage(R.string.dialog_msg_exit_confirm);
		builder.setPositiveButton(R.string.dialog_yes, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BaseActivity.this.exit();
			}
		});
		builder.setNegativeButton(R.string.dialog_no, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	public void showConfirmMessage(int titleResourceId, int messageResourceId, final OnClickListener okListener, final OnClickListener cancelListener) {
		this.showConfirmMessage(
			this.getResources().getString(titleResourceId),
			this.getResources().getString(messageResourceId),
			okListener,
			cancelListener
			);
	}

	public void showConfirmMessage(int titleResourceId, int messageResourceId, final OnClickListener okListener) {
		this.showConfirmMessage(
			this.getResources().getString(titleResourceId),
			this.getResources().getString(messageResourceId),
			okListener,
			null
			);
	}
	
	public void showConfirmMessage(CharSequence title, CharSequence message, final OnClickListener okListener) {
		this.showConfirmMessage(title, message, okListener, null);
	}

	/**
	 * Not cancelable, so the user must press Yes or No. Each button runs its optional listener
	 * before dismissing, and a null listener just dismisses. The other showConfirmMessage
	 * overloads turn resource ids into strings or pass a null cancel listener, and all of them end
	 * here.
	 */
	public void showConfirmMessage(
		final CharSequence title,
		final CharSequence message,
		final OnClickListener okListener,
		final OnClickListener cancelListener
	) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
    	builder.setCancelable(false);
    	builder.setMessage(message);
    	builder.setTitle(title);
    	builder.setPositiveButton(R.string.dialog_yes, new OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			if (null != okListener) {
    				okListener.onClick(dialog, which);
    			}
    			dialog.dismiss();
    		}
    	});
    	builder.setNegativeButton(R.string.dialog_no, new OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			if (null != cancelListener) {
    				cancelListener.onClick(dialog, which);
    			}
    			dialog.dismiss();
    		}
    	});
    	try{
    		builder.show();
    	}
    	catch (Exception ex){
    	}
	}
	
	/**
	 * The alert overloads default cancelable to true and resolve resource ids with getText, which
	 * keeps styled resource text. They all end in the four-argument CharSequence form.
	 */
	public void showAlertMessage(final CharSequence title, final CharSequence message, final OnCancelListener onCancelListener) {
		this.showAlertMessage(title, message, onCancelListener, true);
	}
	
	public void showAlertMessage(final CharSequence title, final CharSequence message, final OnCancelListener onCancelListener, final boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(cancelable);
		builder.setTitle(title);
		builder.setMessage(message);
		// OK calls cancel before dismiss, so onCancelListener fires for OK as well as for Back
		// when cancelable. Callers get one hook for each way the alert closes.
		builder.setPositiveButton(this.getResources().getString(R.string.dialog_ok), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		if (null != onCancelListener) {
			builder.setOnCancelListener(onCancelListener);
		}
		try{
    		builder.show();
    	}
    	catch (Exception ex){
    	}
	}
	
	public void showAlertMessage(final CharSequence title, final CharSequence message) {
		this.showAlertMessage(title, message, null);
	}
	
	public void showAlertMessage(final CharSequence title, final CharSequence message, final boolean cancelable) {
		this.showAlertMessage(title, message, null, cancelable);
	}
	
	public void showAlertMessage(final int titleResourceId, final int messageResourceId) {
		this.showAlertMessage(titleResourceId, messageResourceId, (DialogInterface.OnCancelListener)null);
	}
	
	public void showAlertMessage(final int titleResourceId, final int messageResourceId, final boolean cancelable) {
		this.showAlertMessage(titleResourceId, messageResourceId, null, cancelable);
	}
	
	public void showAlertMessage(final int titleResourceId, final int messageResourceId, final OnCancelListener onCancelListener) {
		this.showAlertMessage(this.getResources().getText(titleResourceId), this.getResources().getText(messageResourceId), onCancelListener);
	}
	
	public void showAlertMessage(final int titleResourceId, final int messageResourceId, final OnCancelListener onCancelListener, final boolean cancelable) {
		this.showAlertMessage(this.getResources().getText(titleResourceId), this.getResources().getText(messageResourceId), onCancelListener, cancelable);
	}
	
	/**
	 * A separate dialog shown directly, not through showDialog, so the DIALOG_WAITING helpers
	 * never touch it.
	 */
	private ProgressDialog indeterminateProgressDialog = null;
	
	public void showIndeterminateDialog(final int messageResourceId, final boolean cancelable) {
		// Any earlier instance is dismissed first, so only one is on screen and the field holds
		// the visible one.
		if (null != this.indeterminateProgressDialog) {
			this.indeterminateProgressDialog.dismiss();
		}
    	this.indeterminateProgressDialog = new ProgressDialog(this);
		this.indeterminateProgressDialog.setMessage(this.getResources().getString(messageResourceId));
		this.indeterminateProgressDialog.setIndeterminate(true);
		this.indeterminateProgressDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.shape_indeterminate));
		this.indeterminateProgressDialog.setCancelable(cancelable);
		this.indeterminateProgressDialog.show();
	}
	
	public void dismissIndeterminateDialog() {
		if (null != this.indeterminateProgressDialog) {
			this.indeterminateProgressDialog.setCancelable(true);
			this.indeterminateProgressDialog.dismiss();
			// Clearing the field makes further dismiss calls no-ops until the next show.
			this.indeterminateProgressDialog = null;
		}
    }
	
	/**
	 * The BaseFragment that last reported onResume; onBackPressed consults it and onDestroy clears
	 * it.
	 */
	protected BaseFragment fragment = null;
	
	@Override
	public void onActivityCreated(BaseFragment fragment, Bundle savedInstanceState) {
		
	}

	@Override
	public void onAttach(BaseFragment fragment, Activity activity) {
		
	}

	@Override
	public void onConfigurationChanged(BaseFragment fragment, Configuration newConfig) {
		
	}

	@Override
	public void onCreate(BaseFragment fragment, Bundle savedInstanceState) {
		
	}

	@Override
	public void onDestroy(BaseFragment fragment) {
		// The field is cleared only when the destroyed fragment is the current one, so destroying
		// an older fragment does not drop one resumed later.
		if (this.fragment == fragment) {
			this.fragment = null;
		}
	}

	@Override
	public void onDestroyView(BaseFragment fragment) {
		
	}

	@Override
	public void onDetach(BaseFragment fragment) {
		
	}

	@Override
	public void onPause(BaseFragment fragment) {
		
	}

	@Override
	public void onResume(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart(BaseFragment fragment) {
		
	}

	@Override
	public void onStop(BaseFragment fragment) {
		
	}
		
}
