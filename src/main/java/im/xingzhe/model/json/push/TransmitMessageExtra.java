/*
 * Concrete subclass of the base payload with no extra fields, giving it a public constructor and a
 * CREATOR. A parcel round trip keeps only the base event id, URL and type.
 */
package im.xingzhe.model.json.push;

import android.os.Parcel;
import android.os.Parcelable;

public class TransmitMessageExtra extends AbsTransmitMessageExtra {


    public TransmitMessageExtra() {
    }

    protected TransmitMessageExtra(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TransmitMessageExtra> CREATOR = new Parcelable.Creator<TransmitMessageExtra>() {
        @Override
        public TransmitMessageExtra createFromParcel(Parcel source) {
            return new TransmitMessageExtra(source);
        }

        @Override
        public TransmitMessageExtra[] newArray(int size) {
            return new TransmitMessageExtra[size];
        }
    };
}
