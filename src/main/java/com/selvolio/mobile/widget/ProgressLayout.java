/*
 * A frame layout that, once inflated, adds a hidden full-size overlay with a spinner and message
 * text on top of its children. The showProgress overloads set the text and an optional colour,
 * then show the overlay and bring it to the front. hideProgress hides the overlay and clears the
 * text. The overlay is clickable, so it catches taps, and a tap hides it unless cancelable is
 * false.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolio.mobile.R;

/**
 * Custom Progressbar layout which support click listener
 */
public class ProgressLayout extends FrameLayout implements View.OnClickListener {
	/**
	 * These fields stay null until onFinishInflate runs, so the progress methods need an instance
	 * that was inflated from a layout.
	 */
	private ProgressBar progressBar = null;
	private LinearLayout progressLayout = null;
	private boolean cancelable = true;
	private TextView messageView = null;

	public ProgressLayout(Context context) {
		super(context);
	}
	
	public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		progressLayout = new LinearLayout(getContext());
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		progressLayout.setLayoutParams(params);
		Drawable bgDrawable = getContext().getResources().getDrawable(R.drawable.shape_progress_view_bg);
		progressLayout.setBackgroundDrawable(bgDrawable);
		progressLayout.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(lp);
		progressBar.setIndeterminate(true);
		progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.shape_indeterminate));
		progressLayout.addView(progressBar);
		messageView = new TextView(getContext());
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		messageView.setLayoutParams(lp2);
		lp2.gravity = Gravity.CENTER;
		progressLayout.addView(messageView);
		// Because the overlay is clickable, it consumes touches, so children underneath can't be
		// tapped while progress is shown.
		progressLayout.setClickable(true);
		progressLayout.setOnClickListener(this);
		progressLayout.setVisibility(View.GONE);
		addView(progressLayout);
	}

	public boolean isInProgress() {
		return progressLayout.getVisibility() == View.VISIBLE;
	}

	public void showProgress() {
		progressLayout.setVisibility(View.VISIBLE);
		// bringToFront also raises the overlay above children added after inflation.
		progressLayout.bringToFront();
	}
	
	public void showProgress(String message) {
		messageView.setText(message);
		showProgress();
	}
	
	public void showProgress(String message, int color) {
		messageView.setText(message);
		messageView.setTextColor(color);
		showProgress();
	}
	
	public void showProgress(int message) {
		messageView.setText(message);
		showProgress();
	}
	
	public void showProgress(int message, int color) {
		messageView.setText(message);
		messageView.setTextColor(color);
		showProgress();
	}
	
	public void hideProgress() {
		progressLayout.setVisibility(View.GONE);
		// Because the text is cleared, a later showProgress() with no arguments shows no message;
		// a colour set by an earlier call is kept.
		messageView.setText("");
	}

	@Override
	public void onClick(View v) {
		// The visibility check ignores clicks once the overlay is hidden; cancelable defaults to
		// true.
		if (cancelable && progressLayout.getVisibility() == View.VISIBLE) {
			hideProgress();
		}
	}
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
}
