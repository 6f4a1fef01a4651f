/*
 * Runtime-retained field annotation naming the JSON key a field maps to, with an empty default
 * name.
 */
package com.selvolio.mobile.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Json对象字段映射关系<br/>
 * 标注在字段上，name为其对应的映射字段名。
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResultField {

	String name() default "";
	
}
