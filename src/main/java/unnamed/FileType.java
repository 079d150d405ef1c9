package unnamed;

/** State of a LiveSpace list item: a file, a listed folder, a folder still being fetched, or gone. */
public enum FileType {
    FILE,
    FOLDER,
    WaitingForWeb,
    DELETED
}
