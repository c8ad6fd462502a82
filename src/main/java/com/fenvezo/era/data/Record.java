/*
 * Holds a reading record (last date, total time, child id and ISBN) and writes it back to a
 * Parcel. It can be built from a Parcel or a JSONObject. With no no-argument constructor, every
 * Record comes from one of those two sources.
 */
package com.fenvezo.era.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Record implements Parcelable {
    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    public int id;
    public String last_date;
    public double total_time;
    public int child_id;
    public String isbn;

    protected Record(Parcel in) {
        id = in.readInt();
        last_date = in.readString();
        total_time = in.readDouble();
        child_id = in.readInt();
        isbn = in.readString();
    }

    /**
     * Each key is optional: a missing key leaves its field at 0 or null, and a null object leaves
     * every field at its default. A value of the wrong type makes a getter throw, and the
     * exception is only printed. That field and every later one then stay at their defaults. For
     * example, a non-numeric total_time leaves total_time, child_id and isbn unset but keeps id
     * and last_date.
     */
    public Record(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has("id")) {
                    id = jsonObject.getInt("id");
                }
                if (jsonObject.has("last_date")) {
                    last_date = jsonObject.getString("last_date");
                }
                if (jsonObject.has("total_time")) {
                    total_time = jsonObject.getDouble("total_time");
                }
                if (jsonObject.has("child_id")) {
                    child_id = jsonObject.getInt("child_id");
                }
                if (jsonObject.has("isbn")) {
                    isbn = jsonObject.getString("isbn");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Record && id == ((Record) obj).id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(last_date);
        dest.writeDouble(total_time);
        dest.writeInt(child_id);
        dest.writeString(isbn);
    }
}
