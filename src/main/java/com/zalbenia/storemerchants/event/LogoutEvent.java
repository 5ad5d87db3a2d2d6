/*
 * Carries whether the user must log in again, plus a timestamp. It implements Parcelable so it can
 * be placed in an Intent or Bundle and rebuilt on the other side.
 */
package com.zalbenia.storemerchants.event;

import android.os.Parcel;
import android.os.Parcelable;

public class LogoutEvent implements Parcelable {
    private boolean needRelogin;
    private long timestamp;

    public LogoutEvent(boolean needRelogin, long timestamp) {
        this.needRelogin = needRelogin;
        this.timestamp = timestamp;
    }


    /**
     * Reads the fields in the same order writeToParcel writes them: a byte for the flag, then the
     * long. Changing one order without the other would mix up the values.
     */
    protected LogoutEvent(Parcel in) {
        needRelogin = in.readByte() != 0;
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (needRelogin ? 1 : 0));
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable types need this static CREATOR field so they can be rebuilt from a Parcel.
     */
    public static final Creator<LogoutEvent> CREATOR = new Creator<LogoutEvent>() {
        @Override
        public LogoutEvent createFromParcel(Parcel in) {
            return new LogoutEvent(in);
        }

        @Override
        public LogoutEvent[] newArray(int size) {
            return new LogoutEvent[size];
        }
    };

    public boolean isNeedRelogin() {
        return needRelogin;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
