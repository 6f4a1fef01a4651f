/*
 * Mutable IStyledText holding text, color, size, gravity and a tag; fields that are never set stay
 * 0 for the numbers and null for the text and tag.
 */
package com.selvolio.mobile;

public class StyledText implements IStyledText
{
	private int textColor;
	private String text;
	private float textSize;
	private int gravity;
	private Object tag;

	/**
	 * Shared placeholders built from the NaN resource string, the second in the flat quote color;
	 * because the class is mutable, calling a setter on either one changes it for every user.
	 */
	public static final StyledText NaN = new StyledText(Constants.NAN_VALUE);
	public static final StyledText NaNWithColor = new StyledText(Constants.NAN_VALUE, Constants.COLOR_QUOTE_DRAW);

	public StyledText()
	{
	}

	public StyledText(String text)
	{
		this.text = text;
	}

	public StyledText(String text, int textColor)
	{
		this.text = text;
		this.textColor = textColor;
	}

	@Override
	public int getTextColor()
	{
		return textColor;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	@Override
	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	public float getTextSize()
	{
		return textSize;
	}

	public void setTextSize(float textSize)
	{
		this.textSize = textSize;
	}

	@Override
	public Object getTag()
	{
		return tag;
	}

	/**
	 * Unlike the other setters, it returns this so a tag can be attached in the same expression
	 * that builds the text.
	 */
	public IStyledText setTag(Object tag)
	{
		this.tag = tag;
		return this;
	}

	@Override
	public int getGravity()
	{
		return gravity;
	}

	public void setGravity(int gravity)
	{
		this.gravity = gravity;
	}
}
