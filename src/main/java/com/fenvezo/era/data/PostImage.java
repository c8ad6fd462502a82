package com.fenvezo.era.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image attached to a Post, known by its file name.
 */
public class PostImage implements Parcelable {
    public static final Creator<PostImage> CREATOR = new Creator<PostImage>() {
        @Override
        public PostImage createFromParcel(Parcel in) {
            return new PostImage(in);
        }

        @Override
        public PostImage[] newArray(int size) {
            return new PostImage[size];
        }
    };

    public String name;

    protected PostImage(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
