package optionals

import java.util.Optional

/**
 * get value and convert into Sequence
 * */
fun <T> Optional<out T>.asSequence(): Sequence<T> {
    return if (isPresent) {
        sequenceOf(get())
    } else {
        emptySequence()
    }
}


/**
 * get value or [defaultValue].
 * if [defaultValue] is null, then return null
 * */
fun <T> Optional<out T>.getOrDefault(defaultValue: T): T {
    // With a nullable T, a null defaultValue comes back as null; the inner returns leave the
    // function directly.
    return if (isPresent) {
        return get()
    } else {
        return defaultValue
    }
}

/**
 * get value or call [defaultValue] to create default value.
 * */
fun <T : Any> Optional<out T>.getOrElse(defaultValue: () -> T): T {
    return if (isPresent) {
        return get()
    } else {
        return defaultValue()
    }
}

/**
 * get optional value or null
 * */
fun <T : Any> Optional<T>.getOrNull(): T? {
    // An empty Optional gives null, so callers get a Kotlin nullable instead of the Optional.
    return this.orElse(null)
}
/**
 * add optional to collection if it has a value
 * */
fun <T : Any, C : MutableCollection<in T>> Optional<T>.toCollection(destination: C): C {
    // An empty Optional leaves destination unchanged. The same collection is returned either way,
    // so calls can be chained.
    if (isPresent) {
        destination.add(get())
    }
    return destination
}


/**
 * convert optional into a list. if the optional has no value, return an empty list.
 * */
fun <T> Optional<out T>.toList(): List<T> {
    return if (isPresent) {
        listOf(get())
    } else {
        emptyList()
    }
}

/**
 * convert optional into a set. if the optional has no value, return an empty set.
 * */
fun <T> Optional<out T>.toSet(): Set<T> {
    return if (isPresent) {
        setOf(get())
    } else {
        emptySet()
    }
}
