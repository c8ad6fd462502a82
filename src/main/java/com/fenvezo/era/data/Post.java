/*
 * Holds one post, with its title, body, images, comment count, date and owning User, and passes it
 * through a Parcel. Its read order matches writeToParcel field for field. getImages flattens the
 * PostImage list into a list of image names. Equality is by id alone.
 */
package com.fenvezo.era.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Post implements Parcelable {
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    public int id;
    public String title;
    public String contents;
    public int type;
    public ArrayList<PostImage> post_images;
    public int comment_count;
    public String created_date;
    public User owner;

    public Post(int id) {
        this.id = id;
    }

    public Post(int id, int type) {
        this.id = id;
        this.type = type;
    }

    protected Post(Parcel in) {
        id = in.readInt();
        title = in.readString();
        contents = in.readString();
        type = in.readInt();
        // Reads the list written by writeTypedList; a list written as null is read back as null.
        post_images = in.createTypedArrayList(PostImage.CREATOR);
        comment_count = in.readInt();
        created_date = in.readString();
        owner = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Post && id == ((Post) obj).id;
    }

    /**
     * Builds a new list on each call, in the order of post_images. post_images must be non-null
     * because the loop walks it directly, so a Post built from an id alone has no list to walk.
     */
    public ArrayList<String> getImages() {
        ArrayList<String> images = new ArrayList<>();
        for (PostImage image : post_images) {
            images.add(image.name);
        }
        return images;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(contents);
        dest.writeInt(type);
        dest.writeTypedList(post_images);
        dest.writeInt(comment_count);
        dest.writeString(created_date);
        dest.writeParcelable(owner, flags);
    }
}
