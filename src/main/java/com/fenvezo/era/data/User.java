package com.fenvezo.era.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as the backend sends it. kakao_id is "0" for users who signed up by email.
 */
public class User implements Parcelable {
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public int id;
    public String name;
    public String email;
    public String kakao_id;
    public String phone;
    public int type;
    public String profile_image;

    protected User(Parcel in) {
        id = in.readInt();
        name = in.readString();
        email = in.readString();
        kakao_id = in.readString();
        phone = in.readString();
        type = in.readInt();
        profile_image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(kakao_id);
        dest.writeString(phone);
        dest.writeInt(type);
        dest.writeString(profile_image);
    }
}
