/*
 * Turns one real-time quote record into the styled text for a single view cell, and the view's
 * resource id picks which field is shown. Callers get the shared instance from getInstance and
 * call process once per view. Each case reads fields of the wrapper. It returns a NaN placeholder
 * when the value is zero or the security is a block. Otherwise it passes the formatted value, and
 * sometimes a color, to createStyledText. A null record, a null view or an id with no case yields
 * null.
 */
package com.selvolio.mobile.application;

import android.view.View;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;

/**
 * Holds no state of its own, so one shared instance can serve every caller.
 */
public class RealtimeDataProcessor implements DataProcessor<RealTimeDataWrapper> {

	/**
	 * Set once by getInstance. It is volatile so that the double-checked lock sees a fully built
	 * object from any thread.
	 */
	public static volatile RealtimeDataProcessor instance;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private RealtimeDataProcessor() {

	}
    
	/**
	 * Lazily creates the single instance with double-checked locking. The outer check skips the
	 * lock once the instance exists. The inner check, made while holding the lock, stops two
	 * threads that both saw null from each building an instance.
	 */
	public static RealtimeDataProcessor getInstance() {
        if (instance == null) {
            synchronized (RealtimeDataProcessor.class) {
                if (instance == null) {
                        instance = new RealtimeDataProcessor();
                }
            }
        }
        return instance;
    }

