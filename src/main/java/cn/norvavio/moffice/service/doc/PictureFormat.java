package cn.norvavio.moffice.service.doc;

/** Image file formats of Page.saveToImage. */
public enum PictureFormat {
    JPEG
}
