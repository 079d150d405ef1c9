/*
 * Holds one roaming file's server id, name, parent folder id, size and local path, and flattens it
 * into a Parcel so it can cross a binder call. The Parcel is read back by position, so
 * writeToParcel and createFromParcel must keep the same order: id, name, parentId, size,
 * localPath.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A roaming file the service last fetched: server id, name, folder, size, and local copy. */
public class QingFileInfo implements Parcelable {
    public String id;
    public String name;
    public String parentId;
    public long size;
    public String localPath;

    public QingFileInfo(String id, String name, String parentId, long size, String localPath) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.size = size;
        this.localPath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(id);
        p.writeString(name);
        p.writeString(parentId);
        p.writeLong(size);
        p.writeString(localPath);
    }

    /**
     * Parcelable requires this static field, named CREATOR, to rebuild the object from a Parcel.
     */
    public static final Creator<QingFileInfo> CREATOR = new Creator<QingFileInfo>() {
        @Override
        public QingFileInfo createFromParcel(Parcel p) {
            // Java evaluates arguments from left to right, so the reads here happen in the order
            // writeToParcel wrote them.
            return new QingFileInfo(p.readString(), p.readString(), p.readString(), p.readLong(), p.readString());
        }

        @Override
        public QingFileInfo[] newArray(int n) {
            return new QingFileInfo[n];
        }
    };
}
