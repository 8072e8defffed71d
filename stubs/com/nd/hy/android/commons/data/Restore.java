// Stand-in for the maker's commons library (not served): marks a field of a Hermes activity or
// fragment that is filled from the arguments (or extras) and kept across a saved instance state,
// under the given key or the field name.
package com.nd.hy.android.commons.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Restore {
    String value() default "";
}
