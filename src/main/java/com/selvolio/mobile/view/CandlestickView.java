/*
 * Draws a scrollable, zoomable candlestick chart from one CandlestickDataWrapper supplied through
 * setData: a moving-average title row, a price pane with candles, three moving-average lines and
 * axis labels, a volume pane and a date row. onDraw lays the panes out top to bottom and calls the
 * pane painters in a fixed order, because drawKlineBar computes shared state that the max/min,
 * volume, date and detail painters and the touch code read afterwards: start index, bars per
 * screen, pane x and width, price range and cursor x. Touch input goes through onTouchEvent to a
 * scale detector, which changes the bar width, and to a gesture detector. Its scroll and fling
 * handlers queue delayed handler messages that step startIndex one bar at a time and repaint. A
 * long press sets a one-based cursor slot, focusIndex, which adds crosshair lines, a price box, a
 * date box and a detail panel, and dragging past the oldest bar asks an OnScrollToHeadListener for
 * more history.
 */
package com.selvolio.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.common.util.ColorUtils;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.wrapper.CandlestickDataWrapper;

import java.text.DecimalFormat;

/**
 * Has no child views: all content is painted in onDraw from the wrapper, and all input is handled
 * in onTouchEvent.
 */
public class CandlestickView extends View {

    /**
     * Set only by setData; onDraw and the scroll, fling and scale handlers return early while it
     * is null.
     */
    private CandlestickDataWrapper dataWrapper;// 数据包装类

    public static final Typeface TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    public static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    /**
     * Static, so it switches every instance at once. When false, each pane is shifted right by a
     * gutter as wide as "00000.00" plus 2 px, and the price and volume labels are right-aligned
     * into that gutter; when true, they are drawn inside the pane from its left edge.
     */
    public static boolean isDrawIn = false; // 刻度是否向内
    /**
     * M5高
     */
    private int M5Height;
    /**
     * K线和交易量的间隔
     */
    private int spaceKlineToAmount;
    /**
     * 交易量的底部和指标的间隔
     */
    private int spaceAmountToZhibiao;
    /**
     * K线,交易量,指标标题高度(zhibiaoHeight不包括间隔)
     */
    private int klineAreaHeight, amountHeight, zhibiaoHeight;
    /**
     * 默认控件背景线的颜色
     */
    private static final int VALUE_BORDER_COLOR = 0xff737e85;
    /**
     * Half-width in pixels of the band around the cursor line in which a long press counts as
     * hitting the cursor (see isPointInCursorMiddle).
     */
    private final int offset = 50;// 光标点击容差
    /**
     * Shared by the pane painters; each sets its own colour, style, alignment and anti-aliasing,
     * so anything one pane does not reset carries into the next.
     */
    Paint paint = new Paint();
    /**
     * Body width in pixels; every bar occupies klineBarWidth + 1 px, the extra pixel being the
     * gap. The scale handler only grows it while it is below 20 and only shrinks it while it is
     * above 1, and a fresh setData resets it to 5.
     */
    int klineBarWidth = 5; // 单根K线的宽度
    /**
     * Overwritten during drawing by text-bound measurements of "1" in drawKlineBar, drawMaxMinNum
     * and drawAmountBar, so the pane layout in onDraw uses the value left by the previous frame
     * (the init measurement on the first frame).
     */
    private int fontHeight;// 字体的高
    /**
     * -1 means the chart is not positioned yet: drawKlineBar replaces it with the index that shows
     * the newest screen.
     */
    int startIndex = -1; // 本屏K线的第一条线对应于dataset的索引
    /**
     * Pixel x of the cursor line. drawKlineBar writes it, and drawDate, drawCandlestickData and
     * the long-press hit test read it later.
     */
    private float focusLineCoordinate = 0; // 聚焦线的X轴坐标
    private int mTextSize = 14;//文字大小

    public DecimalFormat decimalFormat; // 浮点型数字格式
    /**
     * setData sets it to the same format object as decimalFormat; it formats the number in the
     * cursor price box.
     */
    public DecimalFormat decimalFormatZs; // 显示在刻度的浮点型数字
    int mHsLeft; // 回收站左上角的x坐标
    int mHsTop; // 回收站左上角的y坐标
    int mHsWidth; // 回收站的宽度
    int mHsHeight; // 回收站的高度
    /**
     * Row titles for the detail panel. Index 0 is empty, so the date row is centred without a
     * title, and the array length fixes the panel at nine rows.
     */
    private static final String[] labels = { "", "开盘", "最高", "最低", "收盘", "成交", "金额", "涨幅", "换手" };


    /** 长按手势 */
    protected boolean hasCursor;
    /** 单个K线中的焦点 */
    public int focusIndex;

    private Context mContext = null;
    /**
     * x of the previous scroll event; 0 means the drag is not anchored yet, and onTouchEvent
     * resets it on ACTION_UP.
     */
    private float lastOffsetX = 0;
    /**
     * Bars to slide back once older history is requested at the left edge; the scroll and fling
     * handlers set it and onDraw consumes it.
     */
    private int pendingScrollOffset = 0;
    /** 滚动到头的监听 */
    private OnScrollToHeadListener onScrollToHeadListener;
    
    /**
     * Created with the no-argument constructor, so it is bound to the constructing thread's
     * looper. It receives both the stepped scroll messages from scrollTo and the invalidate
     * runnables from repaint, so scroll steps and redraws run in queue order on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_SCROLL_CHART) {
                // Each message carries an absolute start index rather than a delta, so a message
                // that runs late still lands on its intended position.
                startIndex = msg.arg1;
                repaint();
            }
        }
    };
    
    private static final int MSG_SCROLL_CHART = 1;
    /**
     * Direction codes for scrollTo: SCROLL_TO_LEFT increases startIndex toward newer bars,
     * SCROLL_TO_RIGHT decreases it toward older ones.
     */
    private static final int SCROLL_TO_LEFT = -1;
    private static final int SCROLL_TO_RIGHT = 1;
    
    /**
     * Both constructors keep the context for resource lookups and then run init.
     */
    public CandlestickView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    /**
     * @return the onScrollToHeadListener
     */
    public OnScrollToHeadListener getOnScrollToHeadListener() {
        return onScrollToHeadListener;
    }

    /**
     * @param onScrollToHeadListener the onScrollToHeadListener to set
     */
    public void setOnScrollToHeadListener(OnScrollToHeadListener onScrollToHeadListener) {
        this.onScrollToHeadListener = onScrollToHeadListener;
    }

