/*
 * A Parcelable that carries no state: writeToParcel adds nothing to the parcel, and the creator
 * builds a fresh instance without reading from it.
 */
package com.mivorio.dev672710.app704622;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel parcel) {
            // Consumes no bytes, matching the empty writeToParcel.
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
