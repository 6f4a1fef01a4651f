/*
 * Searches stored stocks by the text typed on a custom on-screen keyboard and lists the matches.
 * Tapping a row opens the chart screen for that code; tapping its portfolio button adds the code
 * to the portfolio. The keyboard calls onEditTextChanged on each edit, which builds the adapter,
 * row binder and item listener on the first non-empty text and only swaps data after that. The
 * binder stores the code type as a tag on the code view, and both the item listener and onClick
 * read it back from there.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.view.WfatcKeyboardView;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.CustomKeyboard;

import java.util.List;

public class QuoteSearchFragment extends HomeFragment implements CustomKeyboard.OnEditTextChangedListener {

	private CustomKeyboard keyboard = null;
	private CommonTableAdapter<StockInitInfo> adapter = null;
	private ListView listView = null;

	@Override
	public View createFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_search, container, false);
		// Hides the system soft keyboard so only the custom keyboard takes input.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Two key layouts are passed, digits first and then alphabets.
		keyboard = new CustomKeyboard(getActivity(), (WfatcKeyboardView) view.findViewById(R.id.keyboardview), new int[] { R.xml.keyboard_digits,
				R.xml.keyboard_alphabets });
		EditText text = (EditText)view.findViewById(R.id.search_text);
		keyboard.registerEditText(text);
		keyboard.setOnEditTextChangedListener(this);
		// The search field gets focus as soon as the view is built.
		text.requestFocus();
		
		listView = (ListView)view.findViewById(R.id.search_list);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.title_search);
	}

	@Override
	public boolean showFooter() {
		return false;
	}
	
	@Override
	public void onEditTextChanged(EditText editText) {
		String prefix = editText.getText().toString();
		// Empty text clears the rows but keeps the adapter, so the next search reuses it.
		if (prefix.length() == 0) {
			if (adapter != null) {
				adapter.clear();
			}
		} else {
			// The current text is the search prefix; for example, typing "6" and then "60" runs
			// two searches and the list shows the second result.
			List<StockInitInfo> stocks = AppStorage.Manager.getInstance().search(prefix);
			if (adapter == null) {
				// Created once; later searches go through adapter.update, so the binder and click
				// listener are set a single time.
				adapter = new CommonTableAdapter<StockInitInfo>(getActivity(), stocks, R.layout.list_item_quote_search);
				adapter.setDataProcessor(new DataProcessor<StockInitInfo>() {
					@Override
					public IStyledText process(StockInitInfo value, View view, int viewId, int position) {
						if (value == null || view == null) {
							return null;
						}
						if (view.getId() == R.id.quote_search_list_item) {
							TextView code = TextView.class.cast(view.findViewById(R.id.quote_code));
							code.setText(value.getCodeInfo().getCode());
							// The code type is kept on the view so a click can rebuild the
							// CodeInfo without the list data.
							code.setTag(Constants.TAG_KEY_CODE_TYPE, value.getCodeInfo().getCodeType());
							
							TextView name = TextView.class.cast(view.findViewById(R.id.quote_name));
							name.setText(value.getStockName());
							
							// The add button and the already-added marker are shown in turn, never
							// both, based on the portfolio's current contents.
							boolean exists = AppStorage.Manager.getInstance().getPortfolioManager().exists(value.getCodeInfo());
							View portfolioBtn = view.findViewById(R.id.btn_portfolio);
							// Clicks on the add button go to this fragment's onClick.
							portfolioBtn.setOnClickListener(QuoteSearchFragment.this);
							if (exists) {
								portfolioBtn.setVisibility(View.GONE);
							} else {
								portfolioBtn.setVisibility(View.VISIBLE);
							}
							
							View portfolioExistsBtn = view.findViewById(R.id.portfolio_exists);
							if (exists) {
								portfolioExistsBtn.setVisibility(View.VISIBLE);
							} else {
								portfolioExistsBtn.setVisibility(View.GONE);
							}
						}
						return null;
					}
				});
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						View code = view.findViewById(R.id.quote_code);
						if (code == null) {
							return;
						}
						
						short codeType = 0x1000; // 0x1000为默认代码类型
						// A missing tag or one that does not parse as a short leaves 0x1000.
						try {
							Object tag = code.getTag(Constants.TAG_KEY_CODE_TYPE);
							codeType = Short.parseShort(tag.toString());
						} catch (Exception ex) {
							// 保持默认代码类型
						}
						
						// Code and name default to empty text when the views are missing or not
						// TextViews.
						CharSequence codeName = "";
						if (code instanceof TextView) {
							codeName = TextView.class.cast(code).getText();
						}
						
						View nameView = view.findViewById(R.id.quote_name);
						CharSequence codeNameContent = "";
						if (nameView instanceof TextView) {
							codeNameContent = TextView.class.cast(nameView).getText();
						}
						
						final Bundle data = new Bundle();
						data.putString("WFATC_BUNDLE_FRAGMENT_CLASS", QuoteChartsFragment.class.getName());
						data.putShort("WFATC_BUNDLE_CODE_TYPE", codeType);
						data.putString("WFATC_BUNDLE_CODE", codeName.toString());
						data.putString("WFATC_BUNDLE_CODE_NAME", codeNameContent.toString());
						addToStack(data);
					}
					
				});
			} else {
				adapter.update(stocks);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_portfolio) {
			// Climbs the parents until the row root is found; if none matches, view ends at the
			// topmost View ancestor.
			while (view.getParent() instanceof View) {
				view = (View)view.getParent();
				if (view.getId() == R.id.quote_search_list_item) {
					break;
				}
			}
			  
			TextView code = (TextView) view.findViewById(R.id.quote_code);
			CodeInfo ci = new CodeInfo(code.getText().toString(), 
					Short.class.cast(code.getTag(Constants.TAG_KEY_CODE_TYPE)));
			AppStorage.Manager.getInstance().getPortfolioManager().add(ci);
			
			// The row's buttons are switched directly, without rebinding the list.
			View portfolioBtn = view.findViewById(R.id.btn_portfolio);
			portfolioBtn.setVisibility(View.GONE);
			
			View portfolioExistsBtn = view.findViewById(R.id.portfolio_exists);
			portfolioExistsBtn.setVisibility(View.VISIBLE);
		} else {
			// Any other click is left to HomeFragment.
			super.onClick(view);
		}
	}
}
