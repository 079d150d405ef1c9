/*
 * Groups the three style nodes a master uses for title, body and other text. Each is created and
 * named once in the constructor, and the getters hand out those same instances, so edits made
 * through them change this object's styles.
 */
package unnamed;

public final class MasterTextStyles extends ThemeElement {
    private StyleNode titleStyle;
    private StyleNode bodyStyle;
    private StyleNode otherStyle;

    public MasterTextStyles() {
        this.titleStyle = new StyleNode();
        this.bodyStyle = new StyleNode();
        this.otherStyle = new StyleNode();
        this.titleStyle.setName("SldMaster TitleStyle");
        this.bodyStyle.setName("SldMaster  BodyStyle");
        this.otherStyle.setName("SldMaster OtherStyle");
    }

    public final StyleNode getTitleStyle() {
        return this.titleStyle;
    }

    public final StyleNode getBodyStyle() {
        return this.bodyStyle;
    }

    public final StyleNode getOtherStyle() {
        return this.otherStyle;
    }
}
