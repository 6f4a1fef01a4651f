/*
 * Draws an intraday chart for one instrument on a custom view: the upper two-thirds holds a price
 * line with a gradient fill, a running-average line and high/low labels; below it is a box of
 * volume sticks; session time labels sit along the bottom. setTrendData stores the wrapper,
 * derives the x-axis slot count and label strings from the session open/close minutes, then
 * registers the view for real-time pushes. onReceive merges pushed data into the same wrapper,
 * refreshes the point count and posts a redraw. onDraw splits the height and calls drawFenshi,
 * drawAmount and drawOpenCloseTime in that order, all sharing lineCountNum, lineTotalNum and the
 * session lists.
 */
package com.selvolio.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.RealTimeDataObserver;
import com.selvolio.mobile.common.util.ColorUtils;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.TypeTime;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;
import com.selvolio.mobile.wrapper.TrendDataWrapper;

import java.util.ArrayList;
import java.util.List;

public class CompTrendView extends View implements RealTimeDataObserver {

	/**
	 * Serves both as the stroke width and as the dash length of mDashPath.
	 */
	private static final float STROKE_WIDTH = 2.0f;
	/**
	 * Pixel gap used for the time-label baseline, the left inset of the price labels and the start
	 * of the fill gradient.
	 */
	private final int SPACE_FENSHI = 5;
	private final int SPACE_TEXT_GRIDDING = 5;
	public final static Typeface REGULAR_TEXT_FONT = Typeface.create(
			Typeface.DEFAULT, Typeface.NORMAL);
	/**
	 * Fallback x-axis slot count, used when the session spans add up to zero.
	 */
	private final int DEFAULT_LINETOTAL_NUMBER = 241;
	/**
	 * Labels used only if initOpenCloseTime builds none.
	 */
	private final String[] TIME_ARRAY_STRING = { "9:30", "11:30/13:00", "15:00" };
	/**
	 * Replaced in init by a dimension resource; it is the gap between the price area and the
	 * volume box.
	 */
	private int AMOUNT_MARGIN_TOP = 5;

	private Context mContext = null;
	private TrendDataWrapper trendDataWrapper = null;
	private int fenshiViewHeight;
	private Paint paint;
	private final DashPathEffect mDashPath = new DashPathEffect(new float[] {
			STROKE_WIDTH, 1 }, 0);
	/**
	 * Number of data points drawn, taken from the wrapper's data size on each update.
	 */
	private int lineCountNum = 0;
	/**
	 * X-axis slot count: point i is drawn at i * width / lineTotalNum, so this is a divisor, and
	 * getOpenCloseTime replaces a zero total with the default.
	 */
	private int lineTotalNum = DEFAULT_LINETOTAL_NUMBER;
	private int mTextSize = 16;
	private int mFontHeight = 0;
	/**
	 * Holds one more label than there are sessions: the first open, each joined close/open pair
	 * and the last close.
	 */
	private String[] openCloseTime = null;
	private List<TypeTime> openCloseTimeList = null;

	private int mDaylightSavingTime = 0;
	private int mTimeZone = 1;
	private boolean bSupportGMT = true;
	/**
	 * Starts true, but getOpenCloseTime clears it before building labels, so getTime then goes
	 * through getZoneTime.
	 */
	private boolean bInvalidTimeZone = true;

	public CompTrendView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CompTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Reads the text size and the volume-box margin from resources, so both follow the device's
	 * dimension values.
	 */
	private void init() {
		this.paint = new Paint();
		this.setClickable(true);
		mTextSize = getResources().getDimensionPixelSize(
				R.dimen.trend_view_text_size);
		AMOUNT_MARGIN_TOP = (int) getResources().getDimension(
				R.dimen.trend_amount_margin_top);
	}

	/**
	 * Unregisters first when the new data is null or belongs to an instrument other than the one
	 * held; a null argument clears the data, and onDraw then draws nothing.
	 */
	public void setTrendData(TrendDataWrapper trendDataWrapper) {
		if (trendDataWrapper == null
				|| trendDataWrapper.getCodeInfo() == null
				|| (!trendDataWrapper.getCodeInfo().equals(this.getCodeInfo()))) {
			RealTimeDataWrapper.removeObserver(this);
		}
		this.trendDataWrapper = trendDataWrapper;
		if (trendDataWrapper == null)
			return;
		// Point count must be set before the next draw, since every loop over points runs up to
		// it.
		this.lineCountNum = trendDataWrapper.getDataSize();

		// Runs after the field is assigned because it reads the session list from
		// trendDataWrapper.
		getOpenCloseTime();

		RealTimeDataWrapper.addObserver(this);
	}

