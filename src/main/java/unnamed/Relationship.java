/*
 * Holds one package relationship: its id, target, content type and target mode.
 */
package unnamed;

import java.io.Serializable;

/** Class of relationship within packages. */
public final class Relationship implements Serializable {

    /**
     * Read only when the type is UNKNOWN, and null until setTypeString is called.
     */
    private String typeString;

    private ContentType type;

    private String target;

    private String relId;

    private TargetMode mode;

    /**
     * A relationship built without a mode is INTERNAL.
     */
    public Relationship(ContentType type_, String target_, String id_) {
        type = type_;
        target = target_;
        relId = id_;
        mode = TargetMode.INTERNAL;
    }

    public Relationship(ContentType type_, String target_, String id_, TargetMode mode_) {
        type = type_;
        target = target_;
        relId = id_;
        mode = mode_;
    }

    public final ContentType getType() {
        return type;
    }

    public final TargetMode getMode() {
        return mode;
    }

    public final String getId() {
        return relId;
    }

    public final String getTarget() {
        return target;
    }

    public final String getTypeString() {
        // Known types give their own value, so the raw string matters only for the UNKNOWN type.
        return (ContentType.UNKNOWN.equals(type) ? typeString : type.getValue());
    }

    public final void setTarget(String target_) {
        target = target_;
    }

    public final void setId(String id_) {
        relId = id_;
    }

    public final void setTypeString(String typeString_) {
        typeString = typeString_;
    }
}
