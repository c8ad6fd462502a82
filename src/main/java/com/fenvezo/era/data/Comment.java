/*
 * Holds one comment with its images and owning User, and passes it through a Parcel. Reading
 * mirrors writeToParcel field for field. The image list uses CommentImage.CREATOR and the owner is
 * read with User's class loader. The order and the nested types must therefore match in both
 * methods.
 */
package com.fenvezo.era.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Comment implements Parcelable {
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public int id;
    public String contents;
    public int type;
    public String created_date;
    public ArrayList<CommentImage> comment_images;
    public User owner;
    public int post_id;

    public Comment(int id, int type) {
        this.id = id;
        this.type = type;
    }

    protected Comment(Parcel in) {
        id = in.readInt();
        contents = in.readString();
        type = in.readInt();
        created_date = in.readString();
        // Pairs with writeTypedList; a list written as null comes back as null here.
        comment_images = in.createTypedArrayList(CommentImage.CREATOR);
        owner = in.readParcelable(User.class.getClassLoader());
        post_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two comments match on id alone, whatever their contents, type or owner.
        return obj != null && obj instanceof Comment && id == ((Comment) obj).id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(contents);
        dest.writeInt(type);
        dest.writeString(created_date);
        dest.writeTypedList(comment_images);
        dest.writeParcelable(owner, flags);
        dest.writeInt(post_id);
    }
}
