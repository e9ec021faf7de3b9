/*
 * Declares a type-use annotation with one optional non-localized string, so it can sit on any use
 * of a type, such as a generic argument.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.NonNls;

@Target({ElementType.TYPE_USE})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Tagged {
    @NonNls
    String value() default "";
}
