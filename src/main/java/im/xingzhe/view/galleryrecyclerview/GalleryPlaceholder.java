/*
 * Declares an empty final class with no members.
 */
package im.xingzhe.view.galleryrecyclerview;

public final class GalleryPlaceholder {
}
