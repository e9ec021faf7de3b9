package im.xingzhe.model.push;

import android.os.Parcelable;

/**
 * The extra of a push message: its raw JSON and the id of the thing it is about (-1 when none).
 */
public interface TransmitMessageExtra extends Parcelable {

    String getRaw();

    long getEventId();
}
