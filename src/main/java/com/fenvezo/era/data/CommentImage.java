package com.fenvezo.era.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image attached to a Comment, known by its file name.
 */
public class CommentImage implements Parcelable {
    public static final Creator<CommentImage> CREATOR = new Creator<CommentImage>() {
        @Override
        public CommentImage createFromParcel(Parcel in) {
            return new CommentImage(in);
        }

        @Override
        public CommentImage[] newArray(int size) {
            return new CommentImage[size];
        }
    };

    public String name;

    protected CommentImage(Parcel in) {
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
