package com.mm.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking one View that InjectManager sets as the click handler of up to six views.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectClickListener {
	int value();

	int id2() default -1;

	int id3() default -1;

	int id4() default -1;

	int id5() default -1;

	int id6() default -1;
}