	/**
	 * Returns null for a null record or view, and for any viewId that no case handles, so callers
	 * must accept null. The position argument is not read.
	 */
	@Override
	public IStyledText process(RealTimeDataWrapper t, View view, int viewId, int position) {
		
		if (t == null || view == null) {
			return null;
		}
		
		switch (viewId) {
		case R.id.quote_name://股票名字
			return createStyledText(t.getStockName());
	
		case R.id.quote_code://股票代码
			// As a side effect, stores the security type on the view under TAG_KEY_CODE_TYPE so it
			// can be read back from the view later.
			view.setTag(Constants.TAG_KEY_CODE_TYPE, t.getCodeInfo().getCodeType());//证券类别
			return createStyledText(t.getCodeInfo().getCode());

		case R.id.quote_new_price://最新价格
			// A zero new price makes this field, and the other price-based fields below, return
			// NaNWithColor instead of a figure.
			if(t.getNewPrice() == 0) {
				return StyledText.NaNWithColor;
			}
			// The color comes from comparing the new price with the previous close.
			return createStyledText(t.getNewPriceFormatted(), CommonUtils.getColor(t.getNewPrice(), t.getPrevClosePrice()));
		case R.id.quote_current_hand://现手
			// Block securities get the plain NaN placeholder here and in the other volume and
			// amount fields.
			if(t.getCodeInfo().isBlock()){
				return StyledText.NaN;
			}
			// The current volume goes through formatVolume with the hand unit and is always shown
			// in COLOR_QUOTE_YELLOW.
			return createStyledText(RealTimeDataWrapper.formatVolume(
							t.getCurrentVolume(), t.getHandUnit()), Constants.COLOR_QUOTE_YELLOW);
		case R.id.quote_price_change://涨跌
			if (t.getCodeInfo().isBlock()) {
				return StyledText.NaN;
			} else {
				if(t.getNewPrice() == 0) {
					return StyledText.NaNWithColor;
				}
				// The change is compared with zero, so its sign alone picks the color.
				return createStyledText(t.getPriceChangeFormatted(), CommonUtils.getColor(t.getPriceChange(), 0));
			}
		case R.id.quote_price_change_percent://涨幅百分比
			if(t.getNewPrice() == 0) {
				return StyledText.NaNWithColor;
			}
			return createStyledText(t.getPriceChangePercentFormatted(), CommonUtils.getColor(t.getNewPrice(),t.getPrevClosePrice()));
		case R.id.quote_total_hand://总手
			if (t.getCodeInfo().isBlock()) {
				return StyledText.NaN;
			} else {
				return createStyledText(RealTimeDataWrapper.formatVolume(t.getTotal(), t.getHandUnit())
						, Constants.COLOR_QUOTE_YELLOW);
			}
			
		case R.id.quote_total_amount://总金额
		// Both amount ids share this branch. amountToString gets 1 as its second argument here,
		// while the market cap case passes 0.
		case R.id.quote_total_amount_index:
			if (t.getCodeInfo().isBlock()) {
				return StyledText.NaN;
			} else {
				return createStyledText(CommonUtils.amountToString(t.getTotalAmount(),1), 
						Constants.COLOR_QUOTE_YELLOW);
			}
			
		case R.id.quote_turnover_percent://换手率
			if (t.getCodeInfo().isBlock()) {
				return StyledText.NaN;
			} else {
				if(t.getNewPrice() == 0) {
					// Unlike the other price-gated fields, a zero new price gives plain NaN here,
					// not NaNWithColor.
					return StyledText.NaN;
				}
				// Turnover is multiplied by 100 before formatPrecent, so a stored 0.0123 is passed
				// as 1.23.
				return createStyledText(CommonUtils.formatPrecent(
						t.getTurnoverPercent() * 100));
			}
		case R.id.quote_inside://内盘
			// Inside and outside volume show NaN when zero. Otherwise they show the raw count,
			// with no formatVolume or hand-unit conversion.
			long insideVolume = t.getInSide();
			if(insideVolume == 0){
				return StyledText.NaN;
			}
			return createStyledText(String.valueOf(insideVolume));

		case R.id.quote_outside://外盘
			long outsideVolume = t.getOutSide();
			if(outsideVolume == 0) {
				return StyledText.NaN;
			}
			return createStyledText(String.valueOf(outsideVolume));
			
		case R.id.quote_open_price://今开
			if (t.getCodeInfo().isBlock()) {
				return StyledText.NaN;
			} else {
				if(t.getNewPrice() == 0) {
					return StyledText.NaNWithColor;
				}
				return createStyledText(t.getOpenPriceFormatted(), CommonUtils.getColor(t.getOpenPrice(), t.getPrevClosePrice()));
			}

		case R.id.quote_prev_close_price://昨收
			if (t.getCodeInfo().isBlock()) {
				return StyledText.NaN;
			} else {
				// The previous close is shown in the fixed COLOR_QUOTE_DRAW, since comparing it
				// with itself would give no direction.
				return createStyledText(t.getPrevClosePriceFormatted(), Constants.COLOR_QUOTE_DRAW);
			}
			
			
		case R.id.quote_high_price://最高价格
			if (t.getCodeInfo().isBlock()) {
				return StyledText.NaN;
			} else {
				if(t.getNewPrice() == 0) {
					return StyledText.NaNWithColor;
				}
				return createStyledText(t.getMaxPriceFormatted(), CommonUtils.getColor(t.getMaxPrice(), t.getPrevClosePrice()));
			}
			
		case R.id.quote_low_price://最低价格
			if (t.getCodeInfo().isBlock()) {
				return StyledText.NaN;
			} else {
				if(t.getNewPrice() == 0) {
					return StyledText.NaNWithColor;
				}
				return createStyledText(t.getMinPriceFormatted(), CommonUtils.getColor(t.getMinPrice(), t.getPrevClosePrice()));
			}
		
		// Each of the ten depth volume cases shows the raw count, or NaN when that level is zero.
		// No block check applies.
		case R.id.quote_ask_volume_1://买五卖五五档
			
			if (t.getAskVolumn1() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getAskVolumn1()));
			
		case R.id.quote_ask_volume_2:
			
			if (t.getAskVolumn2() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getAskVolumn2()));
			
		case R.id.quote_ask_volume_3:
			
