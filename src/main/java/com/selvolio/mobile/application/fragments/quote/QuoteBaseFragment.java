/*
 * Gives quote fragments a no-op onQuoteInit, so subclasses override it only when they react to it.
 */
package com.selvolio.mobile.application.fragments.quote;

import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.application.listener.OnQuoteInitListener;

public abstract class QuoteBaseFragment extends HomeFragment implements OnQuoteInitListener{
	
	@Override
	public void onQuoteInit() {
	}

}
