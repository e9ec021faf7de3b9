/*
 * A mutable record with one nullable integer field that defaults to null.
 */
package app.profile

data class UserProfile(
    var MAXHR: Int? = null
)
