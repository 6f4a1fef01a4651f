/*
 * Holds the title row of a grid: its columns split into frozen ones and scrolling ones, plus the
 * sort arrow width and the images read from the Title element. GridParser calls parseAttributes on
 * the Title start tag and add for each Column inside it. add routes each column by its frozen flag
 * and numbers the scrolling columns in order. getFrozenWidth sums the frozen columns' widths on
 * first use and keeps the total.
 */
package com.selvolio.mobile.view.grid;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.selvolio.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class GridTitleTemplate extends GridBaseItem {
	/**
	 * 默认 标题高
	 */
	public static final int DEFAULT_TITLE_HEIGHT = 50;

	/**
	 * 默认 锁定列宽
	 */
	public static final int DEFAULT_FROZEN_TITLE_WIDTH = 120;
	/**
	 * 默认 箭头宽
	 */
	public static final int DEFAULT_ARROW_WIDTH = 16;

	/**
	 * 项 集
	 */
	private List<GridColumn> frozenTitles;
	/**
	 * 项 集
	 */
	private List<GridColumn> scrollTitles;
	/**
	 * 固定列宽
	 */
	private int frozenWidth;

	/**
	 * 排序箭头 宽度
	 */
	private int arrowWidth;

	/**
	 * 箭头图片
	 */
	private Drawable arrowImage;
	/**
	 * 排序图片
	 */
	private Drawable orderImage;

	/**
	 * 初始化 表头
	 */
	public GridTitleTemplate() {
		// The lists are kept apart so that getFrozen and getScroll each index from 0 over their
		// own kind.
		frozenTitles = new ArrayList<GridColumn>();
		scrollTitles = new ArrayList<GridColumn>();
	}

	/**
	 * 添加列
	 * 
	 * @param column
	 */
	public void add(GridColumn column) {
		// Null columns are ignored, so the sizes count only real columns.
		if (column == null) {
			return;
		}
		// 固定
		if (column.isFrozen()) {
			frozenTitles.add(column);
		}
		// 滚动
		else {
			// The position is the list size before adding, so frozen columns in between do not
			// count; frozen, scroll, frozen, scroll gives the scrolling columns positions 0 and 1.
			column.setPosition(scrollTitles.size());
			scrollTitles.add(column);
		}
	}

	/**
	 * 取 所有固定列宽
	 * 
	 * @return
	 */
	public int getFrozenWidth() {
		// Once the total is positive it is returned as is, so columns added or resized later do
		// not change it; a total of 0 is recomputed on every call.
		if (frozenWidth > 0) {
			return frozenWidth;
		}
		// 重新计算
		else {
			frozenWidth = 0;
		}

		// 添加固定列的宽度
		for (int i = 0; i < frozenTitles.size(); i++) {
			// add puts only frozen columns in this list, so this test passes for every entry.
			if (frozenTitles.get(i).isFrozen()) {
				frozenWidth += frozenTitles.get(i).getWidth();
			}
		}
		return frozenWidth;
	}

	/**
	 * 取 固定列
	 * 
	 * @param index
	 * @return
	 */
	public GridColumn getFrozen(int index) {
		// A negative or too-large index yields null instead of throwing.
		if (index > -1 && frozenTitles.size() > index) {
			return frozenTitles.get(index);
		}
		return null;
	}

	/**
	 * 取 滚动列
	 * 
	 * @param index
	 * @return
	 */
	public GridColumn getScroll(int index) {
		if (index > -1 && scrollTitles.size() > index) {
			return scrollTitles.get(index);
		}
		return null;
	}

	/**
	 * 固定项 数量
	 * 
	 * @return
	 */
	public int getFrozenSize() {
		return frozenTitles.size();
	}

	/**
	 * 滚动项 数量
	 * 
	 * @return
	 */
	public int getScrollSize() {
		return scrollTitles.size();
	}

	@Override
	public void parseAttributes(Resources res, XmlResourceParser parser) {
		// The title template has no parent item.
		parseAttributes(res, parser, null);
	}

	@Override
	public void parseAttributes(Resources res, XmlResourceParser parser,
			GridBaseItem parent) {
		// The shared item attributes are parsed first; the arrow and order settings come from the
		// separate Title styleable.
		super.parseAttributes(res, parser, parent);
		AttributeSet attr = Xml.asAttributeSet(parser);
		TypedArray array = res.obtainAttributes(attr,
				R.styleable.GridParser_Title);
		// Index 1 is read as a dimension in pixels; when absent, the raw value 16 is used as
		// pixels.
		arrowWidth = array.getDimensionPixelSize(1,
				DEFAULT_ARROW_WIDTH);
		// Resource id 0 means the attribute is absent, and the drawable then stays null; the same
		// holds for the order image below.
		int arrowImageId = array.getResourceId(0, 0);
		if (arrowImageId != 0) {
			arrowImage = res.getDrawable(arrowImageId);
		}
		int orderImageId = array.getResourceId(2, 0);
		if (orderImageId != 0) {
			orderImage = res.getDrawable(orderImageId);
		}
		array.recycle();
	}

	/**
	 * @return 排序箭头 宽度
	 */
	public int getArrowWidth() {
		return arrowWidth;
	}

	/**
	 * @return 箭头图片
	 */
	public Drawable getArrowImage() {
		return arrowImage;
	}

	public Drawable getOrderImage() {
		return orderImage;
	}
}
