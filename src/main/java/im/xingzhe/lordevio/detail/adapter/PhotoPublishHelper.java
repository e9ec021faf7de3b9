/*
 * Final class that declares no fields, constructors or methods.
 */
package im.xingzhe.lordevio.detail.adapter;

public final class PhotoPublishHelper {
}
