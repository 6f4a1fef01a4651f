package com.selvolio.mobile.widget;

/**
 * Adds the length switch. When it is false, getTransformation must return text of the same length
 * as the source.
 */
public interface TransformationMethodCompat2 extends TransformationMethodCompat {
	  /**
     * Sets whether text that is being transformed is allowed to
     * change length.  If this is true, the text may grow (e.g.
     * &#92;t turning into four spaces with a tab expansion method)
     * or shrink (e.g. &#92;n turning into a space with a newline
     * folding method) as it is being transformed.  If it is false,
     * the transformation method has committed to having only
     * produced output of the same length.
     */
    void setLengthChangesAllowed(boolean allowLengthChanges);
}
