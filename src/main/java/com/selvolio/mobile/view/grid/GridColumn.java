/*
 * Describes one column of a grid template read from an XML resource. Its frozen and sorting flags
 * come from the element's attributes, and child items added in document order hang under it.
 * Layout code records its left and top edges, its index among scrolling columns, a drawable state
 * and a sort direction through plain setters. The bottom edge is derived from top plus the
 * inherited height.
 */
package com.selvolio.mobile.view.grid;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.selvolio.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 属性
 * <ul>
 * <li>frozen</li> 是否 固定在左边
 * <li>allowSorting</li> 是否 允许排序
 * </ul>
 * </p>
 */
public class GridColumn extends GridBaseItem {
	/**
	 * 是否 固定于左边
	 */
	private final boolean frozen;

	/**
	 * 是否 允许排序
	 */
	private final boolean allowSorting;

	/**
	 * 列 之 子项
	 */
	private List<GridBaseItem> items;

	/**
	 * 位置 点
	 */
	private int left;
	/**
	 * Paired with the inherited height in getBottom, so only the top edge is stored.
	 */
	private int top;

	/**
	 * Index among the scrolling title columns, set by GridTitleTemplate.add; frozen columns keep
	 * 0.
	 */
	private int position;

	/**
	 * 当前状态
	 */
	private int[] currentState = STATE_NORMAL;

	/**
	 * 排序方向
	 */
	private int sortDirection;

	/**
	 * 继承
	 * 
	 * @param res
	 * @param parser
	 * @param parent
	 */
	public GridColumn(Resources res, XmlResourceParser parser, GridBaseItem parent) {
		super(res, parser, parent);
		AttributeSet attr = Xml.asAttributeSet(parser);

		TypedArray array = res.obtainAttributes(attr, R.styleable.GridParser_Column);

		// Index 1 of the Column styleable holds frozen and index 0 allowSorting; an absent
		// attribute reads as false.
		frozen = array.getBoolean(1, false);
		allowSorting = array.getBoolean(0, false);

		// The TypedArray goes back to its pool here and must not be read afterwards.
		array.recycle();
	}

	public GridColumn(Resources res, XmlResourceParser parser) {
		this(res, parser, null);
	}

	@Override
	public final int getId() {
		int id = super.getId();
		// A column without its own id (0) borrows the first item's id; for example, own id 0 and a
		// first item id 42 give 42, and with no items the result stays 0.
		if (id == 0 && items != null && items.size() > 0) {
			GridBaseItem item = items.get(0);
			id = item.getId();
		}
		return id;
	}

	public void addItem(GridBaseItem item) {
		// The list is created on the first add, so getItem and getItemSize treat a null list as
		// empty.
		if (items == null) {
			items = new ArrayList<GridBaseItem>();
		}
		items.add(item);
	}

	/**
	 * 按索引 取 项
	 * 
	 * @param index
	 * @return
	 */
	public GridBaseItem getItem(int index) {
		// A negative or too-large index, or a column with no items, yields null rather than an
		// exception.
		return items != null && index > -1 && index < items.size() ? items.get(index) : null;
	}

	/**
	 * 列项 数量
	 * 
	 * @return
	 */
	public int getItemSize() {
		return items == null ? 0 : items.size();
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getBottom() {
		// Derived rather than stored, so a height change moves the bottom without any setter.
		return top + getHeight();
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int[] getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int[] currentState) {
		this.currentState = currentState;
	}

	public boolean isFrozen() {
		return frozen;
	}

	public int getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(int sortDirection) {
		this.sortDirection = sortDirection;
	}

	public boolean isAllowSorting() {
		return allowSorting;
	}
}
