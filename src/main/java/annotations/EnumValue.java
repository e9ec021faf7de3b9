/*
 * Class-retained annotation on types naming an enum class; it is not readable by runtime
 * reflection.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EnumValue {

    Class<? extends Enum<?>> value();
}
