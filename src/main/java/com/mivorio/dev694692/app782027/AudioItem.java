/*
 * A Parcelable that carries no state. writeToParcel writes nothing, and CREATOR returns a new
 * AudioItem without reading the parcel, so every item read back is an equal, empty instance.
 */
package com.mivorio.dev694692.app782027;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item that the audio service broadcasts with its state.
 */
public class AudioItem implements Parcelable {

    public AudioItem() {
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
