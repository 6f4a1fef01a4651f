/*
 * Marks a method with an int identifier that stays available at runtime for reflection; the
 * identifier defaults to 0.
 */
package com.selvolio.mobile;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ID {
	
	int value() default 0x0; 

}