	/**
	 * Sums each session's close minus open into lineTotalNum and copies every session into
	 * openCloseTimeList; sessions (570,690) and (780,900) give 120 + 120 = 240 slots.
	 */
	private void getOpenCloseTime() {

		openCloseTimeList = new ArrayList<TypeTime>();
		lineTotalNum = 0;
		List<TypeTime> tempTrendList = trendDataWrapper.getTypeTime();

		if (tempTrendList != null && tempTrendList.size() > 0) {
			lineTotalNum = 0;
			for (int i = 0; i < tempTrendList.size(); i++) {
				TypeTime tempTrend = tempTrendList.get(i);
				lineTotalNum += tempTrend.getCloseTime()
						- tempTrend.getOpenTime();
				openCloseTimeList.add(new TypeTime(tempTrend.getOpenTime(),
						tempTrend.getCloseTime()));
			}
		}

		// fall back to the default 9:30-11:30 / 13:00-15:00 sessions
		if (lineTotalNum == 0) {
			lineTotalNum = DEFAULT_LINETOTAL_NUMBER;
			openCloseTimeList.clear();
			openCloseTimeList.add(new TypeTime((short) 570, (short) 690));
			openCloseTimeList.add(new TypeTime((short) 780, (short) 900));
		}

		// Forces label minutes through getZoneTime rather than the GMT shift.
		bInvalidTimeZone = false;

		initOpenCloseTime();
	}

	/**
	 * Picks the GMT-shifted conversion only while both flags are set; otherwise it just wraps the
	 * minute value into one day.
	 */
	private int getTime(int time) {
		if (bSupportGMT && bInvalidTimeZone)
			return getGMTTime(time);
		else
			return getZoneTime(time);
	}

	/**
	 * Wraps a minute count into 0..1439: -30 becomes 1410, i.e. 23:30, and 1500 becomes 60, i.e.
	 * 1:00.
	 */
	private int getZoneTime(int time) {
		int ret = time;

		if (ret < 0)
			ret += 24 * 60;

		return ret % (24 * 60);
	}

	/**
	 * Shifts by 480 minus the zone offset plus daylight hours in minutes; with mTimeZone 1 and no
	 * daylight saving, 570 becomes 480 - 1 + 570 = 1049, then wraps into one day.
	 */
	private int getGMTTime(int time) {
		int gmtTz = 480;

		int zoneTz = mTimeZone + mDaylightSavingTime * 60;

		int timeNew = gmtTz - zoneTz + time;

		if (timeNew < 0)
			timeNew += 24 * 60;

		return timeNew % (24 * 60);

	}

