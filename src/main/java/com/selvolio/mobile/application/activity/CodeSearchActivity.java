/*
 * Lets the user search stocks by code through an on-screen custom keyboard and returns the chosen
 * code to the caller. Each text change from the keyboard, and each onResume, runs the search
 * through AppStorage, drops index entries and lists the rest. The list's adapter is built on the
 * first pass and updated on later ones. Tapping a row stores the code in CommonUtils.searchCode
 * and finishes with RESULT_OK and a "code" extra; the back button finishes with RESULT_CANCELED.
 */
package com.selvolio.mobile.application.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.view.WfatcKeyboardView;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.CustomKeyboard;

import java.util.Iterator;
import java.util.List;

public class CodeSearchActivity extends BaseActivity implements View.OnClickListener, CustomKeyboard.OnEditTextChangedListener{

	private CustomKeyboard keyboard = null;
	private CommonTableAdapter<StockInitInfo> adapter = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because the platform requires window features to
		// be requested first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_code_search);

		((TextView)this.findViewById(R.id.title_text)).setText("\u4ee3\u7801\u641c\u7d22");
		this.findViewById(R.id.common_btn_back).setOnClickListener(this);

		// The system keyboard stays hidden because input comes from the CustomKeyboard, which
		// offers a digit layout and an alphabet layout.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		this.keyboard = new CustomKeyboard(
			this,
			(WfatcKeyboardView) this.findViewById(R.id.keyboardview),
			new int[] { R.xml.keyboard_digits, R.xml.keyboard_alphabets }
		);
		
		EditText inputText = (EditText)this.findViewById(R.id.search_text);
		
		// Registering the field sends key presses to it, and the listener passes every change on
		// to onEditTextChanged.
		this.keyboard.registerEditText(inputText);		
		this.keyboard.setOnEditTextChangedListener(this);
		
		inputText.requestFocus();
		
		this.listView = (ListView)this.findViewById(R.id.search_list);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_btn_back) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs the search with the current text, so the list is filled when the screen first
		// appears and refreshed when the user returns to it.
		this.onEditTextChanged((EditText)this.findViewById(R.id.search_text));
	}
	
	@Override
	public void onEditTextChanged(EditText editText) {
		String filters = editText.getText().toString();
		List<StockInitInfo> data = AppStorage.Manager.getInstance().search(filters);
		// Iterator.remove drops index entries during the loop without a
		// ConcurrentModificationException.
		Iterator<StockInitInfo> it = data.iterator();
		while(it.hasNext()){
			StockInitInfo si = it.next();
			if (si.getCodeInfo().isIndex()) {
				it.remove();
			}
		}
		// The adapter, its row binder and the click handler are set up only on the first search;
		// later searches just hand the new list to update.
		if (null == this.adapter) {
			this.adapter = new CommonTableAdapter<StockInitInfo>(this, data,R.layout.list_item_code_search);
			this.adapter.setDataProcessor(new DataProcessor<StockInitInfo>() {
				@Override
				public IStyledText process(StockInitInfo data, View view, int viewId, int position) {
					if (null == data || null == view) {
						return null;
					}
					int itemId = view.getId();
					// Only rows with this id are bound: the code text, the code type stored as a
					// tag on the code view, and the stock name. null is returned in every case.
					if (itemId == R.id.quote_search_list_item) {
						TextView code = ((TextView)view.findViewById(R.id.quote_code));
						code.setText(data.getCodeInfo().getCode());
						code.setTag(Constants.TAG_KEY_CODE_TYPE, data.getCodeInfo().getCodeType());
						TextView name = (TextView)view.findViewById(R.id.quote_name);
						name.setText(data.getStockName());

					}
					return null;
				}
			});
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(new ListView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
	            	// The code is read back from the row's label view rather than from the data
	            	// list.
	            	View labelView = itemView.findViewById(R.id.quote_code);
	            	if (null == labelView) {
	            		return;
	            	}
	            	try {
	            		Short.parseShort(labelView.getTag(Constants.TAG_KEY_CODE_TYPE).toString());
	            	} catch (Exception e) {
	            	}
	            	CharSequence codeText = "";
	            	if (labelView instanceof TextView) {
	            		codeText = ((TextView)labelView).getText();
	            	}
	            	String nameText = "";
	            	View nameView = itemView.findViewById(R.id.quote_name);
	            	if (nameView instanceof TextView) {
	            		nameText = ((TextView)nameView).getText().toString();
	            	}

					// The code is both kept in the shared static field and returned in the result
					// intent.
					CommonUtils.searchCode = String.valueOf(codeText);
					Intent intent = new Intent();
					intent.putExtra("code", codeText);
					setResult(RESULT_OK, intent);
	            	finish();
	            }
	        });
		} else {
			this.adapter.update(data);
		}
	}
}
