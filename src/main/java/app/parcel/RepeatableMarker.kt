/*
 * A marker annotation for classes and properties that can repeat and is kept only in source.
 */
package app.parcel

@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Repeatable
@Retention(AnnotationRetention.SOURCE)
annotation class RepeatableMarker
