/*
 * Describes one content item and carries it through a Parcel, along with its stage, bookmark flag,
 * ratings, reading time and last Record. external and viewType default to false and VIEW_TYPE_ITEM
 * and, like every other field, are parceled. Equality is by ISBN. A Content built from an ISBN
 * alone therefore matches a fully loaded one with the same ISBN.
 */
package com.fenvezo.era.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Content implements Parcelable {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_PROGRESS = 1;

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    public int id;
    public String title;
    public String author;
    public String publisher;
    public String series;
    public String description;
    public String isbn;
    public int type;
    public EnglishStage stage;
    public String image;
    public boolean is_bookmarked;
    public double avg_rating;
    public double rating;
    public double time;
    public Record record;

    public boolean external = false;
    /**
     * Only the two-argument constructor or a Parcel sets a value other than VIEW_TYPE_ITEM.
     */
    public int viewType = VIEW_TYPE_ITEM;

    public Content() {
    }

    public Content(int viewType, String isbn) {
        this.viewType = viewType;
        this.isbn = isbn;
    }

    public Content(String isbn) {
        this.isbn = isbn;
    }

    protected Content(Parcel in) {
        id = in.readInt();
        title = in.readString();
        author = in.readString();
        publisher = in.readString();
        series = in.readString();
        description = in.readString();
        isbn = in.readString();
        type = in.readInt();
        // Nested Parcelables are read with their own class loaders and come back null when null
        // was written.
        stage = in.readParcelable(EnglishStage.class.getClassLoader());
        image = in.readString();
        is_bookmarked = in.readByte() != 0;
        avg_rating = in.readDouble();
        rating = in.readDouble();
        time = in.readDouble();
        record = in.readParcelable(Record.class.getClassLoader());
        external = in.readByte() != 0;
        viewType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Content) {
            Content content = (Content) obj;
            // Both ISBNs must be non-empty. A Content with a null or empty ISBN equals nothing,
            // not even itself. new Content("978") equals any item whose ISBN is "978", whatever
            // its other fields.
            if (!TextUtils.isEmpty(isbn) && !TextUtils.isEmpty(content.isbn)) {
                return isbn.equals(content.isbn);
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(publisher);
        dest.writeString(series);
        dest.writeString(description);
        dest.writeString(isbn);
        dest.writeInt(type);
        dest.writeParcelable(stage, flags);
        dest.writeString(image);
        dest.writeByte((byte) (is_bookmarked ? 1 : 0));
        dest.writeDouble(avg_rating);
        dest.writeDouble(rating);
        dest.writeDouble(time);
        dest.writeParcelable(record, flags);
        dest.writeByte((byte) (external ? 1 : 0));
        dest.writeInt(viewType);
    }
}
