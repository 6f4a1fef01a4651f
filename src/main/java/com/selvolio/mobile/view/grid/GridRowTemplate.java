package com.selvolio.mobile.view.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格 行模板
 */
public class GridRowTemplate extends GridBaseItem {
	private List<GridRow> createdRows=null;
	/**
	 * 默认 行高
	 */
	public static final int DEFAULT_ROW_HEIGHT = 120;

	/**
	 * 项 集
	 */
	private List<GridColumn> columns;

	public GridRowTemplate() {
		createdRows = new ArrayList<GridRow>();
		columns = new ArrayList<GridColumn>();
	}

	/**
	 * 取 添加到的最后一列
	 * 
	 * @return
	 */
	public GridColumn getLast() {
		if (columns.size() > 0) {
			return columns.get(columns.size() - 1);
		}
		return null;
	}

	/**
	 * 添加列
	 * 
	 * @param column
	 */
	public void add(GridColumn column) {
		columns.add(column);

	}

	public GridColumn get(int index) {
		if (columns.size() > index && index > -1) {
			return columns.get(index);
		}
		return null;
	}

	/**
	 * 取 已产生的行, 不存在时 新建
	 * 
	 * @return
	 */
	public GridRow createRow(int index) {
		GridRow row = null;
		// 存在
		if (createdRows.size() > index) {
			row = createdRows.get(index);
		} else {
			row = new GridRow();
			createdRows.add(row);
		}
		return row;
	}

	/**
	 * 寻找 y坐标点 所在行
	 * @param rawY y坐标
	 * @return 所在行(不存在行时返回 null)
	 */
	public GridRow findRow(int rawY) {
		GridRow row = null;
		for (int i = 0; i < createdRows.size(); i++) {
			row = createdRows.get(i);
			// Both bounds are inclusive, so a y on the shared edge of two rows matches the earlier
			// row.
			if (rawY >= row.getTop() && rawY <= row.getBottom()) {
				return row;
			}
		}
		return null;
	}
}
