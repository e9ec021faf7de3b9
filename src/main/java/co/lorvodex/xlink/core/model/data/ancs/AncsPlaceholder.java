/*
 * Final class that declares no fields or methods of its own.
 */
package co.lorvodex.xlink.core.model.data.ancs;

public final class AncsPlaceholder {
}
