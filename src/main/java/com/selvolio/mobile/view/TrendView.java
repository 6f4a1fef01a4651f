/*
 * Draws an intraday price chart as an Android view. The upper two thirds hold the price line with
 * a gradient fill, an average line and an optional overlay line for a second instrument; the lower
 * third holds volume bars, with session times along the bottom. setTrendData supplies the data,
 * builds the time axis from the trading sessions and registers the view for real-time pushes, and
 * onReceive merges each auto-pushed update and repaints. onDraw calls drawFenshi first because it
 * records the chart frame and the focus line x, which drawTrendData and the touch handlers read
 * later. Taps, drags, the trackball and the D-pad move the 1-based focusIndex, which draws a
 * crosshair and an info box.
 */
package com.selvolio.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.application.RealTimeDataObserver;
import com.selvolio.mobile.common.util.ColorUtils;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.TypeTime;
import com.selvolio.mobile.network.quote.protocol.trend.AbstractTrend;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;
import com.selvolio.mobile.wrapper.TrendDataWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 趋势图，绘制趋势图，成交量
 */
public class TrendView extends View implements RealTimeDataObserver {

	/** 画笔宽度 */
	private static final float STROKE_WIDTH = 2.0f;
	/** 信息框边框颜色 */
	private static final int VALUE_BORDER_COLOR = 0xFF737E85;
	/** 六个标签 */
	private static final String[] labels = { "时间", "最新", "涨跌", "幅度", "均价", "手数" };

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/** 价格显示区上下留白高度 */
	private final int SPACE_FENSHI = 1;

	/** 坐标上的字距上边的空白 */
	private final int SPACE_TEXT_GRIDDING = 5;
	/** 总线条个数 */
	private final int DEFAULT_LINETOTAL_NUMBER = 241;
	/** 时间点占位 */
	private final String[] TIME_ARRAY_STRING = new String[] { "9:30",
			"11:30/13:00", "15:00" };

	/**
	 * Shared by all drawing steps in onDraw. Its color, style, alignment and anti-alias setting
	 * carry over from one step to the next, so each step sets what it relies on before drawing.
	 */
	private Paint paint;
	public static final Typeface REGULAR_TEXT_FONT = Typeface.create(
			Typeface.DEFAULT, Typeface.NORMAL);

	/** 点击位置与焦点竖线之间的横向判定范围 */
	private final float offset = 50;

	/**
	 * Created in init and fed every touch by onTouchEvent; mGestureListener turns those touches
	 * into cursor changes.
	 */
	private GestureDetector mGestureDetector;
	/** 当前焦点数据的序号（从1开始），0表示不显示cursor */
	public int focusIndex = 0;

	/** 标题栏字体颜色 */
	public int charColor = Color.WHITE;

	/** 成交量区域的上边距 */
	private int SPACE_AMOUNT = 5;

	/** 绘图上下文 */
	private Context mContext = null;

	/** 要绘制的趋势图数据 */
	private TrendDataWrapper trendDataWrapper = null;

	/** 绘制 每分钟虚线 线条 */
	private DashPathEffect mDashPath = new DashPathEffect(
			new float[] { 2.0f, 1.0f }, 0);
	/** 当前数据的长度 */
	private int lineCountNum = 0;
	/** 在一整个时间轴上显示的线条总数 */
	private int lineTotalNum = DEFAULT_LINETOTAL_NUMBER;

	/**
	 * Default only; init replaces it with the trend_view_text_size dimension.
	 */
	private int mTextSize = 16;
	/** 字体高度 */
	private int mFontHeight = 0;
	/** 字体宽度 */
	private int mNumWidth = 0;
	/** 信息显示框宽度 */
	private int dataWidth = 120;

	/** 焦点竖线的横坐标值 */
	private float focusLineCoordinate = 0;

	/** 交易开始与结束时间 */
	private String[] openCloseTime = null;
	/** 交易开始与结束时间 */
	private List<TypeTime> openCloseTimeList = null;

	/** 重叠数据 */
	private TrendDataWrapper overlapData;
	/** 叠加走势图指定标的的昨收价格 */
	private float overlapPreClosePrice = 0;

	/**
	 * 夏令时
	 */
	private int mDaylightSavingTime = 0;
	/**
	 * 时区
	 */
	private int mTimeZone = 1;

	/** bSupportGMT是否支持GMT显示 */
	private boolean bSupportGMT = true;

	/**
	 * 标识时区是否可以，GMT显示时需要判断
	 */
	private boolean bInvalidTimeZone = true;

	/**
	 * Frame of the price chart as last drawn by drawFenshi. findCursorIndex and inFenshiDataArea
	 * map touches against it, so before the first draw all four are 0 and only a touch at the
	 * origin counts as inside.
	 */
	private int fenshix;
	private int fenshiY;
	private int fenshiViewWidth;
	private int fenshiViewHeight;
	/**
	 * Red point bitmap and its drawn bounds, set when drawFenshi draws the cursor and read by
	 * isPointInCursorMiddle to decide whether a tap hits the cursor.
	 */
	private Bitmap redPointBitmap;
	private float cursorRedPointX;
	private float cursorRedPointY;
	private int cursorRedPointWidth;
	private int cursorRedPointHeight;

	public TrendView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public TrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Makes the view clickable and focusable so it receives taps, trackball moves and D-pad keys.
	 * It reads the text size, info box width and volume area margin from dimension resources,
	 * replacing the field defaults.
	 */
	private void init() {

		this.setClickable(true);
		paint = new Paint();
		this.setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		mGestureDetector = new GestureDetector(mGestureListener);

		mTextSize = getResources().getDimensionPixelSize(
				R.dimen.trend_view_text_size);
		dataWidth = getResources().getDimensionPixelSize(
				R.dimen.trend_view_tip_width);

		SPACE_AMOUNT = (int) getResources().getDimension(
				R.dimen.trend_amount_margin_top);
	}

	/**
	 * 设置当前走势图的数据源
	 * 
	 * @param trendData
	 */
	public void setTrendData(TrendDataWrapper trendData) {
		// 代码变化时先注销监听
		if (trendData == null || trendData.getCodeInfo() == null
				|| ! trendData.getCodeInfo().equals(getCodeInfo())) {
			RealTimeDataWrapper.removeObserver(this);
		}
		// The old code is compared before this assignment because getCodeInfo reads this field;
		// with null data the observer has just been removed and onDraw draws nothing.
		this.trendDataWrapper = trendData;
		if (trendData == null) {
			lineCountNum = 0;
			return;
		}
		// lineCountNum limits every data loop and the cursor range. The session list and labels
		// built next are read by drawOpenCloseTime on the following draw.
		lineCountNum = trendData.getDataSize();
		initOpenCloseTime(trendDataWrapper);
		RealTimeDataWrapper.addObserver(this);
	}

	/**
	 * The overlay is wrapped anew on each call, and its previous close is cached because
	 * drawFenshi scales the overlay line against it.
	 */
	public void setOverlapData(final AbstractTrend baseTrend) {
		this.overlapData = new TrendDataWrapper(baseTrend);
		this.overlapPreClosePrice = overlapData.getPrevClosePrice();
		postInvalidate();
	}

