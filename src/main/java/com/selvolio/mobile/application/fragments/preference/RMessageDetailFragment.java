/*
 * Full-screen dialog that shows one R message. It walks the inflated layout and fills every
 * TextView whose tag names a message parameter, and it closes when the button is clicked.
 * setMessaging must be called before the view is created, because setValue returns at once while
 * the message is null.
 */
package com.selvolio.mobile.application.fragments.preference;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.support.DialogFragment;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;

import java.util.List;

public class RMessageDetailFragment extends DialogFragment implements View.OnClickListener {

	private Messaging messaging = null;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), R.style.FullScreen_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_rmsg_detail, container, false);
		view.findViewById(android.R.id.button1).setOnClickListener(this);
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		// Insets are 1% of the width on each side and 15% of the height top and bottom. On a
		// 1080x1920 screen that is 1*1080/100 = 10 px and 15*1920/100 = 288 px. Multiplying before
		// dividing keeps the integer result from truncating to zero.
		int startPadding = 1 * metrics.widthPixels / 100;
		int topPadding = 15 * metrics.heightPixels / 100;
		int rightPadding = 1 * metrics.widthPixels / 100;
		int bottomPadding = 15 * metrics.heightPixels / 100;
		view.setPadding(startPadding, topPadding, rightPadding, bottomPadding);
		setValue(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	// Fills every tagged TextView with the message parameter named by its tag
	private void setValue(View view) {
		if (messaging == null || view == null) {
			return;
		}
		
		// Groups are searched recursively, so a tagged TextView is filled at any depth.
		if (ViewGroup.class.isInstance(view)) {
			ViewGroup group = ViewGroup.class.cast(view);
			for (int i = 0; i < group.getChildCount(); i++) {
				setValue(group.getChildAt(i));
			}
		}
		else if (TextView.class.isInstance(view)) {
			Object tag = view.getTag();
			if (tag == null) {
				return;
			}
			String key = null;
			try {
				key = tag.toString();
			} catch (Exception e) {
				key = null;
			}
			String value = messaging.getParameter(key);
			// A blank or missing name falls back to the first stock found by the message's code
			// parameter. If nothing is found, or the value stays null, the text from the layout is
			// kept.
			if ("name".equals(tag) && (value == null || value.trim().length() == 0)) {
				List<StockInitInfo> results = AppStorage.Manager.getInstance().search(messaging.getParameter("code"));
				if (results != null && results.size() > 0) {
					value = results.get(0).getStockName();
				}
			}
			if (value != null) {
				TextView.class.cast(view).setText(value);
			}
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	public Messaging getMessaging() {
		return messaging;
	}

	public void setMessaging(Messaging messaging) {
		this.messaging = messaging;
	}
	
	
}
