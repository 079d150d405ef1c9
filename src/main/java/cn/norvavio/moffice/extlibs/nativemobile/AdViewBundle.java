/*
 * Describes an ad view by its layout id; each part getter returns -1 unless a subclass overrides
 * it.
 */
package cn.norvavio.moffice.extlibs.nativemobile;

public abstract class AdViewBundle {
    public abstract int getLayout();

    public int getTitle() {
        return -1;
    }

    public int getText() {
        return -1;
    }

    public int getMainPic() {
        return -1;
    }

    public int getIcon() {
        return -1;
    }

    public int getCallToAction() {
        return -1;
    }

    public int getPrivacyInformationIcon() {
        return -1;
    }

}
