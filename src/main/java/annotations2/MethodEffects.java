/*
 * Declares an annotation for methods and constructors with two optional non-localized strings and
 * a flag, kept in class files but not visible to reflection.
 */
package annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.NonNls;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface MethodEffects {
    @NonNls
    String mutates() default "";

    @NonNls
    String value() default "";

    boolean pure() default false;
}
