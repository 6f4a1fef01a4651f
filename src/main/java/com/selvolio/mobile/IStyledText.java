/*
 * Describes a piece of text together with its color, size, gravity and an attached tag object.
 */
package com.selvolio.mobile;

public interface IStyledText {

	int getTextColor();

	String getText();

	float getTextSize();

	Object getTag();
	
	int getGravity();

}
