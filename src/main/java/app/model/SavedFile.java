/*
 * Holds one saved item's text fields, timestamps, size, duration, status and error code as public
 * fields, and lets Android move it between components through a Parcel. writeToParcel and the
 * private Parcel constructor handle the same thirteen fields in the same order, and CREATOR is the
 * entry point Android uses to rebuild an instance from that stream.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedFile implements Parcelable {
    /**
     * errorCode and status start at -1 only when built with the no-argument constructor; the
     * Parcel constructor overwrites both with whatever was written.
     */
    public int errorCode = -1;
    public String filePath;
    public int status = -1;
    public String thumbnailUrl;
    public String title;
    public String url;
    public long createdAt;
    public long modifiedAt;
    public long updatedAt;
    public String name;
    public String text;
    public long duration;
    public long fileSize;

    public SavedFile() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the private constructor exactly, since a Parcel
     * has no field names; moving or inserting one write without mirroring it shifts every later
     * value into the wrong field.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.title);
        out.writeLong(this.createdAt);
        out.writeString(this.url);
        out.writeLong(this.modifiedAt);
        out.writeInt(this.status);
        out.writeInt(this.errorCode);
        out.writeString(this.filePath);
        out.writeString(this.thumbnailUrl);
        out.writeLong(this.updatedAt);
        out.writeString(this.name);
        out.writeString(this.text);
        out.writeLong(this.duration);
        out.writeLong(this.fileSize);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them.
     */
    private SavedFile(Parcel in) {
        this.title = in.readString();
        this.createdAt = in.readLong();
        this.url = in.readString();
        this.modifiedAt = in.readLong();
        this.status = in.readInt();
        this.errorCode = in.readInt();
        this.filePath = in.readString();
        this.thumbnailUrl = in.readString();
        this.updatedAt = in.readLong();
        this.name = in.readString();
        this.text = in.readString();
        this.duration = in.readLong();
        this.fileSize = in.readLong();
    }

    public static final Parcelable.Creator<SavedFile> CREATOR = new Parcelable.Creator<SavedFile>() {
        public SavedFile createFromParcel(Parcel in) {
            return new SavedFile(in);
        }

        public SavedFile[] newArray(int size) {
            return new SavedFile[size];
        }
    };
}
