/*
 * Runs the quote search screen, where typing happens on a custom in-app keyboard instead of the
 * system one. Each edit of the search box either shows the recent search records (empty box) or
 * the results of searching the app storage, and both paths feed the same list adapter. The adapter
 * calls back into process to fill each row, including a button that adds the row's quote to the
 * portfolio in place. Tapping a row stores it as a recent record and returns its code and code
 * type to the caller before closing; the back button returns a cancelled result.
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
import com.selvolio.mobile.CodeInfoManager;
import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.model.OrderedCodeInfo;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.view.WfatcKeyboardView;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.CustomKeyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Customize quote search activity
 */
public class SearchActivity extends BaseActivity implements CustomKeyboard.OnEditTextChangedListener,
        View.OnClickListener, AdapterView.OnItemClickListener, DataProcessor<StockInitInfo> {

    /**
     * Customized keyboard to do searching
     */
    private CustomKeyboard keyboard = null;

    /**
     * Quote name and code adapter.
     */
    private CommonTableAdapter<StockInitInfo> adapter = null;

    /**
     * Quote name and code list<br>
     */
    private ListView listView = null;

    /**
     * Recent search record
     */
    private CodeInfoManager recentManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        forcePortrait();

        // The system soft keyboard is kept hidden so input comes only from the custom keyboard,
        // which gets a digit layout and an alphabet layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        keyboard = new CustomKeyboard(this,
                WfatcKeyboardView.class.cast(findViewById(R.id.keyboardview)),
                new int[]{R.xml.keyboard_digits, R.xml.keyboard_alphabets});

        EditText searchText = EditText.class.cast(findViewById(R.id.search_text));
        keyboard.registerEditText(searchText);
        // From here on every change to the search box calls onEditTextChanged.
        keyboard.setOnEditTextChangedListener(this);
        searchText.requestFocus();

        listView = ListView.class.cast(findViewById(R.id.search_list));

        TextView title = TextView.class.cast(findViewById(R.id.title_text));
        title.setText(R.string.title_search);

        findViewById(R.id.common_btn_back).setOnClickListener(this);

        // load recently used search record
        recentManager = AppStorage.Manager.getInstance().getRecentManager();
        // This needs recentManager from the line above; with no recent records no adapter is
        // created yet and the list stays empty.
        loadRecent();
    }

    @Override
    public void onEditTextChanged(EditText editText) {
        String pattern = editText.getText().toString();
        // Clearing the box goes back to the recent records instead of searching; if there are
        // none, loadRecent changes nothing and the last results stay on screen.
        if (0 == pattern.length()) {
            loadRecent();
        } else {
            // do search
            updateListView(AppStorage.Manager.getInstance().search(pattern));
        }
    }

    /**
     * Show the given stocks in the list
     */
    private void updateListView(List<StockInitInfo> listOfStocks) {
        // The adapter and item click listener are set up once, on the first list shown; later
        // lists only replace the adapter's data.
        if (null == adapter) {
            adapter = new CommonTableAdapter<StockInitInfo>(this, listOfStocks, R.layout.list_item_quote_search);
            adapter.setDataProcessor(this);
            listView.setAdapter(adapter);

            // set item click listener
            listView.setOnItemClickListener(this);
        } else {
            adapter.update(listOfStocks);
        }
    }

    /**
     * List recent search record
     */
    private void loadRecent() {
        // Recent records are kept in the manager's order and mapped to stock info one by one; a
        // code with no stock info is skipped, so three records with one unknown code give two
        // rows.
        List<OrderedCodeInfo> list = recentManager.getCodes();
        // A null or empty record list leaves the list view untouched.
        if (null != list && list.size() > 0) {
            List<StockInitInfo> listOfStock = new ArrayList<StockInitInfo>(list.size());
            StockInitInfo initInfo;
            for (OrderedCodeInfo codeInfo : list) {
                initInfo = AppStorage.Manager.getInstance().getInitInfo(codeInfo);
                if (null != initInfo) {
                    listOfStock.add(initInfo);
                }
            }
            updateListView(listOfStock);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_portfolio) {
            // The button sits inside a list row, so this climbs the parents until it reaches the
            // row root or runs out of View parents, and the code is then read from that row.
            while (View.class.isInstance(view.getParent())) {
                view = View.class.cast(view.getParent());
                if (view.getId() == R.id.quote_search_list_item)
                    break;
            }

            TextView code = TextView.class.cast(view.findViewById(R.id.quote_code));
            // The code type comes from the tag that process stored on the code view.
            CodeInfo codeInfo = new CodeInfo(code.getText().toString(), Short.class.cast(code.getTag(Constants.TAG_KEY_CODE_TYPE)));
            AppStorage.Manager.getInstance().getPortfolioManager().add(codeInfo);

            // The row is switched to the "already in portfolio" state directly, matching what
            // process would show on the next bind.
            view.findViewById(R.id.btn_portfolio).setVisibility(View.GONE);
            view.findViewById(R.id.portfolio_exists).setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.common_btn_back) {
            // return without any search result
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        View code = view.findViewById(R.id.quote_code);
        if (null == code) return;
        // This default stays when the tag is missing or does not parse, because any exception in
        // the parse is swallowed.
        short codeType = 0x1000;
        try {
            codeType = Short.parseShort(code.getTag(Constants.TAG_KEY_CODE_TYPE).toString());
        } catch (Exception e) {
        }
        // A code view that is not a TextView gives an empty code, which is still recorded and
        // returned.
        String stockCode = TextView.class.isInstance(code) ? TextView.class.cast(code).getText().toString() : "";
        recentManager.add(new CodeInfo(stockCode, codeType));

        Intent intent = new Intent();
        // The caller reads the chosen quote from these two extras.
        intent.putExtra("WFATC_BUNDLE_CODE_TYPE", codeType);
        intent.putExtra("WFATC_BUNDLE_CODE", stockCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public IStyledText process(StockInitInfo stockInitInfo, View view, int viewId, int position) {
        // Only views of a search row are filled; for anything else nothing changes, and null is
        // returned in all cases.
        if (null != stockInitInfo && null != view && viewId == R.id.quote_search_list_item) {
            TextView code = TextView.class.cast(view.findViewById(R.id.quote_code));
            code.setText(stockInitInfo.getCodeInfo().getCode());
            code.setTag(Constants.TAG_KEY_CODE_TYPE, stockInitInfo.getCodeInfo().getCodeType());

            TextView name = TextView.class.cast(view.findViewById(R.id.quote_name));
            name.setText(stockInitInfo.getStockName());

            // add to portfolio
            boolean exists = AppStorage.Manager.getInstance().getPortfolioManager().exists(stockInitInfo.getCodeInfo());
            View addBtn = view.findViewById(R.id.btn_portfolio);
            // The listener is set on each bind so onClick can find this row from the button.
            addBtn.setOnClickListener(this);
            // Exactly one of the add button and the "exists" marker is visible, chosen by the
            // portfolio lookup.
            if (exists) {
                addBtn.setVisibility(View.GONE);
            } else {
                addBtn.setVisibility(View.VISIBLE);
            }
            View existsView = view.findViewById(R.id.portfolio_exists);
            if (exists) {
                existsView.setVisibility(View.VISIBLE);
            } else {
                existsView.setVisibility(View.GONE);
            }
        }
        return null;
    }
}