	/**
	 * Builds labels from minutes: the first session emits its open and holds its close, each later
	 * session emits "heldClose/open", and the last one also emits its close; defaults
	 * (570,690),(780,900) give "9:30", "11:30/13:00", "15:00".
	 */
	private void initOpenCloseTime() {
		TypeTime typeTime;
		int openTime, closeTime;

		int nCount = openCloseTimeList.size();

		List<String> timeList_String = new ArrayList<String>();
		String closeTimeTemp = "";

		for (int i = 0; i < nCount; i++) {
			typeTime = openCloseTimeList.get(i);
			if (0 == i) {
				openTime = getTime(typeTime.getOpenTime()) / 60;
				int open_temp = getTime(typeTime.getOpenTime()) % 60;

				// Minutes under ten get a leading zero, so 540 gives "9:00"; hours are never
				// padded.
				if (open_temp < 10) {
					timeList_String.add(openTime + ":" + "0" + open_temp);
				} else {
					timeList_String.add(openTime + ":" + open_temp);
				}

				closeTime = getTime(typeTime.getCloseTime()) / 60;
				open_temp = getTime(typeTime.getCloseTime()) % 60;

				if (open_temp < 10) {
					closeTimeTemp = closeTime + ":" + "0" + open_temp;
				} else {
					closeTimeTemp = closeTime + ":" + open_temp;
				}

			}

			else if (nCount - 1 == i) {

				openTime = getTime(typeTime.getOpenTime()) / 60;
				int open_temp = getTime(typeTime.getOpenTime()) % 60;

				if (open_temp < 10) {
					timeList_String.add(closeTimeTemp
							+ "/"
							+ (openTime + ":" + ("0" + open_temp)));

				} else {

					timeList_String.add(closeTimeTemp + "/"
							+ (openTime + ":" + open_temp));

				}

				closeTime = getTime(typeTime.getCloseTime()) / 60;
				open_temp = getTime(typeTime.getCloseTime()) % 60;

				if (open_temp < 10) {
					timeList_String.add(closeTime + ":" + "0" + open_temp);
				} else {
					timeList_String.add(closeTime + ":" + open_temp);
				}

			} else {
				openTime = getTime(typeTime.getOpenTime()) / 60;
				int open_temp = getTime(typeTime.getOpenTime()) % 60;

				if (open_temp < 10) {
					timeList_String.add(closeTimeTemp
							+ "/"
							+ (openTime + ":" + ("0" + open_temp)));

				} else {

					timeList_String.add(closeTimeTemp + "/"
							+ (openTime + ":" + open_temp));

				}

				closeTime = getTime(typeTime.getCloseTime()) / 60;
				open_temp = getTime(typeTime.getCloseTime()) % 60;

				if (open_temp < 10) {
					closeTimeTemp = closeTime + ":" + "0" + open_temp;
				} else {
					closeTimeTemp = closeTime + ":" + open_temp;
				}
			}

		}

		// With a single session only the first branch ran, so its held close label is still
		// pending.
		if (1 == nCount) {
			timeList_String.add(closeTimeTemp);
		}
		String[] s = TIME_ARRAY_STRING;
		int strSize = timeList_String.size();

		if (strSize > 0) {
			s = new String[strSize];
			for (int index = 0; index < strSize; index++) {

				s[index] = timeList_String.get(index);
			}
		}

		openCloseTime = s;

	}

	/**
	 * With height 300 and font height 20, the price area spans 0 to 200, the volume area 200 to
	 * 280, and the labels sit at baseline 295.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (trendDataWrapper == null)
			return;

		// Refreshes mFontHeight, which sizes the label band here and places the top labels in
		// drawFenshi.
		initFontHeight();

		int fontheight = mFontHeight;

		int width = this.getWidth();
		int height = getHeight();

		paint.setAntiAlias(true);

		paint.setTextSize(mTextSize);
		paint.setTypeface(REGULAR_TEXT_FONT);

		int fenshiHeight = height * 2 / 3;
		int amountHeight = height / 3 - fontheight;

		paint.setStrokeWidth(STROKE_WIDTH);

		// drawFenshi must run first: it sets fenshiViewHeight for the fill, and the separators
		// drawn last lie over both areas.
		drawFenshi(canvas, paint, 0, 0, width, fenshiHeight);
		drawAmount(canvas, paint, 0, fenshiHeight, width, amountHeight);
		drawOpenCloseTime(canvas, paint, 0, 0, width, height, fenshiHeight,
				fenshiHeight, amountHeight + fenshiHeight);
	}

	/**
	 * Steps across the labels left to right, moving the x offset by each session's share of the
	 * width; the first label is left-aligned, the last right-aligned, and each middle one is
	 * centred on a session boundary, with vertical separators drawn there through both chart
	 * areas.
	 */
	private void drawOpenCloseTime(Canvas canvas, Paint paint, int x, int y,
			int width, int height, int lastHeight, int startHeight, int endHeight) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setAntiAlias(true);
		paint.setColor(ColorUtils.OPENCLOSE_COLOR);
		int totalLenth = 0;
		// baseline of the time labels
		int open_close_y = y + height - SPACE_FENSHI;

		// Normally one less than the label count, so the last label adds no width.
		int nCount = openCloseTimeList.size();

		boolean bFirst = false;
		int timelineLengh = openCloseTime.length;

