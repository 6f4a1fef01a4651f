/*
 * Reads the style of one grid configuration element from the XML tag the parser stands on, through
 * the GridParser styleable, and serves it through IStyledText. Text size, colour, gravity, the
 * four paddings and height fall back to the parent's values when the tag omits them. Orientation,
 * id and width fall back to 0 and are never inherited. Text and background are only overwritten
 * when the tag supplies them, so parsing a second tag into the same object keeps the earlier
 * values for those two. Height and tag can be changed after parsing.
 */
package com.selvolio.mobile.view.grid;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;

/**
 * One element of the grid configuration (title, row, column or item) with the GridParser
 * attributes: id, text, text size and colour, gravity, orientation, background, paddings, width and
 * height. Text style and paddings left unset are taken from the parent element.
 */
public class GridBaseItem implements IStyledText {

	/** Drawable states of a row, and of the left (first) and right (last) scroll arrows. */
	public static final int[] STATE_NORMAL = { android.R.attr.state_enabled };
	/**
	 * The pressed row state differs from STATE_NORMAL only by state_pressed; each disabled arrow
	 * state is its enabled twin without state_enabled.
	 */
	public static final int[] STATE_PRESSED = { android.R.attr.state_enabled, android.R.attr.state_pressed };
	public static final int[] STATE_FIRST_ENABLED = { android.R.attr.state_first, android.R.attr.state_enabled };
	public static final int[] STATE_FIRST_DISABLED = { android.R.attr.state_first };
	public static final int[] STATE_LAST_ENABLED = { android.R.attr.state_last, android.R.attr.state_enabled };
	public static final int[] STATE_LAST_DISABLED = { android.R.attr.state_last };

	private int id;
	private String text;
	private float textSize;
	private int textColor;
	private int gravity;
	private int orientation;
	private Drawable background;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int width;
	private int height;

	/**
	 * Free caller data, never read from XML.
	 */
	private Object tag;

	/**
	 * All fields stay 0 or null until parseAttributes is called.
	 */
	public GridBaseItem() {
	}

	public GridBaseItem(Resources res, XmlResourceParser parser, GridBaseItem parent) {
		parseAttributes(res, parser, parent);
	}

	/**
	 * Without a parent every inherited fallback becomes 0.
	 */
	public void parseAttributes(Resources res, XmlResourceParser parser) {
		parseAttributes(res, parser, null);
	}

	public void parseAttributes(Resources res, XmlResourceParser parser, GridBaseItem parent) {
		// The attribute set views the parser's current tag, so the parser must stand on the
		// element's start tag here.
		AttributeSet attr = Xml.asAttributeSet(parser);
		TypedArray array = res.obtainAttributes(attr, R.styleable.GridParser);

		// getDimension returns pixels as a float, converted from sp or dp units.
		textSize = array.getDimension(R.styleable.GridParser_android_textSize, parent == null ? 0 : parent.getTextSize());
		textColor = array.getColor(R.styleable.GridParser_android_textColor, parent == null ? 0 : parent.getTextColor());
		gravity = array.getInt(R.styleable.GridParser_android_gravity, parent == null ? 0 : parent.getGravity());
		// 0 lays items out horizontally, 1 vertically
		orientation = array.getInt(R.styleable.GridParser_android_orientation, 0);
		// 0 when the tag has no id.
		id = array.getResourceId(R.styleable.GridParser_android_id, 0);
		// A missing background leaves any previously parsed background in place rather than
		// clearing it.
		Drawable drawable = array.getDrawable(R.styleable.GridParser_android_background);
		if (drawable != null) {
			background = drawable;
		}
		paddingLeft = array.getDimensionPixelSize(R.styleable.GridParser_android_paddingLeft, parent == null ? 0 : parent.getPaddingLeft());
		paddingTop = array.getDimensionPixelSize(R.styleable.GridParser_android_paddingTop, parent == null ? 0 : parent.getPaddingTop());
		paddingRight = array.getDimensionPixelSize(R.styleable.GridParser_android_paddingRight, parent == null ? 0 : parent.getPaddingRight());
		paddingBottom = array.getDimensionPixelSize(R.styleable.GridParser_android_paddingBottom, parent == null ? 0 : parent.getPaddingBottom());
		// Width has no parent fallback, so an element without its own width gets 0.
		width = array.getDimensionPixelSize(R.styleable.GridParser_android_layout_width, 0);
		// Inherits the parent's current height, which includes any value given to the parent
		// through setHeight before this child is parsed.
		height = array.getDimensionPixelSize(R.styleable.GridParser_android_layout_height, parent == null ? 0 : parent.getHeight());
		CharSequence chars = array.getText(R.styleable.GridParser_android_text);
		if (chars != null) {
			// toString drops any styling spans the resource text carried.
			text = chars.toString();
		}
		// The TypedArray must not be read after recycle, so every read comes before this line.
		array.recycle();
	}

	public int getId() {
		return id;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public float getTextSize() {
		return textSize;
	}

	@Override
	public int getTextColor() {
		return textColor;
	}

	@Override
	public int getGravity() {
		return gravity;
	}

	public int getOrientation() {
		return orientation;
	}

	public Drawable getBackground() {
		return background;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Children parsed after this call inherit the new height as their default.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