	/**
	 * 设置交易时间段
	 * 
	 * @param trendDataWrapper
	 */
	public void initOpenCloseTime(TrendDataWrapper trendDataWrapper) {
		// lineTotalNum becomes the number of minute columns across the day, the sum of close minus
		// open over all sessions; for sessions 570-690 and 780-900 that is 120 + 120 = 240.
		openCloseTimeList = new ArrayList<TypeTime>();

		lineTotalNum = 0;
		List<TypeTime> timeTypes = trendDataWrapper.getTypeTime();
		if (timeTypes != null && timeTypes.size() > 0) {
			TypeTime time = null;
			// lineTotalNum is reset before the sessions are summed. Without time types it stays 0,
			// and the default sessions are used.
			lineTotalNum = 0;
			for (int i = 0; i < timeTypes.size(); i++) {
				time = timeTypes.get(i);
				lineTotalNum += time.getCloseTime() - time.getOpenTime();

				openCloseTimeList.add(new TypeTime(time.getOpenTime(), time
						.getCloseTime()));
			}
		}

		// A zero sum falls back to two fixed sessions, which the label code formats as 9:30,
		// 11:30/13:00 and 15:00, with the column count set to DEFAULT_LINETOTAL_NUMBER (241).
		if (lineTotalNum == 0) {
			lineTotalNum = DEFAULT_LINETOTAL_NUMBER;
			// 没有数据过来，只能手动设置默认得数据
			openCloseTimeList.clear();
			openCloseTimeList.add(new TypeTime((short) 570, (short) 690));
			openCloseTimeList.add(new TypeTime((short) 780, (short) 900));
		}

		// Clearing this flag makes getTime use getZoneTime for every label built by the call
		// below.
		bInvalidTimeZone = false;

		initOpenCloseTime();
	}

	/**
	 * The GMT shift is used only while both bSupportGMT and bInvalidTimeZone are true; otherwise
	 * the minute value is only wrapped into one day.
	 */
	private int getTime(int min) {
		if (bSupportGMT && bInvalidTimeZone) {
			return getGMTTime(min);
		} else {
			return getZoneTime(min);
		}
	}

	/**
	 * Adds one day to a negative value and takes the remainder by 1440, so -30 becomes 1410 and
	 * 1500 becomes 60.
	 */
	private int getZoneTime(int min) {
		if (min < 0) {
			min += 1440;
		}
		return min % 1440;
	}

	/**
	 * Shifts the minute by 480, minus mTimeZone and minus 60 per daylight-saving unit, then wraps
	 * it the same way as getZoneTime.
	 */
	private int getGMTTime(int min) {
		int result = 480 - (mTimeZone + mDaylightSavingTime * 60) + min;
		if (result < 0) {
			result += 1440;
		}
		return result % 1440;
	}

	// 将交易时间段转换为时间轴上显示的文字，相邻时间段的收盘与开盘时间用"/"连接
	private void initOpenCloseTime() {
		// Builds one label per session boundary. The first session adds its open time, each later
		// session adds the previous close joined by "/" to its own open, and the last session also
		// adds its own close; pre carries the previous close between iterations. For 570-690 and
		// 780-900 this gives "9:30", "11:30/13:00" and "15:00".
		String pre = "";
		int totalTradeCntCount = openCloseTimeList.size();
		TypeTime tTmpType = null;

		List<String> tmpList = new ArrayList<String>();
		for (int ii = 0; ii < totalTradeCntCount; ii++) {
			tTmpType = openCloseTimeList.get(ii);
			if (ii == 0) {
				// 第一次，需要加开始时间与结束时间
				int hour = getTime(tTmpType.getOpenTime()) / 60;
				int min = getTime(tTmpType.getOpenTime()) % 60;

				// Minutes below 10 get a leading zero, so 9:05 is not printed as 9:5.
				if (min < 10) {
					tmpList.add(hour + ":" + "0" + min);
				} else {
					tmpList.add(hour + ":" + min);
				}

				hour = getTime(tTmpType.getCloseTime()) / 60;
				min = getTime(tTmpType.getCloseTime()) % 60;
				pre = (min < 10 ? hour + ":" + "0" + min : hour + ":" + min);
			} else {
				if (totalTradeCntCount - 1 == ii) {
					int hour = getTime(tTmpType.getOpenTime()) / 60;
					int min = getTime(tTmpType.getOpenTime()) % 60;
					if (min < 10) {
						tmpList.add(pre + "/" + hour + ":" + "0" + min);
					} else {
						tmpList.add(pre + "/" + hour + ":" + min);
					}

					hour = getTime(tTmpType.getCloseTime()) / 60;
					min = getTime(tTmpType.getCloseTime()) % 60;

					if (min < 10) {
						tmpList.add(hour + ":" + "0" + min);
					} else {
						tmpList.add(hour + ":" + min);
					}

				} else {
					int hour = getTime(tTmpType.getOpenTime()) / 60;
					int min = getTime(tTmpType.getOpenTime()) % 60;

					if (min < 10) {
						tmpList.add(pre + "/" + hour + ":" + "0" + min);
					} else {
						tmpList.add(pre + "/" + hour + ":" + min);
					}
					hour = getTime(tTmpType.getCloseTime()) / 60;
					min = getTime(tTmpType.getCloseTime()) % 60;

					pre = (min < 10 ? hour + ":" + "0" + min : hour + ":" + min);
				}
			}
		}

		// With one session the loop never reaches the last-session branch, so the close still held
		// in pre is appended here, giving two labels.
		if (1 == totalTradeCntCount) {
			tmpList.add(pre);
		}

		// TIME_ARRAY_STRING remains only when no label was built, which requires an empty session
		// list.
		String[] timeStr = null;
		timeStr = TIME_ARRAY_STRING;
		int size = tmpList.size();
		if (size > 0) {
			timeStr = new String[size];
			for (int i = 0; i < size; i++) {
				timeStr[i] = tmpList.get(i);
			}
		}
		// drawOpenCloseTime places label i at the start of session i, so this array normally holds
		// one more entry than openCloseTimeList.
		this.openCloseTime = timeStr;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);// 调用父类的具体UI实现

		// Without data nothing is drawn, not even the frames.
		if (trendDataWrapper == null) {
			return;
		}

		Paint pn = paint;
		// Must run before any drawing because mNumWidth, the left gutter for the price and volume
		// labels, is used by every draw method and by the info box placement.
		initFontHeight();
		final int fontHeight = mFontHeight;

		final int width = getWidth();
		final int height = getHeight();

		pn.setAntiAlias(true);
		pn.setTextSize(mTextSize);
		pn.setTypeface(REGULAR_TEXT_FONT);

		// 分时占2/3，成交量占1/3（扣除时间文字的高度）。
		final int totalFenshiHeight = (height - 1) * 2 / 3;
		// For a height of 301, the price area gets 300 * 2 / 3 = 200 pixels and the volume area
		// gets 100 minus the font height, which leaves one font height at the bottom for the time
		// labels.
		final int totalAmountHeight = (height - 1) / 3 - fontHeight;

		pn.setStrokeWidth(STROKE_WIDTH);

		int fenshiX = 0;
		int fenshiY = SPACE_FENSHI;
		int amountX = 0;
		int amountY = totalFenshiHeight;
		int timeX = 0;
		int timeY = SPACE_FENSHI;

