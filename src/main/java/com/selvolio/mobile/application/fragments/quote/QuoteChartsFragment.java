/*
 * Shows the quote chart screen for one security code. It has a sliding drawer of real-time
 * details, a button that adds the code to or removes it from the portfolio, and a fast-trade panel
 * for buy or sell orders. onNewCodeInfo rebuilds the drawer and switches views by whether the code
 * is an index. onResume may switch to the code named in a pending price-alert message, show a
 * one-time guide, request real-time data and reopen the fast-trade panel. The enumFastTrade field
 * drives the panel: onClick sets it, onFastTrade fills it from the drawer's data wrapper, price
 * edits request the available volume, and commit goes through a confirm dialog to an order
 * request.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.CodeInfoManager;
import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.fragments.BaseTradeHandler;
import com.selvolio.mobile.application.fragments.GuideFragment;
import com.selvolio.mobile.application.fragments.RotatableFragment;
import com.selvolio.mobile.application.packet.trade.EntrustPacket;
import com.selvolio.mobile.application.packet.trade.EntrustVolumePacket;
import com.selvolio.mobile.application.packet.trade.model.EntrustResult;
import com.selvolio.mobile.application.packet.trade.model.EntrustVolume;
import com.selvolio.mobile.application.packet.trade.model.LoginInfo;
import com.selvolio.mobile.application.packet.trade.model.TradeCodeInfo;
import com.selvolio.mobile.application.packet.trade.model.TradeSession;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.model.enums.EnumFastTrade;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CustomEditText;
import com.selvolio.mobile.widget.CustomSlidingDrawer;
import com.selvolio.mobile.widget.LoadingDialog;
import com.selvolio.mobile.widget.RealtimeLinearLayout;
import com.selvolio.mobile.widget.RealtimeTableLayout;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

import java.util.List;

/**
 * Listens both to clicks on the fast-trade controls and to text changes in the price field, so one
 * instance handles every panel interaction.
 */
