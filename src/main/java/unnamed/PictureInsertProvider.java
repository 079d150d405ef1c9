package unnamed;

/** Takes a picture file the user picked and puts it into the open document. */
public interface PictureInsertProvider {
    enum InsertType { InsertPicDataID_spreadsheet }

    InsertType getInsertType();

    void insertPicture(String path);
}
