/*
 * Entity that can be written to a Parcel and exposes a boxed Long id.
 */
package im.xingzhe.lib.kt.model;

import android.os.Parcelable;

public interface IBaseEntity extends Parcelable {
    Long getId();
}
