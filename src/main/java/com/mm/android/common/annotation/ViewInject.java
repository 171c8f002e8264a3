package com.mm.android.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with the given id once the activity's content view is set. Callers
 * write the id as the value or as id=; tag, when given, is set on the view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value() default 0;

    int id() default 0;

    String tag() default "";
}
