package com.selvolio.mobile.common.util;

/**
 * Colours of the chart views (trend, composite trend and candlestick), drawn on a dark background.
 */
public class ColorUtils {

	/** Rise (index 0) and fall (index 1) colours. */
	public static final int[] UPDOWN_COLOR = { 0xFFE53935, 0xFF43A047 };

	/** Moving-average lines MA1, MA2 and MA3. */
	public static final int[] MA_COLOR = { 0xFFFFFFFF, 0xFFF2C94C, 0xFFD070E0 };

	/** Chart frame and grid lines. */
	public static final int BORDER_COLOR = 0xFF5A6472;

	/** Axis labels. */
	public static final int CHAR_COLOR = 0xFFC8CCD2;

	/** Volume bars. */
	public static final int AMOUNT_COLOR = 0xFF2F80ED;

	/** Cross-hair lines. */
	public static final int FOCUS_LINE_COLOR = 0xFFE0E0E0;

	/** Open and close time labels. */
	public static final int OPENCLOSE_COLOR = 0xFFA0A8B4;

	/** Date labels under the trend. */
	public static final int DATE_COLOR = 0xFFA0A8B4;

	/** Candlestick chart background. */
	public static final int K_BG_COLOR = 0xFF1B1E24;

	/** Date labels under the candlesticks. */
	public static final int K_DATE_COLOR = 0xFFA0A8B4;

	/** Date label of the focused candlestick. */
	public static final int K_FOCUS_DATE_COLOR = 0xFFF2C94C;

	/** Price line of the trend. */
	public static final int TREND_PRICE_LINE_COLOR = 0xFFFFFFFF;

	/** Average price line of the trend. */
	public static final int TREND_AVERAGE_LINE_COLOR = 0xFFF2C94C;

	/** Overlay (index lead) line of the trend. */
	public static final int TREND_OVERLAY_LINE_COLOR = 0xFF2F80ED;

	private ColorUtils() {
	}
}