		for (int i = 0; i < timelineLengh; i++) {

			if (i == 0) {
				bFirst = true;
			}

			if (bFirst) {
				paint.setTextAlign(Paint.Align.LEFT);
				bFirst = false;
			} else if (openCloseTime.length - 1 == i) {
				paint.setTextAlign(Paint.Align.RIGHT);
			} else {
				paint.setTextAlign(Paint.Align.CENTER);
			}

			String dims = openCloseTime[i];
			canvas.drawText(dims, x + totalLenth, open_close_y, paint);

			int lengthOpenClose = 0;

			if (i < nCount) {
				TypeTime tempType = openCloseTimeList.get(i);

				lengthOpenClose = tempType.getCloseTime()
						- tempType.getOpenTime();
			}

			if (i > 0 && i < timelineLengh - 1) {
				paint.setColor(ColorUtils.BORDER_COLOR);
				canvas.drawLine((float) (x + totalLenth), (float) y,
						(float) (x + totalLenth), (float) lastHeight, paint);
				canvas.drawLine(x + totalLenth, startHeight
						+ AMOUNT_MARGIN_TOP, x + totalLenth, endHeight, paint);
				paint.setColor(ColorUtils.OPENCLOSE_COLOR);
			}

			// Integer arithmetic: width 480, lineTotalNum 240 and span 120 give 48000 / 240 = 200,
			// then 200 * 120 / 100 = 240 px.
			totalLenth += (width * 100 / lineTotalNum) * lengthOpenClose / 100;

		}
	}

	/**
	 * draw amount
	 */
	private void drawAmount(Canvas canvas, Paint paint, int x, int y,
			int width, int height) {
		// Each stick's height is its volume divided by this maximum.
		float maxVolume = this.trendDataWrapper.getMaxVolumn();

		int rectWidth = width - (x + 1);

		paint.setColor(ColorUtils.BORDER_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(false);
		int innerHeight = height - AMOUNT_MARGIN_TOP;
		int innerPerviousY = y + AMOUNT_MARGIN_TOP;
		canvas.drawRect(x, innerPerviousY, x + rectWidth, innerPerviousY
				+ innerHeight, paint);

		// Draws the volume box below the margin, with one dashed line at half height because row
		// is 2.
		int linecount = 1;

		// Moves inside the 1 px border so the lines do not overdraw it.
		x += 1;
		innerPerviousY += 1;

		int innerMiddleWidth = rectWidth - 2;
		int innerMiddleHeight = innerHeight - 2;

		// Saves the current path effect so the dashed line does not leak into the sticks.
		PathEffect effects = paint.getPathEffect();
		paint.setPathEffect(mDashPath);
		int row = 2;
		for (int index = 1; index < row; index++) {
			float drawY = innerPerviousY + (float) linecount * innerMiddleHeight / row;
			linecount++;
			// Draw the long line
			canvas.drawLine(x, drawY, x + innerMiddleWidth, drawY, paint);
		}

		paint.setPathEffect(effects);

		int amountClolrIndex = 1;
		long currentTotal = 0;

		currentTotal = trendDataWrapper.getCurrentTotal2(0);
		int columnindex = lineCountNum;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ColorUtils.AMOUNT_COLOR);

		// price of the last drawn stick, decides the stick color
		float northPrice = 0.f;
		// Colours each stick by its price: the first compares against the previous close (a lower
		// price uses UPDOWN_COLOR[1]), and later ones compare against the last drawn stick,
		// keeping the previous colour on equal prices.
		for (int index = 0; index < columnindex; index++) {
			float tempPrice = this.trendDataWrapper.getCurrentPrice(index);

			// first
			if (index == 0) {
				if (trendDataWrapper.getPrevClosePrice() > tempPrice) {
					paint.setColor(ColorUtils.UPDOWN_COLOR[1]);
					amountClolrIndex = 1;
				} else {
					paint.setColor(ColorUtils.UPDOWN_COLOR[0]);
					amountClolrIndex = 0;
				}
				northPrice = tempPrice;
			} else {

				if (northPrice > tempPrice) {
					paint.setColor(ColorUtils.UPDOWN_COLOR[1]);
					amountClolrIndex = 1;
				} else if (northPrice == tempPrice) {
					paint.setColor(ColorUtils.UPDOWN_COLOR[amountClolrIndex]);
				} else if (northPrice < tempPrice) {
					paint.setColor(ColorUtils.UPDOWN_COLOR[0]);
					amountClolrIndex = 0;
				}
			}

			currentTotal = trendDataWrapper.getCurrentTotal2(index);
			// Sticks with no volume are skipped and do not update the comparison price; index 0
			// has already set it above.
			if (currentTotal <= 0)
				continue;

			// With an inner width of 478 and 241 slots, index 120 lands at 1 + 57360 / 241 ≈
			// 239.0.
			float drawX = x + (float) index * innerMiddleWidth / lineTotalNum;
			// Draw the stick
			canvas.drawLine(drawX, innerPerviousY + innerMiddleHeight
					* (maxVolume - currentTotal) / maxVolume, drawX,
					innerPerviousY + innerMiddleHeight, paint);
			northPrice = tempPrice;
		}

		paint.setColor(ColorUtils.BORDER_COLOR);

		// bottom line of the amount area
		float amoutBottom = innerPerviousY + innerMiddleHeight;
		canvas.drawLine(x, amoutBottom, x + innerMiddleWidth, amoutBottom,
				paint);
	}

	/**
	 * Draws the bordered price area with dashed quarter lines and a solid middle line, fixes a
	 * price range centred on the previous close, then draws the price path, its gradient fill, the
	 * high/low labels with percentages and, for non-lead data, the average-price path.
	 */
	private void drawFenshi(Canvas canvas, Paint paint, int x, int y,
			int width, int height) {
		int rectWidth = width - (x + 1);

		paint.setColor(ColorUtils.BORDER_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.0f);
		paint.setAntiAlias(false);
		canvas.drawRect(x, y, x + rectWidth, y + height, paint);

		fenshiViewHeight = height;

		int innerPerviousY = y;
		int linecount = 1;

		innerPerviousY += 1;

		x += 1;
		int innerMiddleHeight = height - 2;
		// For vertical
		int innerMiddleWidth = rectWidth - 2;
		int row = 4;
		// Integer division, so the dashed lines can sit slightly above the exact quarter
		// positions.
		int perRowHeight = innerMiddleHeight / row;

		paint.setPathEffect(mDashPath);
		// Draw dashed horizontal lines splitting the area into four rows
		for (int index = 1; index < row; index++) {
			float drawY = linecount * perRowHeight + innerPerviousY;
			linecount++;
			canvas.drawLine(x, drawY, x + innerMiddleWidth, drawY, paint);
		}

		paint.setPathEffect(null);

		int lineCountNumber = lineCountNum;

		float currentPrice = 0.0f;
		int preCount = 0;

		// draw trend
		{
			// draw solid line
			float lineY = innerMiddleHeight / 2 + innerPerviousY;
			canvas.drawLine(x, lineY, x + innerMiddleWidth, lineY, paint);
		}

		paint.setAntiAlias(true);
		// For draw price line
		double prevClosePrice = this.trendDataWrapper.getPrevClosePrice();
		double allHigh = this.trendDataWrapper.getMaxPrice();
		double allLow = this.trendDataWrapper.getMinPrice();

		// A zero high or low falls back to one percent above or below the previous close.
		if (allHigh == 0.)
			allHigh = prevClosePrice + prevClosePrice * 0.01;
		if (allLow == 0.)
			allLow = prevClosePrice - prevClosePrice * 0.01;

		// For lead data the range widens to lead bounds given in 1/10000 units: prevClose 2000
		// with topNLead 500 gives 10500 * 2000 / 10000 = 2100, cast to long.
		if (this.trendDataWrapper.isLead()) {
			long high = (long) ((this.trendDataWrapper.getTopNLead() + 10000L)
					* prevClosePrice / 10000.0);
			if (high > allHigh)
				allHigh = high;

			long low = (long) ((this.trendDataWrapper.getBottomNLead() + 10000L)
					* prevClosePrice / 10000.0);
			if (low < allLow)
				allLow = low;
		}

		// keep the previous close in the vertical middle
		double topBottom = allHigh - prevClosePrice;
		double bottomHigh = prevClosePrice - allLow;

		// Example: prevClose 10, high 10.5, low 9.8 gives 0.5 > 0.2, so low becomes 9.5 and the
		// previous close maps onto the solid middle line.
		if (topBottom > bottomHigh)
			allLow = prevClosePrice - topBottom;
		else
			allHigh = prevClosePrice + bottomHigh;

		// A flat range would make every later y computation divide by zero, so it is widened by
		// one percent.
		if (allHigh == allLow) {
			allHigh = prevClosePrice + prevClosePrice * 0.01;
			allLow = prevClosePrice - prevClosePrice * 0.01;
		}

		int i;
		int clolor = ColorUtils.TREND_PRICE_LINE_COLOR;

		paint.setColor(clolor);
		paint.setStrokeWidth(1.0f);

		Path path = new Path();
		Path fillPath = new Path();

		// for north price
		float northPrice = this.trendDataWrapper.getCurrentPrice(0);
		float priceY;
		float priceYFill;

		if (northPrice == 0) {
			northPrice = trendDataWrapper.getOpenPrice();
		}

		if (northPrice == 0) {
			northPrice = trendDataWrapper.getPrevClosePrice();
		}

		// update the high junction
		priceY = (float) (innerPerviousY + innerMiddleHeight * (allHigh - northPrice)
				/ (allHigh - allLow));

		// The fill outline runs 1 px below the line so the gradient does not paint over the
		// stroke.
		priceYFill = priceY + 1;
		path.moveTo(x, priceY);
		fillPath.moveTo(x, priceYFill);

		float drawX = 0.0f;
		preCount = lineCountNumber;
		// Starts at 1 because point 0 was placed by moveTo; x depends only on the index, so a
		// session break leaves no gap.
		for (i = 1; i < preCount; i++) {
			drawX = x + (float) i * innerMiddleWidth / lineTotalNum;

			currentPrice = (float) this.trendDataWrapper
					.getCurrentPrice(i);
			// a missing price keeps the latest valid point
			if (0 != currentPrice) {
				priceY = (float) (innerPerviousY + innerMiddleHeight * (allHigh - currentPrice)
						/ (allHigh - allLow));
			}

			path.lineTo(drawX, priceY);
			fillPath.lineTo(drawX, priceY + 1);
		}

		paint.setAntiAlias(true);
		canvas.drawPath(path, paint);

		// draw fill path
		fillPath.lineTo(drawX, fenshiViewHeight + SPACE_FENSHI + 1);
		fillPath.lineTo(x, fenshiViewHeight + SPACE_FENSHI + 1);
		// Goes from opaque at SPACE_FENSHI to fully transparent at fenshiViewHeight; CLAMP holds
		// the end colours beyond that.
		LinearGradient linearGradient = new LinearGradient(0,
				SPACE_FENSHI, 0, fenshiViewHeight, new int[] {
						0xFF2B5A77, 0x002B5A77 }, null,
				Shader.TileMode.CLAMP);

		// The shape size equals the drawable bounds set below, so the path is drawn at 1:1 scale.
		PathShape shape = new PathShape(fillPath, (int) drawX - x,
				fenshiViewHeight);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		drawable.getPaint().setShader(linearGradient);
		drawable.getPaint().setAntiAlias(true);
		drawable.setBounds(0, 0, (int) drawX - x, fenshiViewHeight);
		drawable.draw(canvas);

		paint.setColor(ColorUtils.CHAR_COLOR);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setStyle(Paint.Style.FILL);

		if (0. != prevClosePrice) {
			this.trendDataWrapper.getPriceFormat().format(prevClosePrice);
		}

		// High price goes top-left with its percentage top-right; low price goes bottom-left with
		// its percentage bottom-right.
		float tempX = x + SPACE_FENSHI;
		float fontHeight = mFontHeight + innerPerviousY;
		float charactersHeight = innerPerviousY + innerMiddleHeight - 4;

		int drawXLoc = getWidth() - 4;

		paint.setColor(ColorUtils.UPDOWN_COLOR[0]);
		String cText = this.trendDataWrapper.getPriceFormat().format(allHigh);

		paint.setTextAlign(Paint.Align.LEFT);

		canvas.drawText(cText, tempX, fontHeight - 2, paint);

		paint.setTextAlign(Paint.Align.RIGHT);

		cText = getUpdownPerString(allHigh, prevClosePrice);

		canvas.drawText(cText, (float) drawXLoc, fontHeight - 2, paint);

		paint.setColor(ColorUtils.UPDOWN_COLOR[1]);
		cText = this.trendDataWrapper.getPriceFormat().format(allLow);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(cText, tempX, charactersHeight, paint);

		paint.setTextAlign(Paint.Align.RIGHT);

		cText = getUpdownPerString(allLow, prevClosePrice);
		canvas.drawText(cText, (float) drawXLoc, charactersHeight, paint);

		paint.setAntiAlias(false);

		paint.setStyle(Paint.Style.STROKE);

		// for average price
		if (this.trendDataWrapper != null) {
			// The average-price line is drawn only for non-lead data, using the same range mapping
			// as the price line.
			boolean validLead = this.trendDataWrapper.isLead();

			if (!validLead) {
				paint.setColor(ColorUtils.TREND_AVERAGE_LINE_COLOR);
				paint.setStrokeWidth(1.0f);
				{
					drawX = x;
					float avereageNorthPrice = 0.0f;
					float avereageCurrentPrice = this.trendDataWrapper.getCurrentAveragePrice(0);

					// Falls back to the open price, then to the previous close, as the price path
					// does.
					if (0.0f == avereageCurrentPrice) {
						avereageCurrentPrice = this.trendDataWrapper
								.getOpenPrice();
					}
					if (0.0f == avereageCurrentPrice) {
						avereageCurrentPrice = this.trendDataWrapper
								.getPrevClosePrice();
					}

					avereageNorthPrice = (float) (innerPerviousY + innerMiddleHeight
							* (allHigh - avereageCurrentPrice)
							/ (allHigh - allLow));

					Path averageLinePath = new Path();

					averageLinePath.moveTo(drawX, avereageNorthPrice);
					preCount = lineCountNumber;
					for (int index = 1; index < preCount; index++) {
						drawX = x + (float) index * innerMiddleWidth / lineTotalNum;

						avereageCurrentPrice = (float) this.trendDataWrapper
								.getCurrentAveragePrice(index);

						// a missing average keeps the latest valid point
						if (0 != avereageCurrentPrice) {
							avereageNorthPrice = (float) (innerPerviousY + innerMiddleHeight
									* (allHigh - avereageCurrentPrice)
									/ (allHigh - allLow));
						}

						averageLinePath.lineTo(drawX, avereageNorthPrice);
					}

					canvas.drawPath(averageLinePath, paint);

				}
			}
		}
	}

	/**
	 * Returns the change in percent: 10.5 against 10 passes 5.0 to CommonUtils.formatPrecent; a
	 * non-positive previous close returns "0.00%" before any division.
	 */
	private String getUpdownPerString(double nowprice, double pre_close_price) {

		double upDownValue = nowprice - pre_close_price;
		if (pre_close_price <= 0)
			return "0.00%";

		return CommonUtils.formatPrecent(upDownValue * 100 / pre_close_price);
	}

	/**
	 * mFontHeight is taken from the dimension resource alone.
	 */
	private void initFontHeight() {
		Paint paint = new Paint();
		paint.setTextSize(mTextSize);
		paint.setTypeface(REGULAR_TEXT_FONT);
		mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_fontheight);
	}

	/**
	 * postInvalidate may be called off the UI thread; the redraw then runs on the UI thread.
	 */
	public void repaint() {
		this.postInvalidate();
	}

	@Override
	public CodeInfo getCodeInfo() {
		if (this.trendDataWrapper == null)
			return null;
		return this.trendDataWrapper.getCodeInfo();
	}

	/**
	 * Only auto-pushed data is applied: it is merged into the held wrapper, the point count is
	 * refreshed so new points are drawn, and a redraw is posted.
	 */
	@Override
	public void onReceive(RealTimeDataWrapper realtimeDataWrapper) {
		if (this.trendDataWrapper == null)
			return;

		if (realtimeDataWrapper.isAutoPush()) {
			this.trendDataWrapper.onReceiveRealtimeData(realtimeDataWrapper);

			this.lineCountNum = this.trendDataWrapper.getDataSize();
			this.repaint();
		}
	}
}
