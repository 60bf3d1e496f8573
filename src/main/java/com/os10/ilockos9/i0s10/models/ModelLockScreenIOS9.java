/*
 * Holds one notification's identifiers, texts, post time, image bytes and its tap and view objects
 * behind plain getters and setters. Parcelling writes and reads the fields in one fixed order, so
 * a new field must go in the same place in writeToParcel and in the Parcel constructor, or every
 * later field reads the wrong data.
 */
package com.os10.ilockos9.i0s10.models;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

/**
 * One notification as the lock screen shows it. The listener service fills it and sends the list
 * in a broadcast, so it is Parcelable.
 */
public class ModelLockScreenIOS9 implements Parcelable {
    /**
     * Posting package; together with keyNoty, it is what the lock service broadcasts to have the
     * notification cleared.
     */
    private String pakage;
    /**
     * Notification key that identifies the notification when it is cleared.
     */
    private String keyNoty;
    private int idNoty;
    private String tagNoty;
    private String name;
    private String title;
    private long time;
    private boolean isDelete;
    /**
     * Stored as bytes, so it travels with writeByteArray and comes back through createByteArray.
     */
    private byte[] imaBitmap;
    private PendingIntent pendingIntent;
    private RemoteViews remoteView;

    public ModelLockScreenIOS9() {
    }

    /**
     * A row queued for removal: its package and its notification key.
     */
    public ModelLockScreenIOS9(String pakage, String keyNoty) {
        this.pakage = pakage;
        // All other fields keep their defaults: zero, false or null.
        this.keyNoty = keyNoty;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so the two must change
     * together.
     */
    protected ModelLockScreenIOS9(Parcel in) {
        pakage = in.readString();
        keyNoty = in.readString();
        idNoty = in.readInt();
        tagNoty = in.readString();
        name = in.readString();
        title = in.readString();
        time = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false.
        isDelete = in.readByte() != 0;
        imaBitmap = in.createByteArray();
        // Each Parcelable is read with its own class's loader, matching the object that
        // writeParcelable wrote.
        pendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        remoteView = in.readParcelable(RemoteViews.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pakage);
        dest.writeString(keyNoty);
        dest.writeInt(idNoty);
        dest.writeString(tagNoty);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeLong(time);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeByteArray(imaBitmap);
        // The flags are passed on, so the nested PendingIntent and RemoteViews see the same write
        // context.
        dest.writeParcelable(pendingIntent, flags);
        dest.writeParcelable(remoteView, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed by the Parcelable contract, so the receiving side can rebuild instances and arrays.
     */
    public static final Creator<ModelLockScreenIOS9> CREATOR = new Creator<ModelLockScreenIOS9>() {
        @Override
        public ModelLockScreenIOS9 createFromParcel(Parcel in) {
            return new ModelLockScreenIOS9(in);
        }

        @Override
        public ModelLockScreenIOS9[] newArray(int size) {
            return new ModelLockScreenIOS9[size];
        }
    };

    public String getPakage() {
        return pakage;
    }

    public void setPakage(String pakage) {
        this.pakage = pakage;
    }

    public String getKeyNoty() {
        return keyNoty;
    }

    public void setKeyNoty(String keyNoty) {
        this.keyNoty = keyNoty;
    }

    public int getIdNoty() {
        return idNoty;
    }

    public void setIdNoty(int idNoty) {
        this.idNoty = idNoty;
    }

    public void setTagNoty(String tagNoty) {
        this.tagNoty = tagNoty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    public void setImaBitmap(byte[] imaBitmap) {
        this.imaBitmap = imaBitmap;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public RemoteViews getRemoteView() {
        return remoteView;
    }

    public void setRemoteView(RemoteViews remoteView) {
        this.remoteView = remoteView;
    }
}
