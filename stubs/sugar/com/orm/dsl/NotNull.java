/* Stand-in for Sugar ORM's @NotNull (com.orm.dsl), from the fork of Sugar that the app is written
 * against, which no registry here serves. */
package com.orm.dsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotNull {
}
