/*
 * Builds a grid template by walking an XML resource once with a pull parser, all inside the
 * constructor. The root's attributes give the column count. A Title element fills the title
 * template and a Row element fills the row template, each from its own attributes. Column elements
 * go to whichever of the two is open, and Item elements inside a Row attach to that row's most
 * recently added column. After construction the getters return the filled templates.
 */
package com.selvolio.mobile.view.grid;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.selvolio.mobile.R;

import org.xmlpull.v1.XmlPullParser;

public class GridParser {
	/**
	 * 默认列数
	 */
	public static final int DEFAULT_COLUMNS = 3;

	/**
	 * 默认 标题高
	 */
	public static final int DEFAULT_TITLE_HEIGHT = 50;

	/**
	 * 默认 行高
	 */
	public static final int DEFAULT_ROW_HEIGHT = 120;

	/**
	 * 默认 锁定列宽
	 */
	public static final int DEFAULT_FROZEN_TITLE_WIDTH = 120;

	// ////////////////////////////////////////////////
	// QuoteGrid
	// /////////////////////////////////////////////
	/**
	 * 根标签
	 */
	public static final String TAG_QUOTE_GRID = "QuoteGrid";

	/**
	 * 标题
	 */
	public static final String TAG_TITLE = "Title";

	/**
	 * 行
	 */
	public static final String TAG_ROW = "Row";

	/**
	 * 列
	 */
	public static final String TAG_COLUMN = "Column";

	/**
	 * 项
	 */
	public static final String TAG_ITEM = "Item";

	/**
	 * 列数 默认:3
	 */
	private int columns;

	/**
	 * 表头模板
	 */
	private final GridTitleTemplate titleTemplate = new GridTitleTemplate();

	/**
	 * 行模板 无 默认值
	 */
	private final GridRowTemplate rowTemplate = new GridRowTemplate();

	public GridParser(Context context, XmlResourceParser parser) {
		GridColumn column = null;
		GridColumn colItem = null;
		Resources res = context.getResources();
		AttributeSet attr = Xml.asAttributeSet(parser);
		String attrName = null;

		// parse attributes
		TypedArray array = res.obtainAttributes(attr, R.styleable.GridParser);
		// Index 13 of the GridParser styleable gives the column count, with 3 when the attribute
		// is absent.
		columns = array.getInteger(13, 3);
		array.recycle();

		try {
			// These flags follow the Title and Row start and end tags; a Column outside both is
			// skipped and creates nothing.
			boolean inTitle = false; // 位于表头标签内
			boolean inRow = false; // 位于行标签内
			int eventType = parser.next();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					attrName = parser.getName();

					if (TAG_TITLE.equals(attrName)) {
						titleTemplate.parseAttributes(res, parser);
						inTitle = true;
					} else if (TAG_ROW.equals(attrName)) {
						rowTemplate.parseAttributes(res, parser);
						inRow = true;
					} else if (TAG_COLUMN.equals(attrName)) {
						if(inTitle){//表头
							column = new GridColumn(res, parser, titleTemplate);
							titleTemplate.add(column);
						}else if(inRow){//行
							column = new GridColumn(res, parser, rowTemplate);
							rowTemplate.add(column);
						}
					} else if (TAG_ITEM.equals(attrName) && inRow) {
						// Items bind to the last column added to the row template, so an Item that
						// appears in a Row before any Column is dropped, because getLast returns
						// null.
						colItem = rowTemplate.getLast();
						if (colItem != null) {
							colItem.addItem(new GridBaseItem(res, parser, colItem));
						}
					}
					break;

				case XmlPullParser.END_TAG:
					attrName = parser.getName();
					// Only Title and Row end tags change state; closing a Column does not, so a
					// later Item in the same Row still goes to that column.
					if (TAG_TITLE.equals(attrName)) {
						inTitle = false;
					} else if (TAG_ROW.equals(attrName)) {
						inRow = false;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GridRowTemplate getRowTemplate() {
		return rowTemplate;
	}

	public GridTitleTemplate getTitleTemplate() {
		return titleTemplate;
	}

	public int getColumns() {
		return columns;
	}
}
