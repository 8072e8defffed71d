// Stand-in for ActiveAndroid's @Column with the maker's fork attributes: isJsonText stores the field
// (a collection of element, or any POJO) as JSON text, every non-static field of the POJO included.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /** Column name; the field name when empty. */
    String name() default "";

    boolean isJsonText() default false;

    /** Collection class of a JSON text column; Void when the field's own type is used. */
    Class<?> collection() default Void.class;

    /** Element class of the collection of a JSON text column. */
    Class<?> element() default Void.class;
}
