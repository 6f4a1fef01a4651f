package com.selvolio.mobile.application.fragments;

import android.content.DialogInterface;

import com.selvolio.mobile.application.support.DialogFragment;
import com.selvolio.mobile.application.support.FragmentActivity;
import com.selvolio.mobile.application.support.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 
 * The base dialog fragment that supports queuing.
 * 
 */
public abstract class QueuedDialogFragment extends DialogFragment
{
	/**
	 * Shared by every instance, so only one queued dialog can be at the head at a time. Order is
	 * construction order. All access synchronizes on the list itself.
	 */
	private static final List<QueuedDialogFragment> PENDING_LIST = new ArrayList<QueuedDialogFragment>();
	private String tag = null;
	private FragmentActivity fragmentActivity = null;
	private boolean dismissed = false;

	/**
	 * Sets the fragment activity.
	 * 
	 * @param fragmentActivity
	 *            The fragment activity instance. Will be used when
	 *            {@link #show()} or {@link #onDismiss(DialogInterface)}.
	 */
	public void setFragmentActivity(FragmentActivity fragmentActivity)
	{
		this.fragmentActivity = fragmentActivity;
	}

	/**
	 * Sets the tag which is used when showing the dialog fragment.
	 * 
	 * @param tag
	 *            The tag. Ignored if null.
	 */
	public void setTag(String tag)
	{
		if (tag != null)
		{
			this.tag = tag;
		}
	}

	/**
	 * Displays the dialog fragment. If the fragment is pending, it is only
	 * shown when it is the first one in the queue.
	 */
	public void show()
	{
		// A fragment that is not queued is shown at once. If no activity has been set, show() does
		// nothing.
		if (!isPendingFragment())
		{
			if (fragmentActivity != null)
			{
				this.show(fragmentActivity.getSupportFragmentManager(), tag);
			}
		}
		else
		{
			synchronized (PENDING_LIST)
			{
				// When a show request comes, check if the first dialog in queue
				// is this dialog. If so, then show this.
				if (PENDING_LIST.size() > 0 && PENDING_LIST.get(0) == this)
				{
					this.show(fragmentActivity.getSupportFragmentManager(), tag);
				}
			}
		}
	}

	/**
	 * Tells whether the dialog fragment is queued.
	 * 
	 * @return True if it is pending, otherwise false.
	 */
	public abstract boolean isPendingFragment();

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);

		// Only handle the first dismissal.
		if (dismissed)
		{
			return;
		}
		else
		{
			dismissed = true;
		}

		if (fragmentActivity != null)
		{
			// Just remove the fragment and do not add to back stack.
			FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
			transaction.remove(this);
			transaction.commit();
		}

		synchronized (PENDING_LIST)
		{
			if (isPendingFragment())
			{
				PENDING_LIST.remove(this);
			}

			// The next queued dialog is shown only while the activity is resumed. Otherwise it
			// stays at the head until its own show() is called.
			if (fragmentActivity != null && fragmentActivity.getIsResumed() && PENDING_LIST.size() > 0)
			{
				PENDING_LIST.get(0).show(fragmentActivity.getSupportFragmentManager(), PENDING_LIST.get(0).tag);
			}
		}
	}

	/**
	 * The listener for dismissing the dialog.
	 * 
	 */
	public interface OnDismissListener
	{
		public void onDismiss();
	}

	/**
	 * Class constructor.
	 */
	public QueuedDialogFragment()
	{
		synchronized (PENDING_LIST)
		{
			// isPendingFragment() runs here, before any subclass field initializer or constructor
			// body. Its result must not depend on subclass instance state.
			if (isPendingFragment())
			{
				PENDING_LIST.add(this);
			}
		}

		// Generates a random tag.
		this.tag = UUID.randomUUID().toString();
	}

}
