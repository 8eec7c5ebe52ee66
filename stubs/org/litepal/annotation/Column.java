/*
 * Stand-in for LitePal (org.litepal), which no registry here serves. ignore = true keeps a field
 * out of its entity's table in the host's SQLite (see org.litepal.crud.DataSupport).
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean ignore() default false;
}