		// 成交量区域底部坐标
		final int spaceY = totalFenshiHeight + totalAmountHeight;
		// drawFenshi stores the chart frame and the focus line x that the info box placement and
		// touch handling use. The info box is drawn last so it stays on top of both charts.
		drawFenshi(canvas, pn, fenshiX, fenshiY, width, totalFenshiHeight);
		drawAmount(canvas, pn, amountX, amountY, width, totalAmountHeight);
		// spaceY is the bottom of the price area plus its margin, and amountY is the top of the
		// volume area. Session dividers run through both areas but skip the margin above the
		// volume frame.
		drawOpenCloseTime(canvas, pn, timeX, timeY, width, height - 1,
				totalFenshiHeight + SPACE_FENSHI, amountY, spaceY);

		if (focusIndex != 0) {
			// 标题栏
			int textX = 0;
			// The box starts 3 pixels below the top edge; drawTrendData chooses its x from the
			// focus line.
			int textY = 3;
			drawTrendData(canvas, pn, textX, textY, width, height - 1, focusIndex);
		}
	}

	/**
	 * Draws the info box for sample focusIndex - 1 beside the focus line, one label and one value
	 * per row.
	 */
	private void drawTrendData(Canvas canvas, Paint p, int x, int y, int width,
			int height, int focusIndex) {
		float spaceY = 0;
		String[] labs = labels;
		StyledText[] datas = new StyledText[labs.length];

		// Every row reads the 0-based sample focusIndex - 1, because focusIndex 0 means the cursor
		// is hidden.
		datas[0] = new StyledText(trendDataWrapper
				. getFocusTime(focusIndex - 1), charColor);

		float preClosePrice = trendDataWrapper.getPrevClosePrice();
		float curPrice = trendDataWrapper.getCurrentPrice(focusIndex - 1);
		datas[1] = new StyledText( trendDataWrapper. getPriceFormat()
				. format(curPrice), getPaintColor(curPrice, preClosePrice));
		
		// The change is measured against the previous close, and the percent row divides it by
		// that close, giving 0 when the close is 0. A price of 10.5 against a close of 10 gives
		// 0.5 and 5.
		float tempUpDrop = curPrice - preClosePrice;
		datas[2] = new StyledText( trendDataWrapper. getPriceFormat()
				. format(tempUpDrop), getPaintColor(tempUpDrop, 0));
		
		tempUpDrop = (0 != preClosePrice) ? tempUpDrop * 100 / preClosePrice : 0;
		datas[3] = new StyledText( CommonUtils.formatPrecent(tempUpDrop),
				getPaintColor(tempUpDrop, 0));
		float curAveragePrice = trendDataWrapper
				. getCurrentAveragePrice(focusIndex - 1);

		datas[4] = new StyledText( trendDataWrapper. getPriceFormat()
				. format(curAveragePrice), Constants.COLOR_QUOTE_BLUE);
		
		long curTotal2 = trendDataWrapper
				. getCurrentTotal2(focusIndex - 1);
		datas[5] = new StyledText(String.valueOf(curTotal2),
				Constants.COLOR_QUOTE_YELLOW);

		// Each label plus its value is measured with a separate Paint that copies the text size
		// and typeface. The tallest row sets the row pitch, while the box width stays fixed at
		// dataWidth.
		Paint c = new Paint();
		c.setTextSize(p.getTextSize());
		c.setTypeface(p.getTypeface());
		int maxWidth = 0, maxHeight = 0;
		int len = labs.length;
		// For lead data the average row is dropped, so one row fewer is measured here and index 4
		// is skipped when drawing.
		if (trendDataWrapper.isLead()) {
			// 不显示均价
			len = len - 1;
		}
		for (int i = 0; i < len; i++) {
			String text = labs[i] + datas[i].getText();
			Rect rect = new Rect();
			// 得到文字的长度
			c.getTextBounds(text, 0, text.length(), rect);
			if (rect.width() > maxWidth)
				maxWidth = rect.width();
			if (rect.height() > maxHeight)
				maxHeight = rect.height();
		}
		
		final int GAP = 4;
		final int BORDER = 4;
		maxHeight += GAP;
		// Box height is the row pitch times the row count plus a 4-pixel border above and below;
		// rows 16 pixels tall give (16 + 4) * 6 + 8 = 128 for six rows.
		spaceY = (maxHeight * len + BORDER * 2);

		int dw = width;

		int textX = x;
		int textY = y;

		// The chart's middle is mNumWidth plus half the remaining width. When the focus line is
		// left of it the box starts 3 pixels right of the middle; otherwise it ends 5 pixels left
		// of it, keeping the box on the half away from the cursor. With width 480 and mNumWidth 80
		// the middle is 280, so a cursor at 150 puts the box at x 283.
		if (focusLineCoordinate < (dw - mNumWidth) / 2 + mNumWidth)
			// 在左边，显示到右边
			textX = mNumWidth + (dw - mNumWidth) / 2 + 3;
		else
			// 在右边，显示到左边
			textX = mNumWidth + (dw - mNumWidth) / 2 - dataWidth - 5;

		// The border is drawn as a rectangle one pixel larger than the filled background drawn
		// over it, which leaves a one-pixel frame in VALUE_BORDER_COLOR.
		p.setAntiAlias(false);
		p.setColor(VALUE_BORDER_COLOR);
		canvas.drawRect(textX, textY, textX + dataWidth + 1, textY + spaceY
				+ 1, p);

		p.setColor(0xFF00294D);
		p.setStyle(Style.FILL);
		canvas.drawRect(textX + 1, textY + 1, textX + dataWidth, textY + spaceY,
				p);

		p.setColor(charColor);
		p.setTextAlign(Align.LEFT);
		p.setAntiAlias(true);

		// The first baseline lies one row height plus 3 pixels below the box top, and each row
		// then moves down by the pitch. Labels are left-aligned and values right-aligned, each 3
		// pixels inside the box.
		textY += maxHeight - GAP + 3;
		for (int i = 0; i < labs.length; i++) {
			if (4 == i && trendDataWrapper.isLead())
				// 不显示均价
				continue;

			StyledText text = datas[i];
			p.setTextAlign(Align.LEFT);
			p.setColor(charColor);
			canvas.drawText(labs[i], textX + 3, textY, p);

			p.setTextAlign(Align.RIGHT);
			p.setColor(text.getTextColor());
			canvas.drawText(text.getText(), textX + dataWidth - 3, textY, p);

			textY += maxHeight;
		}
	}

	/**
	 * 获取均价，现价，涨跌的画笔颜色
	 * @param value
	 * @param def
	 * @return
	 */
  private int getPaintColor(float value, float def) {
		// Equal values get the flat color, larger values the rise color and smaller values the
		// fall color. For example, 10.5 against 10 counts as rising and a change of -0.2 against 0
		// counts as falling.
		int clr = (value == def) ? Constants.COLOR_QUOTE_DRAW
				: (value > def) ? Constants.COLOR_QUOTE_RISE
						: Constants.COLOR_QUOTE_FALL;
		return clr;
	}

	private void drawOpenCloseTime(Canvas canvas, Paint p, int x, int y,
			int width, int height, int spaceY, int amountY, int amountSpaceY) {
		p.setColor(ColorUtils.OPENCLOSE_COLOR);

		// The width is scaled by 100 so the integer division keeps two extra digits. With a
		// 480-pixel chart, 240 columns and a 120-minute session, the next label moves 48000 / 240
		// * 120 / 100 = 240 pixels.
		int overallWidth = (width - mNumWidth) * 100;
		int hh = y + height - SPACE_TEXT_GRIDDING;// 显示时间
		int totalCntCount = openCloseTimeList.size();
		int timeAllocX = x + mNumWidth;
		int index = 0, timeAllocs = 0;
		int size = openCloseTime.length;
		// The first label is left-aligned at the chart edge, the last is right-aligned at the end
		// of all sessions, and each middle label is centered over a divider line.
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				p.setTextAlign(Align.LEFT);
			} else if (openCloseTime.length - 1 == i) {
				p.setTextAlign(Align.RIGHT);
			} else {
				p.setTextAlign(Align.CENTER);
			}

			canvas.drawText(openCloseTime[i], timeAllocX + timeAllocs, hh, p);

			// 计算两个竖线的坐标
			index = (i < totalCntCount) ? openCloseTimeList.get(i)
					.getCloseTime()
					- openCloseTimeList.get(i).getOpenTime() : 0;

			// 从第一个开始划线，最后一个滤掉
			if (i > 0 && i < (size - 1)) {// 小于长度，并且不为0
				// Dividers run from the top of the price area to its bottom and from the top of
				// the volume frame to its bottom; the label color is then restored for the next
				// label.
				p.setColor(ColorUtils.BORDER_COLOR);
				canvas.drawLine(timeAllocX + timeAllocs, y, timeAllocX
						+ timeAllocs, spaceY, p);
				canvas.drawLine(timeAllocX + timeAllocs, amountY
						+ SPACE_AMOUNT, timeAllocX + timeAllocs, amountSpaceY,
						p);
				p.setColor(ColorUtils.OPENCLOSE_COLOR);
			}
			// 加权
			timeAllocs += overallWidth / lineTotalNum * index / 100;
		}
	}

	/**
	 * Draws volume bars in the lower area, together with one dashed midline, labels for the
	 * maximum and half-maximum volume in the left gutter, and the cursor line.
	 */
	private void drawAmount(Canvas canvas, Paint pn, int x, int y, int width,
			int height) {
		if ( trendDataWrapper == null) {
			return;
		}
		final float maxVolume = ( float) trendDataWrapper.getMaxVolumn();

		int amountX = x + mNumWidth;
		int amountY = y;
		int amountWidth = width - mNumWidth - 1;
		int amountHeight = height - SPACE_AMOUNT;

		// 画成交量的框架
		pn.setColor(ColorUtils.BORDER_COLOR);
		pn.setStyle(Style.STROKE);
		pn.setAntiAlias(false);
		canvas.drawRect(amountX, amountY + SPACE_AMOUNT, amountX + amountWidth,
				amountY + SPACE_AMOUNT + amountHeight, pn);

		final int CHART_LEFT = amountX + 1;
		final int CHART_TOP = amountY + SPACE_AMOUNT + 1;
		final int CHART_WIDTH = amountWidth - 2;
		final int CHART_HEIGHT = amountHeight - 2;
		final float RATE_HEIGHT = CHART_HEIGHT / 2.0f;

		final int mLines=2;
		// With mLines at 2 the loop draws one dashed line at half the chart height, and the
		// previous path effect is restored afterwards so later strokes are solid.
		PathEffect pathEffect = pn.getPathEffect();
		pn.setPathEffect(mDashPath);
		int i = 0;
		for (; i < (mLines - 1); i++)
			canvas.drawLine(CHART_LEFT, CHART_TOP + RATE_HEIGHT * (i + 1),
					CHART_LEFT + CHART_WIDTH, CHART_TOP + RATE_HEIGHT * (i + 1),
					pn);
		pn.setPathEffect(pathEffect);

		// Holds the last up or down color, so a bar whose price equals the comparison price
		// repeats it.
		int color = ColorUtils.UPDOWN_COLOR[1];
		trendDataWrapper.getCurrentTotal2(0);
		final int lengthCnt = lineCountNum;

		pn.setStyle(Style.STROKE);
		pn.setColor(ColorUtils.AMOUNT_COLOR);
		double prevAvePrice = 0;
		for (i = 0; i < lengthCnt; i++) {
			double avePrice = trendDataWrapper.getCurrentPrice(i);
			// The first bar is compared with the previous close: a close above the price gives the
			// down color, and any other case, including equality, gives the up color.
			if (0 == i) {
				if ( trendDataWrapper.getPrevClosePrice() > avePrice) {
					pn.setColor(ColorUtils.UPDOWN_COLOR[1]);// 跌
					color = ColorUtils.UPDOWN_COLOR[1];
				} else {
					pn.setColor(ColorUtils.UPDOWN_COLOR[0]);// 涨
					color = ColorUtils.UPDOWN_COLOR[0];
				}
				prevAvePrice = avePrice;
			} else {
				// Later bars compare with the last price that had volume: a lower price gives the
				// down color, a higher one the up color, and an equal one keeps the current color.
				if (prevAvePrice > avePrice) {
					pn.setColor(ColorUtils.UPDOWN_COLOR[1]);// 跌
					color = ColorUtils.UPDOWN_COLOR[1];
				} else if (prevAvePrice == avePrice) {
					pn.setColor(color);
				} else if (prevAvePrice < avePrice) {
					pn.setColor(ColorUtils.UPDOWN_COLOR[0]);// 涨
					color = ColorUtils.UPDOWN_COLOR[0];
				}
			}
			
			final long aved = trendDataWrapper.getCurrentTotal2(i);
			// A sample with zero or negative volume draws no bar and leaves prevAvePrice
			// unchanged.
			if(aved<=0){
				continue;
			}
			
			// Column i sits at i / lineTotalNum of the chart width, so with 240 columns on a
			// 480-pixel chart the minutes are 2 pixels apart.
			final float x1 = CHART_LEFT + (float) i * CHART_WIDTH / lineTotalNum;
			// The bar's top lies CHART_HEIGHT * (max - volume) / max below the chart top. With
			// height 100, max 5000 and volume 1250, the top is 75 pixels down and the bar is 25
			// pixels tall.
			canvas.drawLine(x1, CHART_TOP + CHART_HEIGHT * (maxVolume - aved) / maxVolume, x1, CHART_TOP + CHART_HEIGHT, pn);
			// 只有成交量不为0的点才作为下一次比较的基准
			prevAvePrice = avePrice;
		}

		pn.setColor(ColorUtils.BORDER_COLOR);
		canvas.drawLine(CHART_LEFT, CHART_TOP + CHART_HEIGHT, CHART_LEFT
				+ CHART_WIDTH, CHART_TOP + CHART_HEIGHT, pn);

		pn.setColor(ColorUtils.AMOUNT_COLOR);
		pn.setStyle(Style.FILL);
		pn.setTextAlign(Align.RIGHT);
		pn.setAntiAlias(true);

		// Labels normally end 3 pixels left of the chart; if the maximum label is wider than that
		// gutter, all volume labels start at x 1 instead.
		int amout3x = CHART_LEFT - 3;
		String maxVolumeDisplay = CommonUtils.amountToString((int) maxVolume, 0L);
		if (pn.measureText(maxVolumeDisplay) > amout3x) {
			amout3x = 1;
			pn.setTextAlign(Align.LEFT);
		}
		// Draws the maximum at the top and half of it at the midline, each one font height below
		// its line.
		for (i = 0; i < mLines; i++) {
			canvas.drawText(CommonUtils.amountToString((int) (maxVolume - maxVolume * i / 2.0f), 0L),
					amout3x, CHART_TOP + CHART_HEIGHT * i / 2.0f + mFontHeight, pn);
		}
		if (0 != focusIndex ) {
			pn.setColor(ColorUtils.FOCUS_LINE_COLOR);

			// Uses the same column formula as the bars, so the cursor line falls on the bar of
			// sample focusIndex - 1.
			float timeCoordinate = CHART_LEFT + (float) (focusIndex - 1) * CHART_WIDTH / lineTotalNum;
			canvas.drawLine(timeCoordinate, CHART_TOP, timeCoordinate, CHART_TOP
					+ CHART_HEIGHT, pn);
			pn.setAntiAlias(true);
		}
	}

	/**
	 * 绘制分时走势
	 */
	private void drawFenshi(Canvas canvas, Paint pn, int x, int y, int width,
			int height) {
		if (trendDataWrapper == null) {
			return;
		}

		int leftX = x + mNumWidth;
		final int taskWidth = width - mNumWidth - 1;
		final int taskHeight = height;

		// 边框
		pn.setColor(ColorUtils.BORDER_COLOR);
		pn.setStyle(Style.STROKE);
		pn.setStrokeWidth(0);
		pn.setAntiAlias(false);
		canvas.drawRect(leftX, y, leftX + taskWidth, y + taskHeight, pn);

		// The outer frame is recorded for touch hit tests and for the bottom edge of the fill
		// path.
		fenshix = leftX;
		fenshiY = y;
		fenshiViewWidth = taskWidth;
		fenshiViewHeight = taskHeight;

		// 内框
		final int CHART_LEFT = leftX + 1;
		final int CHART_TOP = y + 1;
		final int CHART_HEIGHT = taskHeight - 2;
		final int CHART_WIDTH = taskWidth - 2;

		final int mLines=4;

		// 三条水平虚线
		final float RATE_HEIGHT = CHART_HEIGHT/ (mLines);

		// Integer division gives whole-pixel bands: a 198-pixel chart gives 49-pixel bands with
		// dashed lines at 49, 98 and 147, while the solid middle line at 99 marks the previous
		// close.
		pn.setPathEffect(mDashPath);
		for (int i = 1; i < mLines; i++) {
			canvas.drawLine(CHART_LEFT, CHART_TOP + RATE_HEIGHT * i,
					CHART_LEFT + CHART_WIDTH, CHART_TOP + RATE_HEIGHT * i, pn);
		}

		pn.setPathEffect(null);
		canvas.drawLine(CHART_LEFT, CHART_TOP + CHART_HEIGHT / 2, CHART_LEFT
				+ CHART_WIDTH, CHART_TOP + CHART_HEIGHT / 2, pn);

		pn.setAntiAlias(true);

		// 获取最大最小数据
		double maxPrice = trendDataWrapper.getMaxPrice();
		double minPrice = trendDataWrapper.getMinPrice();
		double preClosePrice = trendDataWrapper.getPrevClosePrice();

		// A zero high or low, or one equal to the close, is padded by 1% of the previous close, so
		// a close of 10 gives a range of at least 9.9 to 10.1.
		if (0 == maxPrice || maxPrice == preClosePrice) {
			maxPrice = preClosePrice * 0.01d + preClosePrice;
		}
		if (0 == minPrice || minPrice == preClosePrice) {
			minPrice = preClosePrice - 0.01d * preClosePrice;
		}
		// getTopNLead and getBottomNLead are applied as ten-thousandths of the previous close. For
		// example, 1000 with a close of 10 gives 11000 * 10 / 10000 = 11, cut to a whole number by
		// the long cast; the range only grows to include these bounds.
		if (trendDataWrapper.isLead()) {
			// 按万分比的上下限反算价格（取整），并扩展最高价和最低价
			double topPrice = (long) ((trendDataWrapper.getTopNLead() + 10000L)
					* preClosePrice / 10000.0);
			if (topPrice > maxPrice) {
				maxPrice = topPrice;
			}
			double bottomPrice = (long) ((trendDataWrapper.getBottomNLead() + 10000L)
					* preClosePrice / 10000.0);
			if (bottomPrice < minPrice) {
				minPrice = bottomPrice;
			}
		}

		// Close 10, high 10.5 and low 9.8 give offsets of 0.5 and 0.2, so the low becomes 9.5 and
		// the range becomes 9.5 to 10.5.
		double offsetHigh = maxPrice - preClosePrice;
		double offsetLow = preClosePrice - minPrice;
		// 保证昨收在图形中间，用高低相对昨收的绝对偏移量做对称计算。
		if (offsetHigh > offsetLow) {
			minPrice = preClosePrice - offsetHigh;
		} else {
			maxPrice = preClosePrice + offsetLow;
		}

		double y1 = 0;
		double overlapUpPer = 0;
		double offsetRate = -1;
		// With an overlay, both lines share one percentage scale. y1 is the main line's top move
		// as a fraction of its close, overlapUpPer is the overlay's larger move up or down as a
		// fraction of its own close, and offsetRate is their ratio, left at -1 when either is 0.
		if (null != overlapData) {
			// 标的相对昨收的最大涨幅
			double offsetUpPrice = maxPrice - preClosePrice;
			y1 = offsetUpPrice / preClosePrice;
			double overlapUpPrice = overlapData.getMaxPrice();
			double overlapDownPrice = overlapData.getMinPrice();
			double overlapPrevPrice = overlapPreClosePrice;

			// 算出叠加股相对昨收的最大涨幅
			double overlapTopPrice = (overlapUpPrice - overlapPrevPrice > overlapPrevPrice - overlapDownPrice)
					? overlapUpPrice : overlapPrevPrice - overlapDownPrice + overlapPrevPrice;
			overlapUpPer = (overlapTopPrice - overlapPrevPrice) / overlapPrevPrice;

			if ((y1 != 0) && (overlapUpPer != 0)) {
				offsetRate = overlapUpPer / y1;
			} else {
				offsetRate = -1;
			}

			// 叠加股的涨幅更大时，按比例扩大标的的上下限
			if (offsetRate > 1.0) {
				minPrice = preClosePrice - (preClosePrice - minPrice) * offsetRate;
				maxPrice = preClosePrice + offsetUpPrice * offsetRate;
			}
		}

		// 画线
		pn.setColor(ColorUtils.TREND_PRICE_LINE_COLOR);
		pn.setStrokeWidth(1);
		Path path = new Path();
		Path fillPath = new Path();

		double price = trendDataWrapper.getCurrentPrice(0);
		if (0 == price)// 如果第一笔数据没有，则用开盘价代替，再没有则用昨收
			price = trendDataWrapper.getOpenPrice();
		if (0 == price)
			price = trendDataWrapper.getPrevClosePrice();
		// Prices map linearly, so maxPrice lands on CHART_TOP and minPrice on the bottom. With the
		// range 9.5 to 10.5 and a 198-pixel chart, a price of 10.25 lands 49.5 pixels below the
		// top.
		float lastY = ( float) (CHART_TOP + CHART_HEIGHT
				* (maxPrice - price)
				/ (maxPrice - minPrice));
		path.moveTo(CHART_LEFT, lastY);
		// The fill outline follows the price line one pixel lower.
		fillPath.moveTo(CHART_LEFT, lastY + 1);
		int i = 1;
		float currentMaxVolm = 0;
		for (; i < lineCountNum; i++) {
			float x1 = (float) i * CHART_WIDTH / lineTotalNum
					+ CHART_LEFT;
			// Keeps the x of the last drawn column, which later closes the fill path and sets the
			// drawable's width.
			currentMaxVolm = x1;
			price = trendDataWrapper.getCurrentPrice(i);
			float y2 = ( float) (CHART_TOP + CHART_HEIGHT
					* (maxPrice - price)
					/ (maxPrice - minPrice));
			// A zero price repeats the previous y, so a missing sample draws a flat segment
			// instead of a drop far below the range.
			if (0 == price)
				y2 = lastY;

			path.lineTo(x1, y2);
			fillPath.lineTo(x1, y2 + 1);
			lastY = y2;
		}

		// 画出Path
		pn.setAntiAlias(true);
		canvas.drawPath(path, pn);

		// The fill is closed down to the bottom of the price area and back to the left edge, then
		// painted with a vertical gradient from the opaque color at the top to fully transparent
		// at the bottom.
		fillPath.lineTo(currentMaxVolm, fenshiViewHeight + SPACE_FENSHI + 1);
		fillPath.lineTo(CHART_LEFT, fenshiViewHeight + SPACE_FENSHI + 1);

		int[] colors = new int[2];
		colors[0] = 0xFF2B5A77;
		colors[1] = 0x002B5A77;
		Shader mShader = new LinearGradient(0, SPACE_FENSHI, 0,
				fenshiViewHeight, colors, null, Shader.TileMode.CLAMP);

		// The standard size and the bounds are equal, so PathShape draws fillPath at scale 1 in
		// canvas coordinates.
		PathShape pathShape = new PathShape(fillPath, (int) currentMaxVolm
				- CHART_LEFT, fenshiViewHeight);
		ShapeDrawable shapeD = new ShapeDrawable(pathShape);
		shapeD.getPaint().setShader(mShader);
		shapeD.getPaint().setAntiAlias(true);
		shapeD.setBounds(0, 0, (int) currentMaxVolm - CHART_LEFT,
				fenshiViewHeight);
		shapeD.draw(canvas);

		// 坐标上显示的最高价和最低价
		double labelMaxPrice = maxPrice;
		double labelMinPrice = minPrice;
		// With an overlay and a main top move of 0, the axis labels use the overlay's percentage
		// around this close; overlapUpPer 0.1 with a close of 10 gives labels of 11 and 9.
		if (null != overlapData && y1 == 0) {
			labelMaxPrice = preClosePrice * (overlapUpPer + 1);
			labelMinPrice = (1 - overlapUpPer) * preClosePrice;
		}

		pn.setColor(ColorUtils.CHAR_COLOR);
		pn.setTextAlign(Align.RIGHT);
		pn.setStyle(Style.FILL);

		boolean pass = true;

		// 由于出现昨收为0的情况，所以需要判定后再显示
		String preCloseString = null;
		// A previous close of 0 is shown as "--".
		if (0 != preClosePrice) {
			preCloseString = trendDataWrapper.getPriceFormat().format(preClosePrice);
		} else {
			preCloseString = "--";
		}

		// Right-aligned labels end 5 pixels left of the chart. If the formatted high needs more
		// than that gutter minus 5 more pixels, pass becomes false and every left label starts at
		// x 1 instead.
		int leftW = CHART_LEFT - 5;
		int leftW2 = leftW - 5;
		pn.setTextAlign(Align.RIGHT);
		if (pn.measureText(trendDataWrapper.getPriceFormat()
				.format(labelMaxPrice)) > leftW2) {
			pn.setTextAlign(Align.LEFT);
			leftW = 1;
			pass = false;
		}

		canvas.drawText(preCloseString, leftW, CHART_TOP + CHART_HEIGHT / 2, pn);

		// 画右边坐标
		float rightW = getWidth() - 2;
		pn.setTextAlign(Align.RIGHT);
		canvas.drawText("0.00%", rightW, CHART_TOP + CHART_HEIGHT / 2, pn);

		// 涨
		pn.setColor(ColorUtils.UPDOWN_COLOR[0]);
		// From top to bottom the left labels are the high, the midpoint of high and close, the
		// close, the midpoint of close and low, and the low, in the rise color above the close and
		// the fall color below it. Labels 11 and 9 around 10 give 11, 10.5, 10, 9.5 and 9.
		String maxPriceDisplay = trendDataWrapper.getPriceFormat().format(labelMaxPrice);
		if (pass) {
			pn.setTextAlign(Align.RIGHT);
		} else {
			pn.setTextAlign(Align.LEFT);
		}
		canvas.drawText(maxPriceDisplay, leftW,  CHART_TOP + mFontHeight - 2, pn);
		pn.setTextAlign(Align.RIGHT);

		String tmp = getUpdownPerString(labelMaxPrice, preClosePrice);
		canvas.drawText(tmp, rightW,  CHART_TOP+ mFontHeight - 2, pn);

		pn.setColor(ColorUtils.UPDOWN_COLOR[0]);
		String mmp = trendDataWrapper.getPriceFormat()
				.format((labelMaxPrice + preClosePrice) / 2);
		if (pass) {
			pn.setTextAlign(Align.RIGHT);
		} else {
			pn.setTextAlign(Align.LEFT);
		}
		canvas.drawText(mmp, leftW,  CHART_TOP + RATE_HEIGHT, pn);
		pn.setTextAlign(Align.RIGHT);

		canvas.drawText(getUpdownPerString((labelMaxPrice + preClosePrice) / 2,
						preClosePrice), rightW,  CHART_TOP + RATE_HEIGHT, pn);

		// 跌
		pn.setColor(ColorUtils.UPDOWN_COLOR[1]);
		String minPriceDisplay = trendDataWrapper.getPriceFormat().format(labelMinPrice);
		if (pass) {
			pn.setTextAlign(Align.RIGHT);
		} else {
			pn.setTextAlign(Align.LEFT);
		}
		canvas.drawText(minPriceDisplay, leftW,  CHART_TOP + CHART_HEIGHT, pn);
		pn.setTextAlign(Align.RIGHT);

		canvas.drawText(getUpdownPerString(labelMinPrice, preClosePrice),
				rightW,  CHART_TOP + CHART_HEIGHT, pn);

		pn.setColor(ColorUtils.UPDOWN_COLOR[1]);
		String mpp = trendDataWrapper.getPriceFormat().format(
				labelMinPrice + (preClosePrice - labelMinPrice) / 2);
		if (pass) {
			pn.setTextAlign(Align.RIGHT);
		} else {
			pn.setTextAlign(Align.LEFT);
		}
		canvas.drawText(mpp, leftW,  CHART_TOP + (CHART_HEIGHT * 3) / 4,  pn);
		pn.setTextAlign(Align.RIGHT);

		canvas.drawText(getUpdownPerString((labelMinPrice + (preClosePrice - labelMinPrice) / 2), preClosePrice), rightW,
						 CHART_TOP + (CHART_HEIGHT * 3) / 4, pn);

		pn.setAntiAlias(false);
		pn.setStyle(Style.STROKE);
		// 计算叠加股的参数部分
		if ((null != overlapData)) {
			// The overlay gets its own range, symmetric about its previous close. When offsetRate
			// is set and at most 1, the main line moved more, so the overlay range is divided by
			// offsetRate to fit the same percentage scale: 0.5 turns ±0.2 into ±0.4.
			double overUpPrice = overlapData.getMaxPrice();
			double overDownPrice = overlapData.getMinPrice();
			double overPrevPrice = overlapPreClosePrice;

			double overOffsetMax = overUpPrice - overPrevPrice;
			double overOffsetMin = overPrevPrice - overDownPrice;
			if (overOffsetMax > overOffsetMin) {
				overDownPrice = overPrevPrice - overOffsetMax;
			} else {
				overUpPrice = overPrevPrice + overOffsetMin;
			}

			if (((Double.compare(offsetRate, -1) != 0) && (offsetRate <= 1))) {
				overUpPrice = (overUpPrice - overlapPreClosePrice) / offsetRate + overlapPreClosePrice;
				overDownPrice = overlapPreClosePrice - (overlapPreClosePrice - overDownPrice) / offsetRate;
			}

			pn.setColor(ColorUtils.TREND_OVERLAY_LINE_COLOR);
			Path overLine = new Path();
			// The overlay's first point falls back to its open price, and later zero prices keep
			// the last y. The loop runs over the main data's lineCountNum columns.
			price = overlapData.getCurrentPrice(0);
			if (0 == price)
				price = overlapData.getOpenPrice();
			// 画出叠加数据
			
			float priceY = ( float) (CHART_TOP + CHART_HEIGHT
					* (overUpPrice - price)
					/ (overUpPrice - overDownPrice));
			overLine.moveTo(CHART_LEFT, priceY);
			for (i = 1; i < lineCountNum; i++) {
				float x1 = (float) i * CHART_WIDTH / lineTotalNum
						+ CHART_LEFT;
				price = overlapData.getCurrentPrice(i);
				if (0 != price)
					priceY = ( float) (CHART_TOP + CHART_HEIGHT
							* (overUpPrice - price)
							/ (overUpPrice - overDownPrice));
				overLine.lineTo(x1, priceY);
			}
			canvas.drawPath(overLine, pn);
		}

		// 均线
		if (!trendDataWrapper.isLead()) {
			
			// Lead data draws no average line. The line uses the price line's mapping; its first
			// value falls back to the open and then the previous close, and a zero average repeats
			// the previous y.
			pn.setColor(ColorUtils.TREND_AVERAGE_LINE_COLOR);
			pn.setStrokeWidth(1);
			Path path2 = new Path();

			price = trendDataWrapper.getCurrentAveragePrice(0);
			if (0 == price)
				price = trendDataWrapper.getOpenPrice();
			if (0 == price)
				price = trendDataWrapper.getPrevClosePrice();
			float y3 = ( float) (CHART_TOP + CHART_HEIGHT
					* (maxPrice - price)
					/ (maxPrice - minPrice));
			float y4 = y3;
			path2.moveTo(CHART_LEFT, y3);
			i = 1;
			for (; i < lineCountNum; i++) {
				float x1 = (float) i * CHART_WIDTH / lineTotalNum
						+ CHART_LEFT;

				price = trendDataWrapper.getCurrentAveragePrice(i);
				y4 = ( float) (CHART_TOP + CHART_HEIGHT
						* (maxPrice - price)
						/ (maxPrice - minPrice));
				if (0 == price)
					y4 = y3;

				path2.lineTo(x1, y4);
				y3 = y4;
			}

			// 画出Path
			canvas.drawPath(path2, pn);
			
		}
		
		drawPriceLine(pn, canvas);

		if (focusIndex != 0) {
			pn.setAntiAlias(true);
			pn.setColor(ColorUtils.FOCUS_LINE_COLOR);

			// 焦点竖线
			float focusCoordinate = CHART_LEFT + (float) (focusIndex - 1) * CHART_WIDTH / lineTotalNum;
			// Stored for the info box placement in drawTrendData and for the tap test in
			// isPointInCursorMiddle.
			this.focusLineCoordinate =  focusCoordinate;
			canvas.drawLine(focusCoordinate, CHART_TOP, focusCoordinate, CHART_TOP+ CHART_HEIGHT, pn);

			// 画出焦点价格的横线
			price = trendDataWrapper.getCurrentPrice(focusIndex-1);
			// The horizontal line's y scales the upper half by maxPrice minus the close and the
			// lower half by the close minus minPrice. Because the range is centered on the close,
			// this follows the price line's mapping; a zero price puts the line at the middle.
			if (price > preClosePrice) {
				lastY = (float) (CHART_TOP + CHART_HEIGHT / 2 - ((CHART_HEIGHT / 2) * (price - preClosePrice))/ (maxPrice - preClosePrice));
			} else if (price < preClosePrice) {
				lastY = (float) (CHART_TOP + CHART_HEIGHT / 2 + ((CHART_HEIGHT - CHART_HEIGHT / 2) * (preClosePrice - price))
						/ (preClosePrice - minPrice));
			} else {
				lastY = CHART_TOP + CHART_HEIGHT / 2;
			}
			if (0 == price)
				lastY = CHART_TOP + CHART_HEIGHT / 2;
			canvas.drawLine(CHART_LEFT, lastY, CHART_LEFT + CHART_WIDTH, lastY, pn);

			// The red point is centered on the crossing of the two cursor lines, and its bounds
			// are saved for tap tests.
			redPointBitmap = getRedpointBitmap();
			cursorRedPointX = focusLineCoordinate-redPointBitmap.getWidth()/2;
			cursorRedPointY = lastY-redPointBitmap.getHeight()/2;
			
			cursorRedPointWidth = redPointBitmap.getWidth();
			cursorRedPointHeight = redPointBitmap.getHeight();
			
			canvas.drawBitmap(this.redPointBitmap, focusLineCoordinate-redPointBitmap.getWidth()/2, lastY-redPointBitmap.getHeight()/2, pn);
		}
	}

	private void drawPriceLine(Paint pn, Canvas canvas) {
		
	}
	 /*
	  * 判断当前坐标是否位于cursor红点横向或纵向范围内，或距离焦点竖线offset范围以内
	  */
	protected boolean isPointInCursorMiddle(float touchX, float touchY){
		// A tap hits the cursor when x falls inside the red point's width, when y falls inside its
		// height anywhere across the chart, or when x is within offset of the focus line. With the
		// line at 200, any x from 150 to 250 counts.
		if(touchX > cursorRedPointX && touchX < cursorRedPointX + cursorRedPointWidth){
			return true;
		}
		if(touchY > cursorRedPointY && touchY < cursorRedPointY + cursorRedPointHeight){
			return true;
		}
		if(touchX >= focusLineCoordinate - offset && touchX <= focusLineCoordinate + offset){
			return true;
		}
		return false;
	}

	/**
	 * Gives the percent change against preprice and "0.00%" for a non-positive base; 10.5 against
	 * 10 passes 5 to formatPrecent.
	 */
	private String getUpdownPerString(double nowprice, double preprice) {
		double numUpDown = nowprice - preprice;
		String tmp = null;
		 if (preprice <= 0) {
	            tmp = "0.00%";
	        } else {
	            tmp = CommonUtils.formatPrecent((double) (numUpDown * 100 / preprice));
	        }

		return tmp;
	}

	/**
	 * 
	 * Get the height of the font by the text size
	 */
	private void initFontHeight() {
		// mNumWidth, the left label gutter, and mFontHeight come from dimension resources and are
		// reread on each draw.
		Paint c = new Paint();
		c.setTextSize(mTextSize);
		c.setTypeface(REGULAR_TEXT_FONT);

		mNumWidth = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_numwidth);
						
		mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_fontheight);
	}
	
	/**
	 * Recycles the previously decoded bitmap before decoding again, so the old Bitmap object
	 * cannot be drawn afterwards; the field always holds the newest one.
	 */
	private Bitmap getRedpointBitmap(){
		if(null != redPointBitmap){
			redPointBitmap.recycle();
		}
		return redPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coordinate_cross_indicator);
	}

	/**
	 * 当前cursor的状态是否为显示
	 * @return boolean, 显示时为true
	 */
	public boolean isCursorShow() {
		return 0 != focusIndex;
	}

	/**
	 * 根据触点的横坐标查找在走势图中对应的数据序号
	 * 
	 * @param x
	 *            , 触点的横坐标值
	 * @return 数据序号，不在分时区域内时为0，最大不超过当前数据长度
	 */
	protected int findCursorIndex(float x) {
		// Outside the chart's horizontal span the index stays 0, which hides the cursor when it is
		// assigned.
		int i = 0;
		// x is mapped from 0..fenshiViewWidth to a 1-based column, then limited to the data length.
		// For example, width 400, 240 columns and x 200 past the left edge give 121.
		if( x >= fenshix && x <= (fenshix+fenshiViewWidth)){
			i = (int) ((x-fenshix) * lineTotalNum / fenshiViewWidth) + 1;
		}
		return (i > lineCountNum) ? lineCountNum : i;
	}
	
	/**
	 * Every touch goes through the gesture detector; because onDown returns true, the view keeps
	 * receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//cursor事件分发
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Inclusive test against the frame stored by the last drawFenshi call.
	 */
	private boolean inFenshiDataArea(float x, float y){
		return x >= fenshix && x <= fenshix + fenshiViewWidth && y >= fenshiY && y <= fenshiY + fenshiViewHeight ? true : false;
	}
	
	/**
	 * cursor手势回调类
	 */
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		// Ignores taps outside the price area. With no cursor, a tap shows it at the tapped
		// column; with a cursor shown, a tap near it hides it and a tap elsewhere moves it.
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			if(!inFenshiDataArea(x, y)){
				return false;
			}
			//手势单击
			if(!isCursorShow()){
				focusIndex = findCursorIndex(x);
				repaint();
			}else if(isCursorShow()){
				if(isPointInCursorMiddle(x, y)){//点击cursor上的红点或其周围区域，cursor消失 
					focusIndex =0;//cursor消失后focusIndex =0
					repaint();
					return true;
				}else{//点击cursor附近的其他区域，cursor重新定位 
					// This local variable shadows the field, so the field is set through
					// TrendView.this.
					int focusIndex = findCursorIndex(x);
					TrendView.this.focusIndex = focusIndex;
					repaint();
					return true;
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling is consumed only while the cursor shows, and it changes nothing else.
			if(focusIndex == 0){//当没有cursor时不滑动
				return false;
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A drag with the cursor shown follows the finger's current x. Since no area check is
			// made here, dragging outside the chart's horizontal span sets the index to 0 and
			// hides the cursor.
			float x = e2.getX();
			if(isCursorShow()){//判断当前是否显示cursor，若没有则不滑动
				focusIndex = findCursorIndex(x);
				repaint();
			}
			return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			// A press held briefly without moving relocates a shown cursor to the pressed column.
			float x = e.getX();
			if(isCursorShow()){//显示cursor时按下的位置重新定位cursor
				int focusIndex = findCursorIndex(x);
				TrendView.this.focusIndex = focusIndex;
				repaint();
			}
		}
	};

	/**
	 * 手机轨迹球事件
	 */
  @Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Only trackball moves with no vertical component are handled: the sign of x moves the
		// cursor by one sample, and other events go to the superclass.
		float x = event.getX();
		// 仅处理水平方向的移动
		float y = event.getY();
		if (0 == y) {
			if (x > 0) {
				rightKey();
			} else if (x < 0) {
				leftKey();
			}
			invalidate();
			return true;
		}
		return super.onTrackballEvent(event);
	}

	private void leftKey() {
		// With no data the cursor does not move.
		if (lineCountNum == 0) {
			return;
		}

		// 向左移动选中点
		focusIndex--;
		// Decrementing wraps to the last sample: with 100 samples, 1 goes to 0 and then becomes
		// 100, and a hidden cursor at 0 becomes -1 + 100 = 99, which also shows it.
		if (focusIndex <= 0) {
			// 如果是第一个，则跳转到最后个
			focusIndex += lineCountNum;// 最后一个
		}
	}

	/**
	 * Increments the 1-based index and wraps from the last sample back to 1; a hidden cursor at 0
	 * becomes 1, so the key also shows it.
	 */
	private void rightKey() {
		if (lineCountNum == 0) {
			return;
		}
		// 向右移动选中点
		if (focusIndex == lineCountNum) {
			// 如果是最后一个，则跳转到第一个
			focusIndex = 1;// 第一个
		} else {
			focusIndex++;// 移动到下一个
		}
	}

	/**
	 * 手机键盘事件
	 */
  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only D-pad left and right are consumed; they move the cursor like the trackball and
		// redraw with invalidate, which has to run on the UI thread.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 当用户点击向左键时
			leftKey();
			invalidate();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			rightKey();
			invalidate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * postInvalidate can be called from any thread, so repaint also serves callers outside the UI
	 * thread.
	 */
	public void repaint() {
		postInvalidate();
	}

	/**
	 * 获取当前代码信息
	 * 
	 * @return
	 */
	@Override
	public CodeInfo getCodeInfo() {
		// Null until trend data is set; setTrendData compares against this value before replacing
		// the wrapper.
		if (trendDataWrapper == null) {
			return null;
		}
		return trendDataWrapper.getCodeInfo();
	}

	/**
	 * 接收从服务器返回的实时推送数据
	 * 
	 * @param realTimeData
	 *            实时推送数据对象
	 */
	@Override
	public void onReceive(RealTimeDataWrapper realTimeData) {
		// Pushes that arrive before any data is set are dropped.
		if (trendDataWrapper == null) {
			return;
		}
		// 仅自动推送的趋势才更新。
		if (realTimeData.isAutoPush()) {
			// After the merge, the count is reread so the drawing loops and the cursor range
			// follow the wrapper's new size.
			trendDataWrapper.onReceiveRealtimeData(realTimeData);
			lineCountNum = trendDataWrapper.getDataSize();
			repaint();
		}
	}
}
