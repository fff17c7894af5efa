/*
 * An empty Parcelable that writes nothing to a parcel and rebuilds a new instance from any parcel,
 * so no data crosses a parcel boundary.
 */
package com.mivorio.dev623844.app687091;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel parcel) {
            // Reads nothing, so the parcel's read position is left where it was.
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
    }
}
