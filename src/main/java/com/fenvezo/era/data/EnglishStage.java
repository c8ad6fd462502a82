/*
 * Describes one stage by its period, ages, description, image, content count and total time. It is
 * parceled field by field in the same order it is read back. Equality compares only the stage
 * number, so new EnglishStage(2) equals a fully loaded stage 2 and can stand in for it in lookups.
 */
package com.fenvezo.era.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EnglishStage implements Parcelable {
    public static final Creator<EnglishStage> CREATOR = new Creator<EnglishStage>() {
        @Override
        public EnglishStage createFromParcel(Parcel in) {
            return new EnglishStage(in);
        }

        @Override
        public EnglishStage[] newArray(int size) {
            return new EnglishStage[size];
        }
    };

    public int stage;
    public String period;
    public String ages;
    public String description;
    public String image;
    public int content_count;
    /**
     * Kept as a double, like the time values on Content and Record.
     */
    public double total_time;

    public EnglishStage(int stage) {
        this.stage = stage;
    }

    protected EnglishStage(Parcel in) {
        stage = in.readInt();
        period = in.readString();
        ages = in.readString();
        description = in.readString();
        image = in.readString();
        content_count = in.readInt();
        total_time = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Period, ages and the other fields play no part, even when they differ.
        return obj != null && obj instanceof EnglishStage && stage == ((EnglishStage) obj).stage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stage);
        dest.writeString(period);
        dest.writeString(ages);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(content_count);
        dest.writeDouble(total_time);
    }
}
