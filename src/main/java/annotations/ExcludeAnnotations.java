/*
 * Defines class-retained markers: a type-level marker and a nested Exclude annotation, usable on
 * types or methods, that lists annotation classes.
 */
package annotations;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExcludeAnnotations {

    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.TYPE)
    @interface TypeMarker {}

    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.TYPE, ElementType.METHOD})
    @interface Exclude {
        // Defaults to an empty array when not given.
        Class<? extends Annotation>[] exclude() default {};
    }
}
