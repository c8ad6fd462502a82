/*
 * Holds one child profile and moves it between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. The selected flag is
 * stored as a single byte, 1 or 0. Any new field must go at the same position in both methods.
 */
package com.fenvezo.era.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Child implements Parcelable {
    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };

    public int id;
    public int parent_id;
    public String name;
    public String birth_date;
    public String profile_image;
    public boolean selected;

    public Child() {
    }

    /**
     * Builds a child from its id alone, which is enough for lookups because equals compares ids
     * only.
     */
    public Child(int id) {
        this.id = id;
    }

    protected Child(Parcel in) {
        id = in.readInt();
        parent_id = in.readInt();
        name = in.readString();
        birth_date = in.readString();
        profile_image = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Child && id == ((Child) obj).id;
    }

    @Override
    public String toString() {
        // Returns the name, which is null on a child built from its id alone.
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parent_id);
        dest.writeString(name);
        dest.writeString(birth_date);
        dest.writeString(profile_image);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
