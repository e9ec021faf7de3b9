/*
 * Runtime-visible annotation for methods and types, carrying a value and a namespace that defaults
 * to "##default".
 */
package binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Binding {

    String ns() default "##default";

    String value() default "";
}