public class QuoteChartsFragment extends QuoteChartsBaseFragment implements View.OnClickListener,
        CustomEditText.OnTextChangedListener {
    
    /**
     * Stays null until onViewCreated runs, which is why both setTitle overloads check it before
     * use.
     */
    private TextView                subTitle             = null;
    
    /**
     * Holds exactly one inflated inner view at a time; onNewCodeInfo clears it before adding the
     * new one.
     */
    private ViewGroup               innerContent         = null;
    private RealtimeLinearLayout    outerContent         = null;
    private Button                  portfolioButton      = null;
    private CustomSlidingDrawer     drawer               = null;
    
    /**
     * Portfolio manager taken in onCreate; both the portfolio button and onNewCodeInfo read it, so
     * it must be set before any view exists.
     */
    private CodeInfoManager         manager              = null;
    
    /**
     * A RealtimeLinearLayout for an index and a RealtimeTableLayout for anything else; onResume
     * and onFastTrade cast it to RealtimeTableLayout, so they may only reach it for non-index
     * codes.
     */
    private View                    innerView            = null;
    
    private LinearLayout            layoutFastTrade, layoutBtnArea;
    private ImageButton             btnPriceMinus, btnPricePlus, btnVolumeMinus, btnVolumePlus;
    private CustomEditText          tradePriceText;
    private EditText                tradeVolumeText;
    private TextView                txtCurrentAccount, riseLimit, fallLimit, tradeAvailableVolume, txtLabelAvailable;
    private Button                  btnClose, btnFastBuy, btnFastSell, btnFastCommit;
    
    /**
     * Reloaded from TradeSession on every lookup of buy unit, price step or price limit, so it
     * always reflects the current code.
     */
    private TradeCodeInfo           tradeCodeInfo;
    /**
     * None means the fast-trade panel is closed; btn_close resets it, and onTextChanged ignores
     * price edits while it is None.
     */
    private EnumFastTrade           enumFastTrade        = EnumFastTrade.None;
    /**
     * Keeps the last order request so confirmSubmit can refuse to send another while this one is
     * still running.
     */
    private EntrustPacket           entrustPacket        = null;
    /**
     * Keeps the last available-volume request so requestVolume drops new requests while one is in
     * flight.
     */
    private EntrustVolumePacket     entrustVolumePacket  = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here, before createFragmentView, because the portfolio click handler and
        // onNewCodeInfo use it without a null check.
        manager = AppStorage.Manager.getInstance().getPortfolioManager();
    }
    
    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_charts, container, false);
        // sliding drawer
        innerContent = (ViewGroup) view.findViewById(R.id.charts_drawer_inner_content);
        outerContent = (RealtimeLinearLayout) view.findViewById(R.id.charts_drawer_outer_content);
        portfolioButton = (Button) view.findViewById(R.id.btn_portfolio);
        portfolioButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Toggles membership: the label and top drawable are switched to show the action
                // the next click will take, matching what onNewCodeInfo sets for the same state.
                if (manager.exists(codeInfo)) {
                    manager.remove(codeInfo);
                    portfolioButton.setText(R.string.add_portfolio);
                    portfolioButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            v.getContext().getResources().getDrawable(R.drawable.btn_add_portfolio),
                            null,
                            null);
                } else {
                    manager.add(codeInfo);
                    portfolioButton.setText(R.string.del_portfolio);
                    portfolioButton.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            v.getContext().getResources().getDrawable(R.drawable.btn_del_portfolio),
                            null,
                            null);
                }
            }
        });
        // Wires the drawer's open and close listeners; the drawer field is also used by
        // onBackPressed and onPause.
        setDrawerEvents(view);
        // fast trade
        layoutFastTrade = (LinearLayout) view.findViewById(R.id.layout_fast_trade);
        layoutBtnArea = (LinearLayout) view.findViewById(R.id.layout_btn_area);
        btnPriceMinus = (ImageButton) view.findViewById(R.id.trade_entrust_price_minus);
        btnPricePlus = (ImageButton) view.findViewById(R.id.trade_entrust_price_plus);
        btnVolumeMinus = (ImageButton) view.findViewById(R.id.trade_entrust_volume_minus);
        btnVolumePlus = (ImageButton) view.findViewById(R.id.trade_entrust_volume_plus);
        tradePriceText = (CustomEditText) view.findViewById(R.id.trade_entrust_price_text);
        tradeVolumeText = (EditText) view.findViewById(R.id.trade_entrust_volume_text);
        txtCurrentAccount = (TextView) view.findViewById(R.id.txt_current_account);
        riseLimit = (TextView) view.findViewById(R.id.rise_limit);
        fallLimit = (TextView) view.findViewById(R.id.fall_limit);
        tradeAvailableVolume = (TextView) view.findViewById(R.id.trade_available_volume);
        txtLabelAvailable = (TextView) view.findViewById(R.id.label_available);
        btnClose = (Button) view.findViewById(R.id.btn_close);
        btnFastBuy = (Button) view.findViewById(R.id.btn_fast_buy);
        btnFastSell = (Button) view.findViewById(R.id.btn_fast_sell);
        btnFastCommit = (Button) view.findViewById(R.id.btn_fast_commit);
        
        btnClose.setOnClickListener(this);
        btnFastBuy.setOnClickListener(this);
        btnFastSell.setOnClickListener(this);
        btnFastCommit.setOnClickListener(this);
        
        btnPriceMinus.setOnClickListener(this);
        btnPricePlus.setOnClickListener(this);
        btnVolumeMinus.setOnClickListener(this);
        btnVolumePlus.setOnClickListener(this);
        
        riseLimit.setOnClickListener(this);
        fallLimit.setOnClickListener(this);
        tradeAvailableVolume.setOnClickListener(this);
        
        tradePriceText.setOnTextChangedListener(this);
        
        // hide the soft keyboard once the fast trade panel is hidden
        layoutFastTrade.setTag(Integer.valueOf(layoutFastTrade.getVisibility()));
        layoutFastTrade.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                int visibility = layoutFastTrade.getVisibility();
                // Layout passes happen often, so only a change in visibility is acted on; the tag
                // is updated first so the same change is handled once.
                if (((Integer) layoutFastTrade.getTag()).intValue() != visibility) {
                    layoutFastTrade.setTag(Integer.valueOf(visibility));
                    if (visibility == View.GONE) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            // Uses the title view's window token; any view in the same window
                            // would close the keyboard just as well.
                            imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
                        }
                    }
                }
            }
        });
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subTitle = (TextView) view.findViewById(R.id.sub_title_text);
        // Builds the drawer for the code already held in codeInfo; it runs after
        // createFragmentView, so all the views it touches exist.
        onNewCodeInfo(codeInfo);
    }
    
    @Override
    public void onNewCodeInfo(CodeInfo codeInfo) {
        // Every caller passes in a non-null code; isIndex is called on it right away.
        this.codeInfo = codeInfo;
        if (this.codeInfo.isIndex()) {
            layoutFastTrade.setVisibility(View.GONE);
            layoutBtnArea.setVisibility(View.GONE);
        } else {
            // Switching code always closes the fast-trade panel. Only non-index codes get the buy
            // and sell button area back.
            layoutFastTrade.setVisibility(View.GONE);
            layoutBtnArea.setVisibility(View.VISIBLE);
        }
        // prepare InnerView
        if (this.codeInfo.isIndex()) {
            // Inflated with attachToRoot false so it can be added by hand after innerContent is
            // cleared.
            innerView = LayoutInflater.from(getActivity()).inflate(R.layout.quote_charts_drawer_inner_index,
                    innerContent, false);
            ((RealtimeLinearLayout) innerView).setCodeInfo(codeInfo);
        } else {
            innerView = LayoutInflater.from(getActivity()).inflate(R.layout.quote_charts_drawer_inner, innerContent,
                    false);
            ((RealtimeTableLayout) innerView).setCodeInfo(codeInfo);
        }
        
        // attach view
        innerContent.removeAllViews();
        innerContent.addView(innerView);
        
        // composite tab
        View tabComposite = outerContent.findViewById(R.id.tab_composite);
        
        if (this.codeInfo.isIndex()) {
            tabComposite.setVisibility(View.GONE);
        } else {
            tabComposite.setVisibility(View.VISIBLE);
        }
        // Passes the new code to the outer real-time layout after the composite tab visibility is
        // set.
        outerContent.setCodeInfo(codeInfo);
        View rowForStock = outerContent.findViewById(R.id.row_for_stock);
        View rowForIndex = outerContent.findViewById(R.id.row_for_index);
        if (this.codeInfo.isIndex()) {
            rowForIndex.setVisibility(View.VISIBLE);
            rowForStock.setVisibility(View.GONE);
        } else {
            rowForStock.setVisibility(View.VISIBLE);
            rowForIndex.setVisibility(View.GONE);
        }
        
        // 设置添加删除
        if (manager.exists(this.codeInfo)) {
            portfolioButton.setText(R.string.del_portfolio);
            portfolioButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getActivity().getResources().getDrawable(R.drawable.btn_del_portfolio),
                            null,
                            null);// 设置上图
        } else {
            portfolioButton.setText(R.string.add_portfolio);
            portfolioButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getActivity().getResources().getDrawable(R.drawable.btn_add_portfolio),
                    null,
                    null);// 设置上图
        }
        
        // Sets a title only when init info exists for the code; otherwise the previous title
        // stays.
        StockInitInfo stockInitInfo = AppStorage.Manager.getInstance().getInitInfo(this.codeInfo);
        if (stockInitInfo != null) {
            setTitle(stockInitInfo.getStockName(), codeInfo.getCode());
        }
        // Resets the checked tab for the new code; getCheckedId gives the trend tab for an index
        // and the composite tab otherwise.
        resetCheckedButton();
    }
    
    @Override
    public boolean onBackPressed() {
        // Back first closes an open drawer and consumes the event; only a closed drawer lets the
        // base class handle it.
        if (drawer != null && drawer.isOpened()) {
            drawer.animateClose();
            return true;
        }
        return super.onBackPressed();
    }
    
    /**
     * The handle image follows the drawer state. An open drawer becomes clickable and locked
     * against drag gestures; closing reverses both.
     */
    private void setDrawerEvents(View view) {
        drawer = (CustomSlidingDrawer) view.findViewById(R.id.charts_drawer);
        final ImageView drawerHandle = (ImageView) drawer.findViewById(R.id.charts_drawer_handle);
        drawer.setOnDrawerOpenListener(new CustomSlidingDrawer.OnDrawerOpenListener() {
            
            @Override
            public void onDrawerOpened() {
                drawerHandle.setImageResource(R.drawable.drawer_handle_opened);
                drawer.setClickable(true);// 设置可点击
                drawer.lock();// 禁用手势
            }
        });
        drawer.setOnDrawerCloseListener(new CustomSlidingDrawer.OnDrawerCloseListener() {
            
            @Override
            public void onDrawerClosed() {
                drawerHandle.setImageResource(R.drawable.drawer_handle_closed);
                drawer.setClickable(false);// 设置不可点击
                drawer.unlock();// 解锁手势动作
            }
        });
    }
    
    @Override
    public RotatableFragment.Task onOrientationChanged(int orientation) {
        // No landscape switch happens while the composite view is current.
        if (currentFragment instanceof QuoteCompositeFragment) {
            return null;
        }
        RotatableFragment.Task task = null;
        // Orientation 0 forces landscape and 8 forces reverse landscape; both queue a task that
        // opens the landscape fragment with listening disabled. Any other value returns null.
        switch (orientation) {
        case 0:
            getHomeActivity().forceLandscape();
            task = new RotatableFragment.Task();
            task.setDisableListener(true);
            task.setRunnable(new Runnable() {
                
                @Override
                public void run() {
                    showLandscape(false);
                }
            });
            break;
        case 8:
            getHomeActivity().forceReverseLandscape();
            task = new RotatableFragment.Task();
            task.setDisableListener(true);
            task.setRunnable(new Runnable() {
                
                @Override
                public void run() {
                    showLandscape(false);
                }
            });
            break;
        }
        return task;
    }
    
    /**
     * Packs the code, code type, display name, landscape flag and checked tab into a bundle, then
     * pushes a QuoteChartsLandscapeFragment onto the stack.
     */
    private void showLandscape(boolean forceLandscape) {
        Bundle bundle = new Bundle();
        bundle.putString("WFATC_BUNDLE_CODE", codeInfo.getCode());
        bundle.putShort("WFATC_BUNDLE_CODE_TYPE", codeInfo.getCodeType());
        bundle.putBoolean("WFATC_BUNDLE_FORCE_LANDSCAPE", forceLandscape);
        String CodeName = getArguments().getString("WFATC_BUNDLE_CODE_NAME");
        // A missing name argument is stored as an empty string, so the bundle always holds a
        // non-null name.
        bundle.putString("WFATC_BUNDLE_CODE_NAME", (CodeName == null ? "" : CodeName));
        bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", QuoteChartsLandscapeFragment.class.getName());
        bundle.putInt("WFATC_BUNDLE_CHECKED_ID", getCheckedRadioButtonId());
        addToStack(bundle);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard in case the fast-trade fields still had focus when the fragment was
        // destroyed.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
        }
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Removes the checked-tab extra from the activity intent so a later instance does not
            // start on a stale tab.
            intent.removeExtra("WFATC_BUNDLE_CHECKED_ID");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Forces portrait each time the screen comes back, for instance on return from the
        // landscape fragment.
        getHomeActivity().forcePortrait();
        Messaging messaging = WfatcApplication.getInstance().peekMessaging();
        // A valid quote price-alert message is taken off the queue, and the screen switches to the
        // first search hit for its code parameter.
        if (messaging != null && messaging.validate() && messaging.isQuotePriceAlert()) {
            WfatcApplication.getInstance().pollMessaging();
            List<StockInitInfo> search = AppStorage.Manager.getInstance().search(messaging.getParameter("code"));
            if (search != null && search.size() > 0) {
                onNewCodeInfo(search.get(0).getCodeInfo());
                // After a switch to the alerted code, onResume stops here: no guide, no real-time
                // request and no fast-trade restore on this pass.
                return;
            }
        }
        // The drawer guide is shown only once, because the flag is cleared before the guide is
        // shown. On that pass no real-time request is made.
        if (PreferenceManager.isGuideQuoteChartsDrawer()) {
            PreferenceManager.setGuideQuoteChartsDrawer(false);
            Bundle bundle = new Bundle();
            bundle.putInt("WFATC_BUNDLE_GUIDE_IMAGE", R.drawable.guide_quote_charts_drawer);
            GuideFragment guide = new GuideFragment();
            guide.setFragmentActivity(getHomeActivity());
            guide.setArguments(bundle);
            guide.show();
        } else {
            // Real-time data is requested for every tab except composite.
            if (getCheckedRadioButtonId() != R.id.tab_composite) {
                requestRealTime();
            }
        }
        
        // Index codes have no fast-trade panel, so all of this is skipped for them.
        if (!codeInfo.isIndex()) {
            // 未成功訂閱行情
            if (((RealtimeTableLayout) innerView).getDataWrapper() == null) {
                // Without a data wrapper the subscription has failed, and clicking close hides the
                // panel and resets enumFastTrade to None.
                btnClose.performClick();
                // 快速交易
            } else if (enumFastTrade != EnumFastTrade.None && TradeSession.getInstance().getLoginInfo() != null) {
                onFastTrade();
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (drawer != null && drawer.isOpened()) {
            drawer.animateClose();
        }
    }
    
    public void setTitle(int title, int subTitle) {
        super.setTitle(title);
        if (this.subTitle != null) {
            this.subTitle.setText(subTitle);
        }
    }
    
    public void setTitle(String title, String subTitle) {
        super.setTitle(title);
        if (this.subTitle != null) {
            this.subTitle.setText(subTitle);
        }
    }
    
    @Override
    public int getCheckedId() {
        if (codeInfo.isIndex()) {
            return R.id.tab_trend;
        } else {
            return R.id.tab_composite;
        }
    }
    
    /**
     * Opens and fills the fast-trade panel for the direction in enumFastTrade; callers must set
     * the direction first.
     */
    private void onFastTrade() {
        LoginInfo loginInfo = TradeSession.getInstance().getLoginInfo();
        // Without a login or fund account, control goes to fast login and the panel stays
        // unchanged.
        if (loginInfo == null || loginInfo.getFundAccount() == null) {
            getHomeActivity().redirectFastLogin();
            return;
        }
        // Limits and available volume show the placeholder until real values arrive; the volume
        // comes later from requestVolume.
        riseLimit.setText(Constants.NAN_VALUE);
        fallLimit.setText(Constants.NAN_VALUE);
        tradeAvailableVolume.setText(Constants.NAN_VALUE);
        tradePriceText.setHint(getPriceHintResource());
        tradeVolumeText.setHint(getVolumeHintResource());
        layoutFastTrade.setVisibility(View.VISIBLE);
        layoutBtnArea.setVisibility(View.GONE);
        // With no real-time data the panel is closed again at once through the close button.
        RealTimeDataWrapper dataWrapper = ((RealtimeTableLayout) innerView).getDataWrapper();
        if (dataWrapper == null) {
            btnClose.performClick();
            return;
        }
        // Price falls back in order: buy uses ask 1 and sell uses bid 1, then the latest price,
        // then the previous close. For example, a buy with ask 1 at 0 and a latest price of 12.5
        // starts at 12.5.
        float price = 0;
        if (enumFastTrade.isFastBuy()) {
            price = dataWrapper.getAskPrice1();
        } else if (enumFastTrade.isFastSell()) {
            price = dataWrapper.getBidPrice1();
        }
        if (price == 0) {
            price = dataWrapper.getNewPrice();
        }
        if (price == 0) {
            price = dataWrapper.getPrevClosePrice();
        }
        riseLimit.setText(dataWrapper.getRiseLimitFormatted());
        fallLimit.setText(dataWrapper.getFallLimitFormatted());
        // Setting the price text fires onTextChanged; because enumFastTrade is already set, this
        // requests the available volume.
        tradePriceText.setText(String.valueOf(price));
        tradeVolumeText.setText("");
        txtCurrentAccount.setText(loginInfo.getFundAccount());
        if (enumFastTrade.isFastBuy()) {
            txtLabelAvailable.setText(R.string.label_can_buy);
            btnFastCommit.setText(R.string.label_column_bid_price);
            btnFastCommit.setBackgroundResource(R.drawable.btn_red_selector);
            btnClose.setBackgroundResource(R.drawable.btn_cancel_selector);
        } else if (enumFastTrade.isFastSell()) {
            txtLabelAvailable.setText(R.string.label_can_sell);
            btnFastCommit.setText(R.string.label_column_ask_price);
            btnFastCommit.setBackgroundResource(R.drawable.btn_green_selector);
            btnClose.setBackgroundResource(R.drawable.btn_cancel_selector);
        }
        // Caches the trade info for this code; the step and limit helpers reload it anyway.
        tradeCodeInfo = TradeSession.getInstance().getTradeCodeInfo(codeInfo.getCode());
    }
    
    private int getVolumeHintResource() {
        if (enumFastTrade.isFastBuy()) {
            return R.string.hint_purchase_volume;
        } else {
            return R.string.hint_redeem_volume;
        }
    }
    
    private int getPriceHintResource() {
        if (enumFastTrade.isFastBuy()) {
            return R.string.hint_purchase_price;
        } else {
            return R.string.hint_redeem_price;
        }
    }
    
    /**
     * Gives the trade info's buy unit when it is above zero, else 100; for example, a unit of
     * "200" makes each volume step 200.
     */
    private int getBuyUnit() {
        tradeCodeInfo = TradeSession.getInstance().getTradeCodeInfo(codeInfo.getCode());
        if (tradeCodeInfo != null) {
            int unit = Integer.parseInt(tradeCodeInfo.getBuyUnit());
            if (unit > 0) {
                return unit;
            }
        }
        return 100;
    }
    
    /**
     * A positive step is divided by 1000, so a stored step of "10" gives a price step of 0.01.
     */
    private float getPriceStep() {
        tradeCodeInfo = TradeSession.getInstance().getTradeCodeInfo(codeInfo.getCode());
        float unit = 0.01f;
        if (tradeCodeInfo != null) {
            unit = Float.parseFloat(tradeCodeInfo.getPriceStep());
            if (unit > 0) {
                return unit / 1000;
            }
        }
        // With no trade info, or a step of zero or less, the step is 0.01.
        return 0.01f;
    }
    
    /**
     * With no positive upper price, Float.MAX_VALUE means the plus button has no cap.
     */
    private float getUpPrice() {
        tradeCodeInfo = TradeSession.getInstance().getTradeCodeInfo(codeInfo.getCode());
        if (tradeCodeInfo != null && tradeCodeInfo.getUpPrice() > 0) {
            return tradeCodeInfo.getUpPrice();
        }
        return Float.MAX_VALUE;
    }
    
    /**
     * With no positive lower price, 0 is the floor, so minus stops only once the price is zero or
     * less.
     */
    private float getDownPrice() {
        tradeCodeInfo = TradeSession.getInstance().getTradeCodeInfo(codeInfo.getCode());
        if (tradeCodeInfo != null && tradeCodeInfo.getDownPrice() > 0) {
            return tradeCodeInfo.getDownPrice();
        }
        return 0;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.common_btn_back:
            // The back button returns right away and skips super.onClick below.
            super.onBackPressed();
            return;
        case R.id.btn_close:
            // Closing hides the panel, brings back the buy and sell buttons and sets the direction
            // to None, which stops volume requests on later price edits.
            layoutFastTrade.setVisibility(View.GONE);
            layoutBtnArea.setVisibility(View.VISIBLE);
            enumFastTrade = EnumFastTrade.None;
            break;
        case R.id.btn_fast_buy:
            enumFastTrade = EnumFastTrade.FastBuy;
            onFastTrade();
            break;
        case R.id.btn_fast_sell:
            enumFastTrade = EnumFastTrade.FastSell;
            onFastTrade();
            break;
        case R.id.btn_fast_commit:
            doSubmit();
            break;
        case R.id.trade_entrust_price_minus:
            // Unparseable or empty text counts as 0.
            float price = 0F;
            try {
                price = Float.parseFloat(tradePriceText.getText().toString());
            } catch (Exception e) {
            }
            float priceStep = getPriceStep();
            // The limit is checked before the step is taken. For example, with price 10.00, floor
            // 9.00 and step 0.01 the result is 9.99; a price at or below the floor stays as it is.
            if (price > getDownPrice()) {
                price -= priceStep;
            }
            // Rounds to two decimals through the shared formatter, so a step below 0.01 may not
            // change the shown price.
            String newPriceText = CommonUtils.DECIMALFORMAT_2.format(price);
            tradePriceText.setText(newPriceText);
            // Puts the cursor at the end and focuses the field so the user can keep typing after a
            // button press.
            tradePriceText.setSelection(newPriceText.length());
            tradePriceText.requestFocus();
            break;
        case R.id.trade_entrust_price_plus:
            price = 0F;
            try {
                price = Float.parseFloat(tradePriceText.getText().toString());
            } catch (Exception e) {
            }
            priceStep = getPriceStep();
            if (price < getUpPrice()) {
                price += priceStep;
            }
            newPriceText = CommonUtils.DECIMALFORMAT_2.format(price);
            tradePriceText.setText(newPriceText);
            tradePriceText.setSelection(newPriceText.length());
            tradePriceText.requestFocus();
            break;
        // Lowers the volume by one unit only while it is strictly above the unit. For example, 300
        // with unit 100 becomes 200, but 100 stays 100, so the field never drops to zero this way.
        case R.id.trade_entrust_volume_minus:
            long volume = 0;
            try {
                volume = Long.parseLong(tradeVolumeText.getText().toString());
            } catch (Exception e) {
            }
            long buyUnit = getBuyUnit();
            if (volume > buyUnit) {
                volume -= buyUnit;
            }
            // A zero volume shows as empty text so the hint appears.
            String newVolumeText = (volume == 0 ? "" : String.valueOf(volume));
            tradeVolumeText.setText(newVolumeText);
            tradeVolumeText.setSelection(newVolumeText.length());
            tradeVolumeText.requestFocus();
            break;
        case R.id.trade_entrust_volume_plus:
            volume = 0;
            try {
                volume = Long.parseLong(tradeVolumeText.getText().toString());
            } catch (Exception e) {
            }
            // Plus always adds one unit, with no upper limit; empty text with unit 100 gives 100.
            volume += getBuyUnit();
            newVolumeText = (volume == 0 ? "" : String.valueOf(volume));
            tradeVolumeText.setText(newVolumeText);
            tradeVolumeText.setSelection(newVolumeText.length());
            tradeVolumeText.requestFocus();
            break;
        case R.id.fall_limit:
            String price2 = fallLimit.getText().toString();
            // Copies the limit into the price field unless it is empty or matches the R.string.NaN
            // text.
            if (!TextUtils.isEmpty(price2) && !getString(R.string.NaN).equals(price2)) {
                tradePriceText.setText(price2);
            }
            break;
        case R.id.rise_limit:
            String price1 = riseLimit.getText().toString();
            if (!TextUtils.isEmpty(price1) && !getString(R.string.NaN).equals(price1)) {
                tradePriceText.setText(price1);
            }
            break;
        case R.id.trade_available_volume:
            String volume1 = tradeAvailableVolume.getText().toString();
            // Copies the available volume into the volume field under the same empty and NaN
            // checks.
            if (!TextUtils.isEmpty(volume1) && !getString(R.string.NaN).equals(volume1)) {
                tradeVolumeText.setText(volume1);
            }
            break;
        default:
            break;
        }
        // Every case except back also reaches the base class handler.
        super.onClick(v);
    }
    
    /**
     * @see com.selvolio.mobile.widget.CustomEditText.OnTextChangedListener#onTextChanged(android.widget.EditText,
     *      java.lang.String) */
    @Override
    public void onTextChanged(EditText editText, String text) {
        // Edits made while the panel is closed, and edits that leave the field empty, send no
        // request.
        if (enumFastTrade == EnumFastTrade.None) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        requestVolume();
    }
    
    private void requestVolume() {
        // A request still running makes this one a no-op; the later price is not re-sent when it
        // finishes.
        if (entrustVolumePacket != null && entrustVolumePacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        entrustVolumePacket = new EntrustVolumePacket();
        // Direction is 1 for buy and 2 for sell; the price goes along only for buys.
        entrustVolumePacket.setEntrustProp("0");
        entrustVolumePacket.setStockCode(codeInfo.getCode());
        entrustVolumePacket.setEntrustDirection(enumFastTrade.isFastBuy() ? 1 : 2);
        if (enumFastTrade.isFastBuy()) {
            entrustVolumePacket.setEntrustPrice(tradePriceText.getText().toString());
        }
        entrustVolumePacket.setAsync(true);
        entrustVolumePacket.setAsyncReceiver(new BaseTradeHandler(getHomeActivity()) {
            
            @Override
            protected void onBusinessError(Message message) {
                // nothing
            }
            
            @Override
            public boolean onDataRecv(Message message) {
                // The result is used only when the base handler did not consume the message and
                // both the packet's return code and error number are zero. A nonzero error in the
                // payload shows the placeholder.
                if (!super.onDataRecv(message) && message != null
                        && entrustVolumePacket.getReturnCode() == 0
                        && entrustVolumePacket.getErrorNo() == 0) {
                    EntrustVolume entrustVolume = (EntrustVolume) entrustVolumePacket.getData();
                    if (entrustVolume != null && "0".equals(entrustVolume.getErrorNo())) {
                        tradeAvailableVolume.setText(enumFastTrade.isFastBuy() ? entrustVolume.getCanBuyAmount()
                                : entrustVolume.getCanSellAmount());
                    } else {
                        tradeAvailableVolume.setText(Constants.NAN_VALUE);
                    }
                }
                // Returns true in every case, so the message counts as handled.
                return true;
            }
        });
        
        entrustVolumePacket.sendRequest();
    }
    
    /**
     * Empty price or volume stops the order with an alert and focuses the empty field; otherwise a
     * non-cancelable dialog asks for confirmation.
     */
    private void doSubmit() {
        String entrustPrice = tradePriceText.getText().toString().trim();
        if (entrustPrice.length() == 0) {
            tradePriceText.requestFocus();
            getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_please_input_entrust_price);
            return;
        }
        String entrustAmount = tradeVolumeText.getText().toString().trim();
        if (entrustAmount.length() == 0) {
            tradeVolumeText.requestFocus();
            getHomeActivity().showAlertMessage(R.string.title_alert, R.string.msg_please_input_entrust_volume);
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(false);
        // The dialog text takes the direction word, the stock name (empty if unknown), the code,
        // the price and the amount.
        String bsText = enumFastTrade.isFastBuy() ? "买入" : "卖出";
        dialog.setTitle(R.string.entrust_confirm_specified);
        StockInitInfo stockInitInfo = AppStorage.Manager.getInstance().getInitInfo(codeInfo);
        dialog.setMessage(getActivity().getResources().getString(
                R.string.msg_entrust_confirm,
                bsText,
                stockInitInfo != null ? stockInitInfo.getStockName() : "",
                codeInfo.getCode(),
                entrustPrice,
                entrustAmount));
        // Yes sends the order; No only closes the dialog.
        dialog.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmSubmit();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    private void confirmSubmit() {
        // A second confirm while an order is running is ignored, so one tap sends at most one
        // order.
        if (entrustPacket != null && entrustPacket.getAsyncStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        
        entrustPacket = new EntrustPacket();
        entrustPacket.setStockCode(codeInfo.getCode());
        entrustPacket.setEntrustAmount(tradeVolumeText.getText().toString());
        // Reads price and amount again from the fields at send time, with direction 1 for buy and
        // 2 for sell.
        entrustPacket.setEntrustBs(String.valueOf(enumFastTrade.isFastBuy() ? 1 : 2));
        entrustPacket.setEntrustPrice(tradePriceText.getText().toString());
        entrustPacket.setEntrustProp("0");
        entrustPacket.setAsync(true);
        entrustPacket.setAsyncReceiver(new BaseTradeHandler(getHomeActivity()) {
            
            @Override
            protected void onBusinessError(Message message) {
                // nothing
            }
            
            @Override
            public boolean onDataRecv(Message message) {
                if (!super.onDataRecv(message) && message != null) {
                    EntrustResult entrustResult = (EntrustResult) entrustPacket.getData();
                    if (entrustResult != null) {
                        String info = QuoteChartsFragment.this.getActivity().getString(R.string.msg_entrust_succeeded,
                                entrustResult.getEntrustNo());
                        QuoteChartsFragment.this.getHomeActivity().showAlertMessage(
                                QuoteChartsFragment.this.getActivity().getString(R.string.title_entrust_result), info);
                        // On success the entrust number is shown, and the panel is closed through
                        // the close button, which resets the direction.
                        btnClose.performClick();
                    }
                }
                return true;
            }
        });
        // The loading dialog is given the packet.
        LoadingDialog loadingDialog = new LoadingDialog(getActivity(), entrustPacket);
        loadingDialog.show();
    }
    
    @Override
    public boolean showFooter() {
        return false;
    }
    
}