    public CandlestickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Builds the gesture and scale detectors, measures a reference text height, reads the pane
     * spacing dimensions and decodes the nine-patch drawn behind the cursor price and date boxes;
     * loadConfig then reads the remaining size resources.
     */
    private void init() {
        mGestureDetector = new WfatcGestureDetector(getContext(), mGestureListener, null, true);
        // Long press must stay enabled, because onLongPress is the only place that turns the
        // cursor on from the hidden state.
        mGestureDetector.setIsLongpressEnabled(true);

        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new SimpleOnScaleGestureListener() {
            // Time of the last applied zoom step. Calls closer than 120 ms are dropped, so a pinch
            // changes the width one step at a time rather than on every detector callback.
            private long lastScaleTime = SystemClock.uptimeMillis();

            // Uses only the direction of the detector's factor: above 1 widens the bars and below
            // 1 narrows them. Each accepted call moves the width by 1 px while it is 8 or less and
            // by 2 px above that, then shifts startIndex by half the change in bars per screen so
            // the zoom stays roughly centred.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (dataWrapper == null) {
                    return false;
                }
                if (detector.getScaleFactor() > 1 && klineBarWidth < 20 && SystemClock.uptimeMillis() - lastScaleTime > 120) {
                    lastScaleTime = SystemClock.uptimeMillis();
                    if (klineBarWidth > 8) {
                        klineBarWidth += 2;
                    } else {
                        klineBarWidth += 1;
                    }

                    // Example: with klineWidth 500 and the width going from 5 to 6, the count
                    // drops from 500 / 6 = 83 to 500 / 7 = 71, so startIndex advances by (83 - 71)
                    // / 2 = 6. The klineCountPerScreen field still holds the old count here;
                    // drawKlineBar recomputes it on the next draw.
                    int newKlineCountPerScreen = (int) klineWidth / (klineBarWidth + 1);
                    startIndex += (klineCountPerScreen - newKlineCountPerScreen) / 2;

                    // 防止下标溢出;
                    if (startIndex + newKlineCountPerScreen > dataWrapper.getDataSize()) {
                        // Keeps the last screen full after zooming in near the newest bar; the
                        // clamp to 0 below then covers data shorter than one screen.
                        startIndex = dataWrapper.getDataSize() - newKlineCountPerScreen;
                    }
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    repaint();
                    return true;
                } else if (detector.getScaleFactor() < 1 && klineBarWidth > 1 && SystemClock.uptimeMillis() - lastScaleTime > 120) {
                    lastScaleTime = SystemClock.uptimeMillis();
                    if (klineBarWidth > 8) {
                        klineBarWidth -= 2;
                    } else {
                        klineBarWidth -= 1;
                    }
                    int newKlineCountPerScreen = (int) klineWidth / (klineBarWidth + 1);
                    // Zooming out shows more bars, so startIndex moves back by half the growth;
                    // for example, going from 71 to 83 bars moves it back by 6.
                    startIndex -= (newKlineCountPerScreen - klineCountPerScreen) / 2;

                    // Pulls the start back only when the larger screen would run past the newest
                    // bar; with startIndex 0 the screen is left partly empty.
                    if (startIndex > 0 && dataWrapper.getDataSize() - startIndex < newKlineCountPerScreen) {
                        startIndex = dataWrapper.getDataSize() - newKlineCountPerScreen;
                    }
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    repaint();
                }
                // Returns true for every call after the null check, including calls dropped by the
                // 120 ms throttle. Reporting the event as handled keeps the detector from
                // accumulating the factor across callbacks.
                return true;
            }
        });

        // The layout text height is measured from the bounds of "test" in the regular typeface at
        // the resource text size; the drawing code later overwrites it.
        mTextSize = getResources().getDimensionPixelSize(R.dimen.kline_text_size);
        Paint p = new Paint();
        p.setTextSize(mTextSize);
        p.setTypeface(REGULAR_TEXT_FONT);
        Rect rect = new Rect();
        String text = "test";
        p.getTextBounds(text, 0, text.length(), rect);
        fontHeight = rect.height();
        M5Height = mContext.getResources().getDimensionPixelSize(R.dimen.kline_M5height);
        spaceKlineToAmount = mContext.getResources().getDimensionPixelSize(R.dimen.kline_spacetoamount_height);
        spaceAmountToZhibiao = mContext.getResources().getDimensionPixelSize(R.dimen.kline_spacetozhibiao_height);
        
        // npBg is shared by the cursor price box in drawKlineBar and the focus date box in
        // drawDate, and is stretched to each box's RectF.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.coordinate_tip_bg);
        npBg = new NinePatch(bm, bm.getNinePatchChunk(), null);

        loadConfig();
    }

    /**
     * Splits the stored long at 10^8. The remainder becomes the day string, padded with one
     * leading zero only when it has 7 digits, and a non-zero quotient is added to 1990 and
     * prefixed. Example: 3 * 10^8 + 1234567 gives "1993" + "01234567"; a value below 10^8 yields
     * only the padded remainder.
     */
    private String formartDate(long pDate) {
        String day = String.valueOf(pDate % 100000000);
        if (day.length() == 7) {
            day = "0" + day;
        }
        int yearInt = (int) (pDate / 100000000);
        String year = "";
        if (yearInt != 0) {
            year = (1990 + yearInt) + "";
        }
        return year + day;
    }

    /**
     * 设置数据
     * 
     * @param dataWrapper 数据
     * @param isHistroy 是否为追加的历史数据
     */
    public void setData(CandlestickDataWrapper dataWrapper, boolean isHistroy) {
        // A null wrapper is ignored. History mode merges the new chunk into the current wrapper
        // and sets startIndex to the chunk's size, keeping the bar width; a fresh load replaces
        // the wrapper, resets the width to 5 and sets startIndex to -1 so the next draw jumps to
        // the newest screen. Neither mode requests a redraw, so new data appears only on the next
        // draw.
        if (dataWrapper == null)
            return;

        // Both modes clear the cursor, so a slot chosen in the old data is not carried over.
        focusIndex = 0;
        if (isHistroy) {// 追加历史数据
            if (this.dataWrapper != null) {
                startIndex = dataWrapper.getDataSize();
                this.dataWrapper.merge(dataWrapper);
            }
        } else {
            klineBarWidth = 5;
            startIndex = -1;
            this.dataWrapper = dataWrapper;
        }

        // Both formats come from the passed wrapper, even in history mode and even when no wrapper
        // was stored.
        decimalFormat = dataWrapper.getPriceFormat();
        decimalFormatZs = decimalFormat;
    }

    /**
     * Paints the panes top to bottom. The order matters, because drawKlineBar sets startIndex,
     * klineCountPerScreen, tempTopValue, tempBottomValue and focusLineCoordinate, and the later
     * painters read them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dataWrapper == null) {
            return;
        }

        final int width = getWidth();
        final int height = getHeight();

        paint.setTextSize(mTextSize);
        paint.setTypeface(REGULAR_TEXT_FONT);
        paint.setAntiAlias(true);

        // K线,交易量,指标高度
        amountHeight = zhibiaoHeight = (getHeight() - M5Height - spaceKlineToAmount - spaceAmountToZhibiao - fontHeight) / 5;
        // The volume pane gets one fifth of the height left after the title row, both gaps and the
        // date row, and the price pane gets the rest. Example: height 600, M5Height 30, gaps of 10
        // and 10 and fontHeight 20 leave 530, so the volume pane is 106 px and the price pane 424
        // px.
        klineAreaHeight = getHeight() - M5Height - spaceKlineToAmount - spaceAmountToZhibiao - fontHeight - amountHeight;
        // 绘制MA标题
        int mTitleLeft = 0;// 最左端
        // Passing (M5Height - fontHeight) / 2 as the top and fontHeight as the height puts the
        // title baseline at (M5Height + fontHeight) / 2, roughly centring the text in the title
        // strip.
        int mTitleBottom = 0 + (M5Height - fontHeight) / 2;// 最上端
        int mTitleWidth = width;
        drawKlineTitle(mTitleLeft, mTitleBottom, mTitleWidth, fontHeight, canvas, paint);
        // 绘制K线边框
        int kLineTop = 0 + M5Height;
        int kLineLeft = 0;
        int kLineWidth = width;
        int kLineHeight = klineAreaHeight;
        // Returns the visible high and low prices with their indices, which drawMaxMinNum turns
        // into arrow labels.
        PriceMarker topValue=drawKlineBar(kLineLeft, kLineTop, kLineWidth, kLineHeight, canvas, paint);

        // K线最高最低值标示
        drawMaxMinNum(topValue, kLineLeft, kLineTop, canvas);

        // 交易量
        int amountTop = 0 + M5Height + klineAreaHeight + spaceKlineToAmount;
        int amountLeft = 0;
        int amountWidth = width;
        // This local shadows the field but holds the same value.
        int amountHeight = this.amountHeight;
        drawAmountBar(amountLeft, amountTop, amountWidth, amountHeight, canvas, paint);

        int mDateLeft = 0;
        // The date row sits below the volume pane, after the second gap.
        int mDateTop = 0 + M5Height + klineAreaHeight + spaceKlineToAmount + amountHeight + spaceAmountToZhibiao;
        int mDateWidth = width;
        int mDateHeight = fontHeight;
        drawDate(mDateLeft, mDateTop, mDateWidth, mDateHeight, canvas, paint);
        // The detail panel is drawn after every pane, so it covers the candles and lines beneath
        // it.
        if (focusIndex != 0 && dataWrapper.getDataSize() > 0) {// focusIndex为零时不显示十字信息
            drawCandlestickData(canvas, paint, kLineLeft, kLineTop, width, height, focusIndex);
        }
        
        // pendingScrollOffset is a distance, so the target startIndex is that many bars below the
        // current one. The slide runs from the current startIndex down to it, stopping at 0. It is
        // cleared so the slide is queued only once, and it starts after this frame because
        // scrollTo only posts messages.
        if (pendingScrollOffset != 0) {
            scrollTo(SCROLL_TO_RIGHT, startIndex - pendingScrollOffset, 0);
            pendingScrollOffset = 0;
        }
    }

    /**
     * 绘制十字线时的详细数据
     * 
     * @param canvas 画布
     * @param paint 画笔
     * @param k_Top M5 top
     * @param k_Left K线左边
     * @param k_Right K线右边
     * @param k_Bottom K线底边
     * @param focusIndex 焦点索引
     */
    private void drawCandlestickData(Canvas canvas, Paint paint, int k_Left, int k_Top, int k_Right, int k_Bottom, int focusIndex) {
        // Builds the nine panel rows for the bar under the cursor. Open, high, low and close are
        // coloured against the previous bar's close, volume and amount get units, the change
        // percent is coloured against zero, and turnover follows. The text height sets the row
        // pitch, the panel width is dataWidth from resources, and the panel goes on whichever side
        // of the centre line is away from the cursor.
        StyledText[] texts = new StyledText[labels.length];

        // Absolute data index of the focused bar; for example, startIndex 40 and focusIndex 3 give
        // 42. The previous close read below comes from dataIndex - 1.
        int dataIndex = startIndex + focusIndex - 1;
        texts[0] = new StyledText(formartDate(dataWrapper.getDate(dataIndex)), Constants.COLOR_QUOTE_YELLOW);// 日期
        float preClose = dataWrapper.getClosePrice(dataIndex - 1);
        float value = dataWrapper.getOpenPrice(dataIndex);//开盘价格
        texts[1] = new StyledText(dataWrapper.getPriceFormat().format(value), getPaintColor(value, preClose));
        value = dataWrapper.getMaxPrice(dataIndex); // 最高价
        texts[2] = new StyledText(dataWrapper.getPriceFormat().format(value), getPaintColor(value, preClose));
        value = dataWrapper.getMinPrice(dataIndex); // 最低价
        texts[3] = new StyledText(dataWrapper.getPriceFormat().format(value), getPaintColor(value, preClose));
        value = dataWrapper.getClosePrice(dataIndex); // 收盘价
        texts[4] = new StyledText(dataWrapper.getPriceFormat().format(value), getPaintColor(value, preClose));
        texts[5] = new StyledText(CommonUtils.numberToStringWithUnit(dataWrapper.getTotalDealAmountStr(dataIndex), 2),Constants.COLOR_QUOTE_YELLOW); // 成交量
        texts[6] = new StyledText(CommonUtils.numberToStringWithUnit(dataWrapper.getTotalDealAmountOfMoneyStr(dataIndex), 2), Constants.COLOR_QUOTE_RISE); // 成交额
        value = dataWrapper.getUpDownPercent(dataIndex); // 涨幅
        texts[7] = new StyledText(dataWrapper.getUpDownPercentStr(dataIndex), getPaintColor(value, 0f));
        texts[8] = new StyledText(dataWrapper.getChangedHand(dataIndex), Constants.COLOR_QUOTE_FALL); // 换手
        
        Paint p2 = new Paint();
        p2.setTextSize(paint.getTextSize());
        p2.setTypeface(paint.getTypeface());
        int length = 0;
        int height = 0;
        for (int i = 0; i < labels.length; i++) {
            String str = labels[i] + texts[i].getText();
            Rect rect = new Rect();
            p2.getTextBounds(str, 0, str.length(), rect);
            int width = rect.width();
            if (width > length) {
                length = width;
            }
            width = rect.height();
            if (width > height) {
                height = width;
            }
        }
        // Row pitch is the tallest row's text height plus 4 px; with nine rows the panel is 4 + 9
        // * lineHeight + 4 px tall.
        int lineHeight = height + 4;
        
        int topEdge = 4 + labels.length * lineHeight + 4;
        int leftEdge = 0;
        // Compares the cursor with the centre of the area right of mNumWidth. With width 720 and
        // mNumWidth 80 the centre is 400: a cursor at x 200 puts the panel's left edge at 403, and
        // a cursor at x 500 makes it end 5 px left of 400.
        if (focusLineCoordinate < (k_Right - mNumWidth) / 2 + mNumWidth) {
            leftEdge = mNumWidth + (k_Right - mNumWidth) / 2 + 3;// 3为距离中线距离
        } else {
            leftEdge = mNumWidth + (k_Right - mNumWidth) / 2 - dataWidth - 5;
        }
        
        paint.setAntiAlias(false);
        paint.setColor(VALUE_BORDER_COLOR);
        // The border rectangle is one pixel larger than the dark fill drawn next, which leaves a
        // one-pixel frame.
        canvas.drawRect(leftEdge, k_Top, leftEdge + dataWidth + 1, k_Top + topEdge + 1, paint);// 画背景框的边框
        paint.setColor(0xff00294d);// 深色背景
        paint.setStyle(Style.FILL);
        canvas.drawRect(leftEdge + 1, k_Top + 1, leftEdge + dataWidth, k_Top + topEdge, paint);

        paint.setColor(charColor);// 字体色设为白色
        paint.setTextAlign(Align.LEFT);// 向左对齐
        paint.setAntiAlias(true);

        // The first baseline sits one text height plus 3 px below the pane top, and each later row
        // adds lineHeight.
        int k_Y = k_Top + height + 3;
        int k_X = leftEdge;
        for (int index = 0; index < labels.length; index++) {
            StyledText st = texts[index];
            String labelStr = labels[index];

            // An empty title (row 0) centres the value across the panel. Other rows put the title
            // 3 px from the left and right-align the value 3 px from the right edge.
            if (labelStr == null || labelStr.length() == 0) {
                // 无标题
                paint.setTextAlign(Align.CENTER);
                paint.setColor(st.getTextColor());
                canvas.drawText(st.getText(), k_X + dataWidth / 2, k_Y, paint);
            } else {
                // 有标题
                paint.setTextAlign(Align.LEFT); // 画标题
                paint.setColor(charColor);
                canvas.drawText(labels[index], k_X + 3, k_Y, paint);

                paint.setTextAlign(Align.RIGHT); // 画内容
                paint.setColor(st.getTextColor());
                canvas.drawText(st.getText(), k_X + dataWidth - 3, k_Y, paint);
            }
            k_Y += lineHeight;
        }
    }
    
    /**
     * 根据参考值返回颜色 val == refer返回平色，val&#62;refer返回红色，val&#60;refer返回绿色 不做Style的操作，需外部先设置
     * 
     * @param val
     * @param refer
     * @return 颜色值
     */
    private int getPaintColor(float val, float refer) {
        // Uses exact float comparison: equal values get the neutral colour, larger values the rise
        // colour and smaller values the fall colour. Example: getPaintColor(10.2f, 10.0f) gives
        // COLOR_QUOTE_RISE.
        int paintColor = Constants.COLOR_QUOTE_DRAW;
        if (val == refer) {
            paintColor = Constants.COLOR_QUOTE_DRAW;
        } else if (val > refer) {
            paintColor = Constants.COLOR_QUOTE_RISE;
        } else {
            paintColor = Constants.COLOR_QUOTE_FALL;
        }
        return paintColor;
    }
    
    /**
     * 绘制K线标题
     * 
     * @param k_Left Left坐标
     * @param k_Top Top坐标
     * @param k_Width M5宽
     * @param k_Height M5高
     * @param canvas 画布
     * @param paint 画笔
     */
    private void drawKlineTitle(int k_Left, int k_Top, int k_Width, int k_Height, Canvas canvas, Paint paint) {
        // Shows the three moving averages of the focused bar, left-, centre- and right-aligned
        // across the width in the MA_COLOR colours. Values are read only while the cursor is
        // shown; otherwise, and whenever the wrapper returns 0, the value shows as "--".
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        float ma1 = 0f;
        float ma2 = 0f;
        float ma3 = 0f;
        if (focusIndex > 0 && dataWrapper.getDataSize() > 0) {
            int dateIndex = getFocusIndex();
            ma1 = dataWrapper.getMA(CandlestickMA.MA1.getValue(), dateIndex);
            ma2 = dataWrapper.getMA(CandlestickMA.MA2.getValue(), dateIndex);
            ma3 = dataWrapper.getMA(CandlestickMA.MA3.getValue(), dateIndex);
        }

        final int textY = k_Top + k_Height;
        paint.setColor(ColorUtils.MA_COLOR[0]);
        paint.setTextAlign(Align.LEFT);

        String pre = ma1 == 0 ? "--" : dataWrapper.getPriceFormat().format(ma1);
        String text = CandlestickMA.MA1.toString() + ": " + pre;
        canvas.drawText(text, 0, textY, paint);

        int hW = k_Width / 2;
        paint.setTextAlign(Align.CENTER);
        paint.setColor(ColorUtils.MA_COLOR[1]);

        pre = (ma2 == 0) ? "--" : dataWrapper.getPriceFormat().format(ma2);
        text = CandlestickMA.MA2.toString() + ": " + pre;
        canvas.drawText(text, hW, textY, paint);

        paint.setTextAlign(Align.RIGHT);
        paint.setColor(ColorUtils.MA_COLOR[2]);

        pre = (ma3 != 0) ? dataWrapper.getPriceFormat().format(ma3) : "--";
        text = CandlestickMA.MA3.toString() + ": " + pre;

        canvas.drawText(text, 0 + k_Width, textY, paint);
    }

    private Bitmap redPointBitmap;

    /**
     * Decoded on first use and cached, so later calls return the same bitmap.
     */
    private Bitmap getRedpointBitmap() {
        if (redPointBitmap == null) {
            redPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coordinate_cross_indicator);
        }
        return redPointBitmap;
    }

    /**
     * 绘制K线
     * 
     * @param k_LineTop 顶部坐标
     * @param k_LineLeft 左端坐标
     * @param k_LineWidth 宽
     * @param k_LineHeight 高
     * @param canvas
     * @param paint
     */
    private PriceMarker drawKlineBar(int k_LineLeft, int k_LineTop, int k_LineWidth, int k_LineHeight, Canvas canvas, Paint paint) {
        // Reserves the label gutter, fixes the bar count and, on the first draw, the start index,
        // then draws the frame and quarter lines. Candles and MA lines are scaled to a price range
        // covering both the visible prices and the visible non-zero MA values. It finishes with
        // the axis labels and, when the cursor is shown, the crosshair, red point and price box,
        // and returns the visible high/low markers.
        PriceMarker topValue = new PriceMarker();

        int addwidth = 0;
        if(!isDrawIn){
        	addwidth = (int) (paint.measureText("00000.00") + 2);
        }
        
        k_LineWidth -= addwidth;
        k_LineLeft += addwidth;
        
        klinex = k_LineLeft;
        klineWidth = k_LineWidth;
        // Example: a 500 px pane at width 5 fits 500 / 6 = 83 bars.
        klineCountPerScreen = k_LineWidth / (klineBarWidth + 1);

        // With 200 bars and 83 per screen, the first draw starts at 117 so the newest bar sits at
        // the right edge; data shorter than a screen starts at 0.
        if (-1 == startIndex) {
            if ((dataWrapper.getDataSize() - klineCountPerScreen) > 0) {
                startIndex = dataWrapper.getDataSize() - klineCountPerScreen;
            } else {
                startIndex = 0;
            }
        }
        paint.setColor(ColorUtils.BORDER_COLOR);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(0f);
        paint.setAntiAlias(false);
        // k线矩形框
        canvas.drawRect(k_LineLeft, k_LineTop, k_LineLeft + k_LineWidth - 1, k_LineTop + k_LineHeight, paint);

        // 划价格分割线
        for (int num = 1; num < 4; num++) {
            float valY = k_LineTop + k_LineHeight * num / 4;
            canvas.drawLine(k_LineLeft, valY, k_LineLeft + k_LineWidth, valY, paint);
        }
        // With empty data only the frame is drawn, and the markers are returned at their seed
        // values.
        if (dataWrapper.getDataSize() == 0) {
            return topValue;
        }

        tempTopValue = 0;
        tempBottomValue = 0;

        // The range queries cover startIndex through getEndIndex inclusive.
        int endIndex = getEndIndex();
        tempTopValue = (float) dataWrapper.getTopPriceDuringPointedDays(startIndex, endIndex);
        tempBottomValue = (float) dataWrapper.getBottomPriceDuringPointedDays(startIndex, endIndex);

        float temp1, temp2, temp3;
        temp1 = dataWrapper.getMATopValue(CandlestickMA.MA1.getValue(), startIndex, endIndex);
        temp2 = dataWrapper.getMATopValue(CandlestickMA.MA2.getValue(), startIndex, endIndex);
        temp3 = dataWrapper.getMATopValue(CandlestickMA.MA3.getValue(), startIndex, endIndex);

        tempTopValue = temp1 > tempTopValue ? temp1 : tempTopValue;
        tempTopValue = temp2 > tempTopValue ? temp2 : tempTopValue;
        tempTopValue = temp3 > tempTopValue ? temp3 : tempTopValue;

        temp1 = dataWrapper.getMABottomValue(CandlestickMA.MA1.getValue(), startIndex, endIndex);
        temp2 = dataWrapper.getMABottomValue(CandlestickMA.MA2.getValue(), startIndex, endIndex);
        temp3 = dataWrapper.getMABottomValue(CandlestickMA.MA3.getValue(), startIndex, endIndex);

        // Zero MA values are skipped, so a missing average cannot pull the bottom down to 0; the
        // tops need no such check, because 0 cannot raise a positive top.
        tempBottomValue = (temp1 < tempBottomValue && temp1 > 0) ? temp1 : tempBottomValue;
        tempBottomValue = (temp2 < tempBottomValue && temp2 > 0) ? temp2 : tempBottomValue;
        tempBottomValue = (temp3 < tempBottomValue && temp3 > 0) ? temp3 : tempBottomValue;

        // A flat range would make every y-mapping below divide by zero, so the bottom is lowered
        // by 0.01.
        if (tempTopValue == tempBottomValue) {
            tempBottomValue -= 0.01;
        }

        float price = 0.0f, open, close, max, min;
        // 画出每天的K线
        for (int index = startIndex; index < (klineCountPerScreen + startIndex) && index < dataWrapper.getDataSize(); index++) {
            // x of the bar centre. Example: at width 5, the bar 3 slots after startIndex lands at
            // left + 18 + 3 = left + 21. The MA loop and the cursor use the same formula, so their
            // x values line up.
            final float dayX = k_LineLeft + (klineBarWidth + 1) * (index - startIndex) + (klineBarWidth + 1) / 2;
            open = dataWrapper.getOpenPrice(index); // 开盘价
            close = dataWrapper.getClosePrice(index); // 收盘价

            max = dataWrapper.getMaxPrice(index); // 最高价
            // Tracks the visible high and low for the arrow labels, separately from tempTopValue,
            // which also covers the MA values.
            if (max > topValue.maxPrice) {
                topValue.maxPrice = max;
                topValue.maxPriceIndex = index;

            }
            min = dataWrapper.getMinPrice(index);// 最低价
            if (min < topValue.minPrice) {
                topValue.minPrice = min;
                topValue.minPriceIndex = index;
            }

            paint.setStyle(Style.STROKE);
            // Every y below maps a price p to k_LineTop + (tempTopValue - p) * k_LineHeight /
            // (tempTopValue - tempBottomValue). Example: with a range of 10 to 12 and a height of
            // 200, price 11 lands 100 px below the top.
            if (close > open) {
                // 收盘价比开盘价高 红K线--阳线 矩形边框 和 最高最低线
                paint.setColor(ColorUtils.UPDOWN_COLOR[0]);
                // A rising bar is hollow. Its wick is split into a segment from the high down to
                // the close and one from the open down to the low, so it does not cross the
                // outline.
                price = (tempTopValue - close) * (k_LineHeight) / (tempTopValue - tempBottomValue);

                canvas.drawLine(dayX, (int) (k_LineTop + (tempTopValue - max) * (k_LineHeight) / (tempTopValue - tempBottomValue)), dayX,
                                (int) (k_LineTop + price), paint);

                price += (int) ((k_LineHeight) * (close - open) / (tempTopValue - tempBottomValue));// K线高度
                
                canvas.drawLine(dayX, (int) (k_LineTop + price), dayX,
                                (int) (k_LineTop + (tempTopValue - min) * (k_LineHeight) / (tempTopValue - tempBottomValue)), paint);
                if (klineBarWidth > 1) {// 绘制K线实体
                    float left = dayX - (klineBarWidth - 1) / 2;
                    float right = left + klineBarWidth;
                    float top = (int) (k_LineTop + (tempTopValue - close) * (k_LineHeight) / (tempTopValue - tempBottomValue));// 实体顶部
                    float bottom = top + (int) ((k_LineHeight) * (close - open) / (tempTopValue - tempBottomValue));
                    canvas.drawRect(left, top, right, bottom, paint);
                }
                paint.setColor(ColorUtils.BORDER_COLOR);// 实体部分
                paint.setStyle(Style.FILL);
                int bWidth = (klineBarWidth - 1) / 2;

                paint.setColor(ColorUtils.UPDOWN_COLOR[0]);
            } else if (close == open) {
                // 收盘价等于开盘价 画一条横线
                if (index == 0) {
                    // A flat bar gets the fall colour when it is the first bar of the data or
                    // closed below the previous close, and the rise colour otherwise. It is drawn
                    // as the full wick plus a horizontal tick at the open price.
                    paint.setColor(ColorUtils.UPDOWN_COLOR[1]);
                } else if (close < dataWrapper.getClosePrice(index - 1)) {
                    // 收盘价比前日开盘(平线，比上个收盘价降低)
                    paint.setColor(ColorUtils.UPDOWN_COLOR[1]);
                } else {
                    // 收盘价不低于前日收盘
                    paint.setColor(ColorUtils.UPDOWN_COLOR[0]);
                }
                canvas.drawLine(dayX, (int) (k_LineTop + (tempTopValue - max) * (k_LineHeight) / (tempTopValue - tempBottomValue)), dayX,
                        (int) (k_LineTop + (tempTopValue - min) * (k_LineHeight) / (tempTopValue - tempBottomValue)), paint);
                canvas.drawLine(dayX - (klineBarWidth - 1) / 2, (int) (k_LineTop + (tempTopValue - open) * (k_LineHeight)
                                / (tempTopValue - tempBottomValue)), dayX + (klineBarWidth - 1) / 2, (int) (k_LineTop + ((k_LineHeight) * (tempTopValue - open) / (tempTopValue - tempBottomValue))),
                                paint);

            } else {
                //收盘价低于开盘价 实心的矩形框、最低最高线和 绿色K线 阴线
                paint.setColor(ColorUtils.UPDOWN_COLOR[1]);
                // A falling bar is a filled body over a full-height wick, so the wick needs no
                // split.
                canvas.drawLine(dayX, (int) (k_LineTop + (tempTopValue - max) * (k_LineHeight) / (tempTopValue - tempBottomValue)), dayX,
                         (int) (k_LineTop + (tempTopValue - min) * (k_LineHeight) / (tempTopValue - tempBottomValue)), paint);
                if (klineBarWidth > 1) {
                    paint.setStyle(Style.FILL);

                    final float left = dayX - (klineBarWidth - 1) / 2;
                    final float right = left + klineBarWidth;
                    float top = (int) (k_LineTop + (tempTopValue - open) * (k_LineHeight) / (tempTopValue - tempBottomValue));// 实体顶部
                    float bottom = top + (int) ((k_LineHeight) * (open - close) / (tempTopValue - tempBottomValue));

                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
        }

        // 画出MA指标
        float ma1 = 0, ma2 = 0, ma3 = 0;// 当前的MA的值
        float tma1 = 0, tma2 = 0, tma3 = 0;// 前一个当前的MA的值
        int[] maType = { CandlestickMA.MA1.getValue(), CandlestickMA.MA2.getValue(), CandlestickMA.MA3.getValue() };
        // Each MA segment joins the previous bar's centre (dayX - klineBarWidth - 1) to this bar's
        // centre. A segment is skipped when either end is 0, leaving gaps where the wrapper has no
        // average, and the first visible bar only sets the previous values.
        for (int index = startIndex; index < (klineCountPerScreen + startIndex) && index < dataWrapper.getDataSize(); index++) {
            final float dayX = k_LineLeft + (klineBarWidth + 1) * (index - startIndex) + (klineBarWidth + 1) / 2;

            ma1 = dataWrapper.getMA(maType[0], index);
            ma2 = dataWrapper.getMA(maType[1], index);
            ma3 = dataWrapper.getMA(maType[2], index);

            if (index != startIndex) {
                if (0 != tma1 && 0 != ma1) {
                    paint.setColor(ColorUtils.MA_COLOR[0]);// MA1
                    canvas.drawLine(dayX - klineBarWidth - 1, (int) (k_LineTop + (tempTopValue - tma1) * (k_LineHeight)
                            / (tempTopValue - tempBottomValue)), dayX, (int) (k_LineTop + (k_LineHeight) * (tempTopValue - ma1)
                            / (tempTopValue - tempBottomValue)), paint);
                }
                if (0 != tma2 && 0 != ma2) {
                    paint.setColor(ColorUtils.MA_COLOR[1]);// MA2
                    canvas.drawLine(dayX - klineBarWidth - 1, (int) (k_LineTop + (tempTopValue - tma2) * (k_LineHeight)
                            / (tempTopValue - tempBottomValue)), dayX, (int) (k_LineTop + (k_LineHeight) * (tempTopValue - ma2)
                            / (tempTopValue - tempBottomValue)), paint);
                }
                if (0 != tma3 && 0 != ma3) {
                    paint.setColor(ColorUtils.MA_COLOR[2]);// MA3
                    canvas.drawLine(dayX - klineBarWidth - 1, (int) (k_LineTop + (tempTopValue - tma3) * (k_LineHeight)
                            / (tempTopValue - tempBottomValue)), dayX, (int) (k_LineTop + (k_LineHeight) * (tempTopValue - ma3)
                            / (tempTopValue - tempBottomValue)), paint);
                }
            }
            tma1 = ma1;
            tma2 = ma2;
            tma3 = ma3;
        }

        // 标示最高价 -- 最上面

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // 获取字体高度
        Rect rect = new Rect();
        String text = "1";
        paint.getTextBounds(text, 0, text.length(), rect);
        // Re-measures the shared fontHeight from "1" at the current paint size; onDraw's next
        // layout reads this value.
        fontHeight = rect.height();
        DecimalFormat df = dataWrapper.getPriceFormat();
        // 左边最高价
        if (isDrawIn) {
            // The top price label goes inside the pane, left-aligned, or into the gutter,
            // right-aligned 1 px left of the pane.
            paint.setTextAlign(Align.LEFT);
            text = df.format(tempTopValue);
            canvas.drawText(text, k_LineLeft, k_LineTop + fontHeight, paint);
        } else {
            paint.setTextAlign(Align.RIGHT);
            text = df.format(tempTopValue);
            canvas.drawText(text, k_LineLeft - 1, k_LineTop + fontHeight, paint);
        }

        // K线 中间价格--数值
        if (k_LineHeight >= fontHeight * 3) {
        	// The midpoint label is drawn only when the pane is at least three text heights tall,
        	// so it cannot overlap the top and bottom labels.
        	if(isDrawIn){
                canvas.drawText(df.format((tempTopValue - tempBottomValue) / 2 + tempBottomValue), k_LineLeft, (k_LineTop + k_LineHeight / 2 + fontHeight / 2),
                        paint);
        	}else{
        		canvas.drawText(df.format(((tempTopValue - tempBottomValue) / 2 + tempBottomValue)/1), k_LineLeft-2, (k_LineTop + k_LineHeight / 2 + fontHeight / 2),
                        paint);
        	}
            
        }

        // K线最低价--数值
        if (isDrawIn) {
            canvas.drawText(df.format(tempBottomValue / 1), k_LineLeft, k_LineTop + k_LineHeight, paint);
        } else {
            canvas.drawText(df.format(tempBottomValue / 1), k_LineLeft - 2, k_LineTop + k_LineHeight, paint);
        }

        // 如果用户长按了K线区域，绘制长按的线
        int px;
        if (focusIndex > 0) {
            paint.setColor(ColorUtils.FOCUS_LINE_COLOR);
            // The cursor x uses the bar-centre formula, so the line passes through the focused
            // bar; it is stored for drawDate, the detail panel and the hit test.
            px = k_LineLeft + (focusIndex - 1) * (klineBarWidth + 1) + (klineBarWidth + 1) / 2;
            focusLineCoordinate = px;
            canvas.drawLine(px, k_LineTop + 1, px, k_LineTop + k_LineHeight - 2, paint);
            // The horizontal crosshair and the red point follow the focused bar's close price.
            price = dataWrapper.getClosePrice(startIndex + focusIndex - 1);

            canvas.drawLine(k_LineLeft + 1, (int) (k_LineTop + (tempTopValue - price) * (k_LineHeight) / (tempTopValue - tempBottomValue)),
                            k_LineLeft + k_LineWidth - 2,
                            (int) (k_LineTop + (tempTopValue - price) * (k_LineHeight) / (tempTopValue - tempBottomValue)), paint);

            // 画红点
            float temp = (k_LineHeight) * (tempTopValue - price) / (tempTopValue - tempBottomValue);
            int py = (int) (k_LineTop + temp);

            Bitmap redPoint = getRedpointBitmap();
            redPointBitmap = redPoint;
            // The red point's drawn bounds are kept for isPointInCursorMiddle.
            cursorRedPointX = focusLineCoordinate - redPoint.getWidth() / 2;
            cursorRedPointY = py - redPointBitmap.getHeight() / 2;
            cursorRedPointWidth = redPointBitmap.getWidth();
            cursorRedPointHeight = redPointBitmap.getHeight();
            canvas.drawBitmap(redPoint, focusLineCoordinate - redPoint.getWidth() / 2, py - redPointBitmap.getHeight() / 2, paint);

            // Clamps the price box centre to the pane top when the mapped y is above it; the red
            // point above was already drawn at the unclamped y.
            py = py < k_LineTop ? k_LineTop : py;

            // 右边焦点价格
            text = decimalFormatZs.format(price);
            int textWidth = (int) (paint.measureText(text) + 2f);
            FontMetrics fontMetrics = paint.getFontMetrics();

            int boxHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 6;
            // The box runs from textWidth + 11 px left of the pane to 1 px inside it, so in gutter
            // mode it covers the axis labels. The text is drawn 6 px left of the pane edge, using
            // the alignment set for those labels.
            RectF box = new RectF(k_LineLeft - 11 - textWidth, py - 1 - (boxHeight / 2), k_LineLeft + 1, py - 1 + (boxHeight / 2));
            npBg.draw(canvas, box);
            canvas.drawText(text, k_LineLeft - 6, py + fontHeight / 2 - 1, paint);
        }
        return topValue;
    }

    /**
     * Labels the visible high and low with arrows pointing at their bars. The high label sits on
     * the pane's first text row and the low label at the y where minPrice maps, using tempTopValue
     * and tempBottomValue, so this must run after drawKlineBar. It draws with its own Paint at
     * maxMinTextSize but measures the gutter with the shared paint.
     */
    private void drawMaxMinNum(PriceMarker topValue,int startX,int startY,Canvas canvas){
        int addwidth = 0;
        if(!isDrawIn){
            addwidth = (int) (paint.measureText("00000.00") + 2);
        }
        startX+=addwidth;
        
        Paint  paint=new Paint();
        paint.setTextAlign(Align.LEFT);
        paint.setColor(ColorUtils.CHAR_COLOR);
        paint.setAntiAlias(true);
        paint.setTextSize(maxMinTextSize);
        
        String topText=createString(topValue.maxPriceIndex, topValue.maxPrice);
        String botText=createString(topValue.minPriceIndex, topValue.minPrice);
        
        // 获取字体高度
        Rect rect = new Rect();
        String text = "1";
        paint.getTextBounds(text, 0, text.length(), rect);
        fontHeight = rect.height();

        drawMaxMinLabel(startX,startY+fontHeight, topText, topValue.maxPriceIndex, canvas, paint);
        // The low label's y uses klineAreaHeight, which equals the price pane height passed to
        // drawKlineBar.
        drawMaxMinLabel(startX, (int)(startY+klineAreaHeight*(tempTopValue-topValue.minPrice)/(tempTopValue-tempBottomValue)), botText, topValue.minPriceIndex, canvas, paint);
    }
    
    /**
     * Text size in pixels for the arrow labels; loadConfig replaces it from resources.
     */
    int maxMinTextSize = 10;

    /**
     * x starts at the left edge of the bar's slot. In the right half the text ends at that edge
     * ("value-->"); otherwise it starts one slot to the right ("<--value"). Example: at width 5, a
     * bar 10 slots in has its slot at startX + 60, so left-half text starts at startX + 66.
     */
    private void drawMaxMinLabel(int startX,int startY,String val,int index,Canvas canvas,Paint paint){
        startX += (index - startIndex)*(klineBarWidth+1);
        if(isPassHalf(index)){
            startX=(int) (startX-paint.measureText(val));
        }else{
            startX += klineBarWidth+1;
        }
        canvas.drawText(val, startX, startY, paint);
    }
    
    /**
     * Compares the bar's pixel offset with half of the view width minus the label gutter; the
     * gutter is subtracted even when labels are drawn inside. Example: with width 720, a gutter of
     * 80 and bar width 5, a bar 60 slots in is at 360 px, which is more than 320, so it counts as
     * the right half.
     */
    private boolean isPassHalf(int index){
        float pixelWidth = getWidth()-( paint.measureText("00000.00") + 2);
        return (((index - startIndex)*(klineBarWidth+1))>(pixelWidth/2.0f)?true:false);
    }
    
    /**
     * The arrow direction comes from the same isPassHalf test that drawMaxMinLabel uses to place
     * the text, so the arrow points toward the bar.
     */
    private String createString(int index,float value){
        DecimalFormat df = dataWrapper.getPriceFormat();
        return isPassHalf(index)?  (df.format(value)+"-->"): ("<--"+df.format(value)); 
    }

    /**
     * 绘制交易量
     * 
     * @param k_AmountLeft 交易量左端的X坐标
     * @param k_AmountTop 交易量顶端的Y坐标
     * @param k_AmountWidth 宽度
     * @param k_AmountHeight 高度
     * @param canvas 画布
     * @param paint 画笔
     */

    private void drawAmountBar(int k_AmountLeft, int k_AmountTop, int k_AmountWidth, int k_AmountHeight, Canvas canvas, Paint paint) {
    	// Draws the volume pane with the same gutter and slot geometry as the price pane, scaled
    	// between the visible highest and lowest volume, so the smallest visible volume draws with
    	// no height. Rising bars are hollow, falling bars filled, and flat bars follow the
    	// previous close as the candles do. The labels show the top and bottom volume, and the
    	// cursor line repeats at the same x.
    	int addwidth = 0;
    	if(!isDrawIn){
			addwidth = (int) (paint.measureText("00000.00") + 2);
    	}
    	
        k_AmountWidth -= addwidth;
        k_AmountLeft += addwidth;
        
        // 画出交易量边框
        paint.setColor(ColorUtils.BORDER_COLOR);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(0f);
        paint.setAntiAlias(false);
        
        canvas.drawRect(k_AmountLeft, k_AmountTop, k_AmountLeft + k_AmountWidth - 1, k_AmountTop + k_AmountHeight, paint);
        // 划中线

        canvas.drawLine(k_AmountLeft, k_AmountTop + k_AmountHeight / 2, k_AmountLeft + k_AmountWidth - 1, k_AmountTop + k_AmountHeight / 2, paint);
        if (dataWrapper.getDataSize() == 0) {
            return;
        }
        // 画交易量的最大值
        int endIndex = getEndIndex();

        // These locals shadow the price-range fields, so the fields keep the price scale.
        float tempTopValue = (float) dataWrapper.getTopDealAmountDuringPointedDays(startIndex, endIndex);
        float tempBottomValue = (float) dataWrapper.getBottomDealAmountDuringPointedDays(startIndex, endIndex);

        // 画交易量
        long totalDealAmount;
        float totalDealAmountToPixel;
        double openPrice;
        double closePrice;
        for (int index = startIndex; index < (klineCountPerScreen + startIndex) && index < dataWrapper.getDataSize(); index++) {
            final int bx = k_AmountLeft + (klineBarWidth + 1) * (index - startIndex) + (klineBarWidth + 1) / 2;
            // 交易量数据
            totalDealAmount = dataWrapper.getTotalDealAmount(index);
            // 如果交易量为零，不画
            if(totalDealAmount<=0){
                // Bars with zero or negative volume are skipped.
                continue;
            }
            
            openPrice = dataWrapper.getOpenPrice(index);
            closePrice = dataWrapper.getClosePrice(index);


            paint.setStyle(Style.STROKE);
            // Example: with volumes from 200 to 1000 and a 100 px pane, volume 600 maps to 100 *
            // 400 / 800 = 50. top becomes 49, and the bar runs from there down to the pane bottom,
            // since top + (height - top) equals the height.
            float pointTop=(k_AmountHeight * (tempTopValue - totalDealAmount) / (tempTopValue - tempBottomValue));
            int top=((int)pointTop)-1;
            
            if (closePrice > openPrice) {
                // 收盘价比开盘价高 空心矩形框 红色
                paint.setColor(ColorUtils.UPDOWN_COLOR[0]);

                paint.setStyle(Style.STROKE);
                // Hollow bars span klineBarWidth - 1 px; the filled bars below span klineBarWidth
                // px.
                canvas.drawRect(bx -(klineBarWidth-1)/2, k_AmountTop + top, bx -(klineBarWidth-1)/2 +klineBarWidth-1, k_AmountTop + top+ ((int) (k_AmountHeight - top)), paint);
            } else if (closePrice == openPrice) {
                // 收盘价等于开盘价
                if (index == 0) {
                    paint.setColor(ColorUtils.UPDOWN_COLOR[1]);
                    paint.setStyle(Style.FILL);
                    canvas.drawRect(bx -(klineBarWidth-1)/2, k_AmountTop + top, bx -(klineBarWidth-1)/2 +klineBarWidth, k_AmountTop + top+ ((int) (k_AmountHeight - top)), paint);
                } else if (closePrice < dataWrapper.getClosePrice(index - 1)) {
                    // 收盘价比前日开盘平线，比上个收盘价降低
                    paint.setColor(ColorUtils.UPDOWN_COLOR[1]);
                    paint.setStyle(Style.FILL);
                    canvas.drawRect(bx -(klineBarWidth-1)/2, k_AmountTop + top, bx -(klineBarWidth-1)/2 +klineBarWidth, k_AmountTop + top+ ((int) (k_AmountHeight - top)), paint);
                } else {
                    // 收盘价不低于前日收盘
                    paint.setColor(ColorUtils.UPDOWN_COLOR[0]);
                    paint.setStyle(Style.STROKE);
                    canvas.drawRect(bx -(klineBarWidth-1)/2, k_AmountTop + top, bx -(klineBarWidth-1)/2 +klineBarWidth-1, k_AmountTop + top+ ((int) (k_AmountHeight - top)), paint);
                }
            } else {
                paint.setColor(ColorUtils.UPDOWN_COLOR[1]);
                paint.setStyle(Style.FILL);
                canvas.drawRect(bx -(klineBarWidth-1)/2, k_AmountTop + top, bx -(klineBarWidth-1)/2 +klineBarWidth, k_AmountTop + top+ ((int) (k_AmountHeight - top)), paint);
            }

        }

        paint.setColor(ColorUtils.AMOUNT_COLOR);
        paint.setAntiAlias(true);

        // 获取字体高度
        Rect rect = new Rect();
        String text = "1";
        paint.getTextBounds(text, 0, text.length(), rect);
        // Repeats the shared fontHeight measurement; this is the last one in a frame, so
        // drawDate's height and the next layout both see it.
        fontHeight = rect.height();
        // 左边最大量
        if (isDrawIn) {
            paint.setTextAlign(Align.LEFT);
            // The float range is truncated to long before CommonUtils.amountToString formats it.
            canvas.drawText(CommonUtils.amountToString((long) tempTopValue,0), k_AmountLeft, k_AmountTop + fontHeight, paint);
        } else {
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(CommonUtils.amountToString((long) tempTopValue,0), k_AmountLeft - 2, k_AmountTop + fontHeight, paint);
        }

        // 左边最小量
        if (isDrawIn) {
            canvas.drawText(CommonUtils.amountToString((long) tempBottomValue,0), k_AmountLeft, k_AmountTop + k_AmountHeight, paint);
        } else {
            canvas.drawText(CommonUtils.amountToString((long) tempBottomValue,0), k_AmountLeft - 2, k_AmountTop + k_AmountHeight, paint);
        }

        // 如果用户长按了交易量区域，绘制长按的线
        if (focusIndex != 0) {
            // 拖动画线
            paint.setColor(ColorUtils.FOCUS_LINE_COLOR);
            // Uses the same bar-centre formula as the price pane, so this line lines up with the
            // price cursor.
            final float px = k_AmountLeft + (focusIndex - 1) * (klineBarWidth + 1) + (klineBarWidth + 1) / 2;
            canvas.drawLine(px, k_AmountTop + 1, px, k_AmountTop + k_AmountHeight - 1, paint);// 竖线
        }
    }
    
    /**
     * 得到焦点在view的索引
     * 
     * @return 焦点的索引
     */
    private int getFocusIndex() {
        // Returns the absolute data index under the cursor, or the newest index when no cursor is
        // shown. Example: focusIndex 3 with startIndex 10 gives 12; focusIndex 0 with 200 bars
        // gives 199.
        int index = (focusIndex == 0)?dataWrapper.getDataSize(): this.focusIndex + startIndex;
        return index - 1;
    }

    /**
     * Inclusive upper index for the wrapper's range queries: startIndex + klineCountPerScreen,
     * capped at the last index. Example: start 117, 83 per screen and 200 bars give 200, capped to
     * 199.
     */
    private int getEndIndex() {
        int endIndex = startIndex + klineCountPerScreen;
        if (endIndex > this.dataWrapper.getDataSize() - 1) {
            endIndex = this.dataWrapper.getDataSize() - 1;
        }
        return endIndex;
    }
    
    /**
     * Draws the first visible date at the left of the row and the last visible date at the right.
     * With a cursor, it also draws a boxed date for the focused bar, centred on the
     * focusLineCoordinate that drawKlineBar set earlier in the frame.
     */
    private void drawDate(int date_left, int date_top, int date_width, int date_height, Canvas canvas, Paint paint) {
        if(dataWrapper==null){
            return;
        }
        if (dataWrapper.getDataSize() == 0) {
            return;
        }

        int addwidth = 0;
        if (!isDrawIn) {
            addwidth = (int) (paint.measureText("00000.00") + 2);
            date_left += addwidth;
            date_width -= addwidth;
        }

        paint.setColor(ColorUtils.K_DATE_COLOR);
        paint.setTextAlign(Align.LEFT);
        paint.setAntiAlias(true);

        String str;
        int py = date_top + date_height;

        if (dataWrapper != null) {
            str = formartDate(dataWrapper.getDate(startIndex));
            canvas.drawText(str, date_left, py, paint);// 左侧时间
            // The last visible index is startIndex + klineCountPerScreen - 1, clamped into the
            // range 0 to size - 1.
            int endIndex = startIndex + klineCountPerScreen - 1;
            if (endIndex > this.dataWrapper.getDataSize() - 1) {
                endIndex = this.dataWrapper.getDataSize() - 1;
            }
            if (endIndex >= this.dataWrapper.getDataSize()) {
                endIndex = this.dataWrapper.getDataSize() - 1;
            }
            if (endIndex < 0) {
                endIndex = 0;
            }
            paint.setTextAlign(Align.RIGHT);
            str = formartDate(this.dataWrapper.getDate(endIndex));
            canvas.drawText(str, date_left + date_width, py, paint);
        }
        // 如果用户长按了交易量区域，绘制长按的线
        if (focusIndex > 0) {
            // 绘制焦点日期(交易量和指标view)
            str = formartDate(this.dataWrapper.getDate(startIndex + focusIndex - 1));

            // 绘制焦点的时间
            int widthRange = (int) (paint.measureText(str) + 2f) / 2;// 文字宽度的一半加一像素
            float temp = focusLineCoordinate;
            // Keeps the centred text inside the row. Example: with addwidth 80, a row width of 640
            // and a text half-width of 40, the centre stays between 120 and 680, so a cursor at x
            // 100 draws the date centred at 120.
            final int leftRangeWidth = widthRange + addwidth;
            final int rightRangeWidth = date_width - widthRange + addwidth;
            if (temp < leftRangeWidth) {
                temp = leftRangeWidth;
            } else if (temp > rightRangeWidth) {
                temp = rightRangeWidth;
            }

            paint.setAntiAlias(true);

            paint.setColor(VALUE_BORDER_COLOR);
            paint.setColor(ColorUtils.DATE_COLOR);
            paint.setStyle(Style.FILL);
            FontMetrics fontMetrics = paint.getFontMetrics();
            int boxHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 6;

            // The box reaches 5 px past the text on each side, spans boxHeight around the
            // baseline, and is drawn with the shared nine-patch.
            RectF box = new RectF(temp - widthRange - 5, py - boxHeight / 2, temp + widthRange + 5, py + boxHeight / 2);
            npBg.draw(canvas, box);

            paint.setColor(ColorUtils.K_FOCUS_DATE_COLOR);
            paint.setTextAlign(Align.CENTER);
            paint.setAntiAlias(true);
            canvas.drawText(str, temp, py, paint);
        }
    }

    /**
     * Returns a fixed colour constant from ColorUtils.
     */
    public int getBackgroundColor() {
        return ColorUtils.K_BG_COLOR;
    }

    /**
     * Left x and width of the price pane after the gutter. drawKlineBar writes them, and the hit
     * tests, cursor slot maths and zoom read them; they stay 0 until the first draw.
     */
    private float klinex;
    private float klineWidth;

    /**
     * Bars per screen, set by drawKlineBar; drawing, scroll bounds and cursor clamping all read
     * it.
     */
    private int klineCountPerScreen;

    private NinePatch npBg;
    int count = 0;

    /**
     * Colour for the panel titles; public, so callers can change it.
     */
    public int charColor = 0xFFFFFFFF;

	/**
	 * Width in pixels of the detail panel; loadConfig replaces this default from resources.
	 */
	private int dataWidth = 130;

    /**
     * Posts invalidate to the handler instead of calling it directly, so it can be called from any
     * thread, and the redraw runs after any scroll steps already due in the queue.
     */
    public void repaint() {
        mHandler.post(new Runnable() {
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Visible price range including the MA values; drawKlineBar writes it and drawMaxMinNum reads
     * it in the same frame.
     */
    float tempTopValue = 0, tempBottomValue = 0;// 本屏最高最低值
    
    /**
     * 滚动k线位置
     * 
     * @param direction 方向标志 1:表示从右到左滚动,-1:从左到右滚动
     * @param to 从startIndex开始滚动到的目标位置
     * @param bound 滚动的界线
     */
    private void scrollTo(int direction, int to, int bound) {
        // Posts one message per bar instead of moving at once, 5 ms apart, each carrying the next
        // absolute startIndex, until it reaches to or bound, whichever comes first. It posts
        // nothing when bound is negative (fewer bars than a screen for leftward scrolls), when
        // startIndex is already at bound, or when to does not lie in the requested direction.
        // Example: startIndex 50, SCROLL_TO_RIGHT to 47 with bound 0 posts 49 at 0 ms, 48 at 5 ms
        // and 47 at 10 ms.
        if (bound < 0) {
            return;
        }
        switch (direction) {
        case SCROLL_TO_LEFT:
            // bound为界线, to为scroll的结束位置
            if (this.startIndex >= to || this.startIndex == bound) {
                return;
            }
            break;
        case SCROLL_TO_RIGHT:
            if (this.startIndex <= to || this.startIndex == bound) {
                // 已经滚到界线，或者要滚动到的位置小于当前的位置,则不再滚动
                return;
            }
            break;
        default:
            return;
        }
        // Steps a copy, so startIndex itself changes only as each message runs.
        int startIndexTemp = this.startIndex;
        int px = 0;// 此变量来控制mHandler消息发送间隔
        do {

            switch (direction) {
            case SCROLL_TO_LEFT:
                // 从左到右
                startIndexTemp++;
                break;
            case SCROLL_TO_RIGHT:
                // 从右到左
                startIndexTemp--;
                break;
            default:
                return;
            }
            Message msg = new Message();
            msg.what = MSG_SCROLL_CHART;
            msg.arg1 = startIndexTemp;// arg1代表的是将要滚动到的目的位置
            // 将要滚动的消息入队
            mHandler.sendMessageDelayed(msg, px);
            px += 5;// 此变量来控制mHandler消息发送间隔
        } while (startIndexTemp != to && startIndexTemp != bound);
    }
    
    /**
     * Hides the cursor and repaints only when it was shown, so repeated calls do not trigger
     * redraws.
     */
    public void releaseFocus() {
        if (focusIndex != 0) {
            focusIndex = 0;
            repaint();
        }
    }

    /**
     * Read from resources by loadConfig; the detail panel switches sides around the centre of the
     * area to its right.
     */
    private int mNumWidth = 0;

    private WfatcGestureDetector mGestureDetector;

    private ScaleGestureDetector mScaleGestureDetector;
    
    /**
     * Bounds of the red point as drawn in the last frame that showed a cursor.
     */
    private int cursorRedPointWidth;
    private int cursorRedPointHeight;
    private float cursorRedPointX;
    private int cursorRedPointY;

    /**
     * Returns true when any one test passes: x within the red point's horizontal span, y within
     * its vertical span, or x within offset (50) px of the cursor line. Example: with the cursor
     * at x 300, a press at x 340 passes at any height.
     */
    protected boolean isPointInCursorMiddle(float x, float y) {
        if (x > cursorRedPointX && x < cursorRedPointX + cursorRedPointWidth){
            return true;
        }

        if (y > cursorRedPointY && y < cursorRedPointY + cursorRedPointHeight){
            return true;
        }

        if (x >= focusLineCoordinate - offset && x <= focusLineCoordinate + offset) {
            return true;
        }

        return false;
    }
    
    /**
     * Converts x to a one-based slot, (x - klinex) / (klineBarWidth + 1) + 1, truncated. Example:
     * klinex 80, width 5 and x 100 give 20 / 6 + 1 = 4. The result is capped at the bars per
     * screen and, when the data ends inside the screen, at the number of bars left.
     */
    private int findCursorIndex(float x){
        int focus= (int) ((x - klinex) / (klineBarWidth + 1) + 1);
        if (focus> klineCountPerScreen) {
            focus = klineCountPerScreen;
        }

        if (focus + startIndex > dataWrapper.getDataSize() && dataWrapper.getDataSize() > startIndex) {
            focus = dataWrapper.getDataSize() - startIndex;
        }

        return focus;
    }
    
    /**
     * Only x is tested, so a press at any height within the pane's columns counts.
     */
    private boolean isPointInKlineView(float x,float y){
        if(x>klinex && x<klinex+klineWidth){
            return true;
        }
        return false;
    }

    /**
     * 光标显示时，根据触点移动光标
     */
    private void showCursor(float x) {
        // Uses the same slot maths as findCursorIndex but also floors the result at 1, so a drag
        // does not reach slot 0, which would hide the cursor. It acts only while the cursor is
        // shown and x is within the pane.
        if (!isCursorShow()) {
            return;
        }
        if (!isPointInKlineView(x, 0)) {
            return;
        }
        focusIndex = (int) ((x - klinex) / (klineBarWidth + 1) + 1);
        if (focusIndex < 1) {
            focusIndex = 1;
        }
        if (focusIndex > klineCountPerScreen) {
            focusIndex = klineCountPerScreen;
        }
        if (focusIndex + startIndex > dataWrapper.getDataSize() && dataWrapper.getDataSize() > startIndex) {
            focusIndex = dataWrapper.getDataSize() - startIndex;
        }
        repaint();
    }

    /**
     * 手势探测
     */
    private WfatcGestureDetector.OnGestureListener mGestureListener = new WfatcGestureDetector.SimpleOnGestureListener() {

        // The first callback of a drag only records x. Later callbacks compare the slots under the
        // previous and current x, so movement within one slot does nothing. A finger moving left
        // scrolls toward newer bars, bounded by size - klineCountPerScreen; a finger moving right
        // scrolls toward older bars, bounded by 0.
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (null == e1 || null == e2 || null == dataWrapper) {
                return false;
            }

            
            if (lastOffsetX == 0) {
                // 记录首次滑动的位置
                lastOffsetX = e2.getX();
                return true;
            }
            
            int beginIndex = findCursorIndex(lastOffsetX);
            int endIndex = findCursorIndex(e2.getX());

            lastOffsetX = e2.getX();

            // 拖动线的处理
            if (endIndex < beginIndex) {
                // 向左边滑动，从右到左滚动
                scrollTo(SCROLL_TO_LEFT, startIndex + (beginIndex - endIndex), dataWrapper.getDataSize() - klineCountPerScreen);
            } else if (endIndex > beginIndex) {
                // At the oldest bar this asks the listener for history instead of scrolling and
                // keeps the slot distance in pendingScrollOffset; isPending blocks a second
                // request while one is outstanding.
                if (startIndex == 0) {
                    // 已经到左边界
                    if(onScrollToHeadListener != null && !onScrollToHeadListener.isPending()){
                        // 继续向左滑动
                        pendingScrollOffset =  endIndex - beginIndex;
                        onScrollToHeadListener.onScrollToHead(dataWrapper.getDataSize());
                    }
                } else {
                    // 向右边滑动
                    scrollTo(SCROLL_TO_RIGHT, startIndex - (endIndex - beginIndex), 0);
                }
            }
            return true;
        }

        // Needs more than 100 px of travel between the two events and more than 2000 px/s of
        // horizontal speed. It then pages a whole screen, or, at the oldest bar, requests history
        // with a full screen pending.
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (null == e1 || null == e2 || null == dataWrapper) {
                return false;
            }

            float distanceX = e2.getX() - e1.getX();
            if (Math.abs(distanceX) > 100 && Math.abs(velocityX) > 2000) {
                if (distanceX > 0) {
                    if (startIndex == 0) {
                        // 已经到左边界
                        if(onScrollToHeadListener != null && !onScrollToHeadListener.isPending()){
                            // 继续向左滑动
                            pendingScrollOffset = klineCountPerScreen;
                            onScrollToHeadListener.onScrollToHead(dataWrapper.getDataSize());
                        }
                    } else {
                        scrollTo(SCROLL_TO_RIGHT, startIndex - klineCountPerScreen, 0);
                    }
                } else {
                    scrollTo(SCROLL_TO_LEFT, startIndex + klineCountPerScreen, dataWrapper.getDataSize() - klineCountPerScreen);
                }
            }

            return true;
        }

        // Ignored outside the pane's columns. With no cursor, it shows one at the pressed slot;
        // with a cursor, a press near it (see isPointInCursorMiddle) hides it and a press
        // elsewhere moves it.
        public void onLongPress(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

            if (!isPointInKlineView(x,y))
                return;

            if (!isCursorShow()) {
                // 未显示光标,长按可以显示光标
                focusIndex = findCursorIndex(x);
                repaint();
            } else if (isPointInCursorMiddle(x, y)) {
                // 已显示光标,点中中间长按释放光标
                releaseFocus();
            } else {
                // 已显示光标,点中非中间可进行光标拖动
                focusIndex = findCursorIndex(x);
                repaint();
            }
        }
    };
    
    /**
     * ACTION_UP ends a drag, so the next scroll re-anchors, and hides any cursor. While the cursor
     * is shown, moves go to showCursor and never reach the detectors, so a drag moves the cursor
     * instead of scrolling. All other events go to the scale detector and then the gesture
     * detector, and returning true keeps the rest of the gesture coming to this view.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP ) {
            lastOffsetX = 0;

            if (isCursorShow() && focusIndex != 0) {
                // 释放光标
                releaseFocus();
                return true;
            }
        }
        // 光标显示时滑动可移动光标
        if(ev.getAction() == MotionEvent.ACTION_MOVE && isCursorShow()){
            showCursor(ev.getX());
            return true;
        }

        mScaleGestureDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        return true;
    }
    
    /**
     * The cursor is shown exactly when focusIndex, a one-based slot in the current screen, is
     * non-zero.
     */
    public boolean isCursorShow() {
        return focusIndex != 0;
    }

    /**
     * Reads the panel offset, panel width and arrow-label text size from dimension resources; init
     * calls it, and being public it can be called again.
     */
    public void loadConfig() {
        mNumWidth = getResources().getDimensionPixelSize(R.dimen.fenshidata_numwidth);
        dataWidth = getResources().getDimensionPixelSize(R.dimen.candlestick_view_tip_width);
        maxMinTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.charts_high_low_price);
    }

    /**
     * 检查相应的日期中是否有数据，
     * 
     * @param date
     *            数据格式采用的是yyyyMMdd格式
     * @return 返回值含义: -1:所选择日期比最早日期早,-2:所选择日期比最新的日期晚，-3:未找到对应日期
     */
    public int checkHisTrendDate(int date) {
        // Scans from the first bar and converts each stored date before comparing: values of 10^8
        // or more become value / 10000 + 19900000, so 3 * 10^8 + 1234567 becomes 30123 + 19900000
        // = 19930123. Returns -1 for null data or a date before entry 0, the index of an exact
        // match, -2 for a date after the last entry, and -3 otherwise, including for empty data.
        if (dataWrapper == null) {
            return -1;
        }
        long curDate;
        for (int i = 0; i < dataWrapper.getDataSize(); i++) {
            curDate = dataWrapper.getDate(i);
            if (curDate / (100 * 1000 * 1000) > 0) {
                curDate = curDate / 10000 + 19900000;
            }

            if (i == 0 && date < curDate) {
                return -1;
            }
            if (date == curDate) {
                return i;
            }
            if (i == dataWrapper.getDataSize() - 1) {
                if (date > curDate) {
                    return -2;
                }
            }
        }
        return -3;
    }

    /**
     * Returns the raw stored date of the focused bar; with no cursor (focusIndex 0) the index is
     * startIndex - 1.
     */
    public long getCurrentDate() {
        int index = startIndex + focusIndex - 1;
        return dataWrapper.getDate(index);
    }

    /**
     * Tracks the visible high and low with their data indices. The max starts at Float.MIN_VALUE,
     * the smallest positive float, and the min at Float.MAX_VALUE, so the first positive price
     * replaces both; the indices stay 0 when no bar is visited.
     */
    private static class PriceMarker {
        private float maxPrice = Float.MIN_VALUE;
        private float minPrice = Float.MAX_VALUE;

        private int maxPriceIndex;
        private int minPriceIndex;
    }

    /**
     * Called when a drag or fling passes the oldest loaded bar; onScrollToHead receives the
     * current bar count.
     */
    public interface OnScrollToHeadListener{
        /** 滚动到头后事件 */
        public void onScrollToHead(int datasize);
        
        /**
         * While it returns true, the view neither requests history again nor sets
         * pendingScrollOffset.
         */
        public boolean isPending();
    }
}
