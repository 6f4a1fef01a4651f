package com.selvolio.mobile.view;

/**
 * Moving averages drawn on the candlestick chart; the value is the period in bars.
 */
public enum CandlestickMA {

	MA1(5), MA2(10), MA3(20);

	private final int value;

	private CandlestickMA(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Label shown in the chart legend, e.g. "MA5".
	 */
	@Override
	public String toString() {
		return "MA" + value;
	}
}