			if (t.getAskVolumn3() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getAskVolumn3()));
			
		case R.id.quote_ask_volume_4:
			
			if (t.getAskVolumn4() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getAskVolumn4()));
			
		case R.id.quote_ask_volume_5:
			
			if (t.getAskVolumn5() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getAskVolumn5()));
			
		case R.id.quote_bid_volume_1:
			
			if (t.getBidVolumn1() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getBidVolumn1()));
			
		case R.id.quote_bid_volume_2:
			
			if (t.getBidVolumn2() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getBidVolumn2()));
			
		case R.id.quote_bid_volume_3:
			
			if (t.getBidVolumn3() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getBidVolumn3()));
			
		case R.id.quote_bid_volume_4:
			
			if (t.getBidVolumn4() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getBidVolumn4()));
			
		case R.id.quote_bid_volume_5:
			
			if (t.getBidVolumn5() == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(String.valueOf(t.getBidVolumn5()));
			
		// Depth prices show NaNWithColor for an index or for a level whose price is zero.
		// Otherwise they are colored against the previous close.
		case R.id.quote_ask_price_1:
			if (t.isIndex() || t.getAskPrice1() == 0 ) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getAskPrice1Formatted(), CommonUtils.getColor(t.getAskPrice1(),t.getPrevClosePrice()));

		case R.id.quote_ask_price_2:
			if (t.isIndex()|| t.getAskPrice2() == 0) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getAskPrice2Formatted(), CommonUtils.getColor(t.getAskPrice2(),t.getPrevClosePrice()));

		case R.id.quote_ask_price_3:
			if (t.isIndex()|| t.getAskPrice3() == 0) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getAskPrice3Formatted(), CommonUtils.getColor(t.getAskPrice3(),t.getPrevClosePrice()));

		case R.id.quote_ask_price_4:
			if (t.isIndex()|| t.getAskPrice4() == 0) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getAskPrice4Formatted(), CommonUtils.getColor(t.getAskPrice4(),t.getPrevClosePrice()));

		case R.id.quote_ask_price_5:
			if (t.isIndex()|| t.getAskPrice5() == 0) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getAskPrice5Formatted(), CommonUtils.getColor(t.getAskPrice5(),t.getPrevClosePrice()));

		case R.id.quote_bid_price_1:
			if (t.isIndex()|| t.getBidPrice1() == 0) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getBidPrice1Formatted(), CommonUtils.getColor(t.getBidPrice1(),t.getPrevClosePrice()));

		case R.id.quote_bid_price_2:
			if (t.isIndex()|| t.getBidPrice2() == 0) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getBidPrice2Formatted(), CommonUtils.getColor(t.getBidPrice2(),t.getPrevClosePrice()));

		case R.id.quote_bid_price_3:
			if (t.isIndex()|| t.getBidPrice3() == 0) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getBidPrice3Formatted(), CommonUtils.getColor(t.getBidPrice3(),t.getPrevClosePrice()));

		case R.id.quote_bid_price_4:
			if (t.isIndex()|| t.getBidPrice4() == 0) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getBidPrice4Formatted(), CommonUtils.getColor(t.getBidPrice4(),t.getPrevClosePrice()));

		case R.id.quote_bid_price_5:
			if (t.isIndex() || t.getBidPrice5() == 0) {
				return StyledText.NaNWithColor;
			}
			
			return createStyledText(t.getBidPrice5Formatted(), CommonUtils.getColor(t.getBidPrice5(),t.getPrevClosePrice()));
	
		case R.id.quote_price_amplitude_percent://振幅百分比
			// Amplitude and the rise, draw and fall counts have no zero check and no color, so a
			// zero count prints as 0.
			return createStyledText(t.getPriceAmplitudePercentFormatted());
			
		case R.id.rise_count://上涨家数
			return createStyledText(String.valueOf(t.getRiseCount()));
			
		case R.id.draw_count://平盘家数
			return createStyledText(String.valueOf(t.getDrawCount()));
			
		case R.id.fall_count://下跌家数
			return createStyledText(String.valueOf(t.getFallCount()));
			
		case R.id.wei_cha://委差
		{
			// Total bid volume minus total ask volume, colored by its sign. For example, 300 bid
			// and 500 ask gives -200.
			long weichaa = t.getTotalBidVolume() - t.getTotalAskVolume();
			return createStyledText(String.valueOf(weichaa), CommonUtils.getColor(weichaa,0));
		}

		case R.id.wei_bi://委比
			// This guard prevents the division by zero in the ratio below.
			if (t.getTotalBidVolume() + t.getTotalAskVolume() == 0) {
				return StyledText.NaN;
			}
			// Multiplying by 100.0F before dividing makes the arithmetic float, so the fraction is
			// kept. For example, 300 bid and 500 ask gives -200 * 100 / 800 = -25.0.
			float weibii = (t.getTotalBidVolume() - t.getTotalAskVolume()) * 100.0F
					/ (t.getTotalBidVolume() + t.getTotalAskVolume());
			
			return createStyledText(CommonUtils.formatPrecent(weibii) , CommonUtils.getColor(weibii, 0));

		case R.id.rise_limit://涨停价格
			if (t.getRiseLimit() == 0) {
				return StyledText.NaN;
			}
			return createStyledText(t.getRiseLimitFormatted());
		case R.id.fall_limit://跌停价格
			if (t.getFallLimit() == 0) {
				return StyledText.NaN;
			}
			return createStyledText(t.getFallLimitFormatted());

		case R.id.total_bid_volumn://总委买
			return createStyledText(String.valueOf(t.getTotalBidVolume()));

		case R.id.total_ask_volumn://总委卖
			return createStyledText(String.valueOf(t.getTotalAskVolume()));
			
			
		case R.id.liang_bi://量比
		{
			long temp = t.getFiveDayVolumn();
			// A zero five-day volume, elapsed time or total time would leave the ratio undefined
			// or zero, so NaN is shown instead.
			if(temp == 0 || t.getTime() == 0 || t.getTotalTime() == 0) {
				return StyledText.NaN;
			}
			
			// The volume ratio is total * totalTime / (time * fiveDayVolume * handUnit), computed
			// in float because total is cast first. For example, total 6000, totalTime 240, time
			// 120, fiveDay 100 and handUnit 100 give 1440000 / 1200000 = 1.2 before
			// DECIMALFORMAT_2 formats it.
			return createStyledText(CommonUtils.DECIMALFORMAT_2.format((float) t.getTotal() * t.getTotalTime() / (t.getTime() * temp * t.getHandUnit())));
		}
		
		case R.id.average_price:
		{
			// The average price shows NaN when zero, and otherwise is colored against the previous
			// close like the other prices.
			if(t.getAveragePrice() == 0) {
				return StyledText.NaN;
			}
			return createStyledText(t.getAveragePriceFormatted(), CommonUtils.getColor(t.getAveragePrice(), t.getPrevClosePrice()));
		}
		
		case R.id.circulating_shares:
		{
			// Share counts come from the wrapper's finance data, and a zero count shows NaN.
			if(t.getFinanceData().getCirculatingShares() == 0) {
				return StyledText.NaN;
			}
			return createStyledText(t.getFinanceData().getCirculatingSharesFormatted());
		}
		
		case R.id.total_shares:
		{
			if(t.getFinanceData().getTotalShares() == 0) {
				return StyledText.NaN;
			}
			return createStyledText(t.getFinanceData().getTotalSharesFormatted());
		}
		
		case R.id.market_cap:
		{
			// Circulating market value is circulating shares times the new price, in floating
			// point. For example, 1000000 shares at 10.5 give 10500000 before amountToString.
			float value = t.getFinanceData().getCirculatingShares();
			if(value == 0) {
				return StyledText.NaN;
			}
			return createStyledText(CommonUtils.amountToString(value * t.getNewPrice(),0));
		}
		case R.id.total_market_cap:
		{
			// Total market value multiplies total shares by the new price and formats the result
			// with amountToStringExt instead of amountToString.
			float shares = t.getFinanceData().getTotalShares();
			if(shares == 0) {
				return StyledText.NaN;
			}
			
			return createStyledText(CommonUtils.amountToStringExt((shares * t.getNewPrice()), 0));
		}
		}
		
		// Reached only for view ids that no case handles.
		return null;
		
	}
	
	/**
	 * 建立一个StyledText
	 * @param obj
	 */
	private IStyledText createStyledText(Object obj) {
		// Passing color 0 means no color is set, so the StyledText keeps its default.
		return this.createStyledText(obj, 0);
	}

	/**
	 * 建立一个StyledText
	 * @param obj
	 * @param color
	 */
	private IStyledText createStyledText(Object obj, int color) {
		// A new StyledText is built on each call, so results are never shared between views.
		StyledText styledText = new StyledText();
		// Zero works as the "no color" value here, so a color value of exactly 0 is never applied.
		if(color != 0) {
			styledText.setTextColor(color);
		}
		if (obj != null) {
			styledText.setText(obj.toString());
		} else {
			// A null value shows Constants.NAN_VALUE instead of the text "null".
			styledText.setText(Constants.NAN_VALUE);
		}

		return styledText;
	}
}
