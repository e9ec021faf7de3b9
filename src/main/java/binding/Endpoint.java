/*
 * Runtime-visible method annotation holding value and ns strings, both empty unless set.
 */
package binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Endpoint {

    String ns() default "";

    String value() default "";
}
