/*
 * One node in a chain of text-style containers. It holds a base run, nine per-level runs (slots 0
 * to 8) and a parent node. Lookups fall back up the parent chain when a slot is empty, and style
 * resolution keeps climbing until it finds a run carrying StyleProps. The slot setters register
 * this node as the run's owner, which is what StyleRun uses to find its inherited values.
 */
package unnamed;

public class StyleNode extends ThemeElement {
    private StyleRun baseProp;
    private StyleNode parent;
    /**
     * Returned by toString until setName replaces it.
     */
    private String name = "Unkown";
    private StyleRun prop0;
    private StyleRun prop1;
    private StyleRun prop2;
    private StyleRun prop3;
    private StyleRun prop4;
    private StyleRun prop5;
    private StyleRun prop6;
    private StyleRun prop7;
    private StyleRun prop8;

    /**
     * Fills every unset value in all ten runs with fixed defaults. Every slot must hold a run
     * first; otherwise the call throws NullPointerException at the first empty one.
     */
    public final void applyDefaults() {
        this.baseProp.applyDefaults();
        this.prop0.applyDefaults();
        this.prop1.applyDefaults();
        this.prop2.applyDefaults();
        this.prop3.applyDefaults();
        this.prop4.applyDefaults();
        this.prop5.applyDefaults();
        this.prop6.applyDefaults();
        this.prop7.applyDefaults();
        this.prop8.applyDefaults();
    }

    public final StyleNode getParent() {
        return parent;
    }

    public final StyleRun getBaseProp() {
        return baseProp;
    }

    public final StyleRun getProp0() {
        return prop0;
    }

    public final StyleRun getProp1() {
        return prop1;
    }

    public final StyleRun getProp2() {
        return prop2;
    }

    public final StyleRun getProp3() {
        return prop3;
    }

    public final StyleRun getProp4() {
        return prop4;
    }

    public final StyleRun getProp5() {
        return prop5;
    }

    public final StyleRun getProp6() {
        return prop6;
    }

    public final StyleRun getProp7() {
        return prop7;
    }

    public final StyleRun getProp8() {
        return prop8;
    }

    public final void setParent(StyleNode styleNode) {
        this.parent = styleNode;
    }

    public final void setBaseProp(StyleRun styleRun) {
        this.baseProp = styleRun;
        // Links the run back to this node so its getParentRun can climb from here to the parent. A
        // null run is stored without linking.
        if (this.baseProp != null) {
            this.baseProp.setOwner(this);
        }
    }

    public final void setProp0(StyleRun styleRun) {
        this.prop0 = styleRun;
        if (styleRun != null) {
            this.prop0.setOwner(this);
        }
    }

    public final void setProp1(StyleRun styleRun) {
        this.prop1 = styleRun;
        if (styleRun != null) {
            this.prop1.setOwner(this);
        }
    }

    public final void setProp2(StyleRun styleRun) {
        this.prop2 = styleRun;
        if (styleRun != null) {
            this.prop2.setOwner(this);
        }
    }

    /**
     * Any index outside 0 to 8, such as 9 or -1, falls through to the base run.
     */
    public final StyleRun getPropByIndex(int i) {
        switch (i) {
            case 0:
                return this.prop0;
            case 1:
                return this.prop1;
            case 2:
                return this.prop2;
            case 3:
                return this.prop3;
            case 4:
                return this.prop4;
            case 5:
                return this.prop5;
            case 6:
                return this.prop6;
            case 7:
                return this.prop7;
            case 8:
                return this.prop8;
            default:
                return this.baseProp;
        }
    }

    /**
     * Climbs until it finds a run with StyleProps. Starting at this node and level i, it finds the
     * run for that level, here or in an ancestor, and returns that run's StyleProps if present.
     * Otherwise it moves to this node's parent and continues with the run's own level. Example: if
     * the run found for level 2 has no props and reports level 1, the search resumes at the parent
     * with level 1. A chain that runs out of nodes before finding props ends in
     * NullPointerException.
     */
    public final StyleProps resolveStyle(int i) {
        StyleNode styleNode = this;
        int level = i;
        while (true) {
            StyleRun lookupProp = styleNode.lookupProp(level);
            assert lookupProp != null;
            StyleProps styleProps = lookupProp.getStyleProps();
            if (styleProps != null) {
                return styleProps;
            }
            styleNode = styleNode.parent;
            level = lookupProp.getLevel();
        }
    }

    final StyleRun lookupProp(int i) {
        // Returns the first non-null slot at index i going up the parent chain. Example: with
        // prop2 empty here and set on the parent, the parent's prop2 is returned. If no ancestor
        // has that slot, reaching the null parent makes this throw.
        return getPropByIndex(i) != null ? getPropByIndex(i) : this.parent.lookupProp(i);
    }

    public final void setProp3(StyleRun styleRun) {
        this.prop3 = styleRun;
        if (styleRun != null) {
            this.prop3.setOwner(this);
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setProp4(StyleRun styleRun) {
        this.prop4 = styleRun;
        if (styleRun != null) {
            this.prop4.setOwner(this);
        }
    }

    public final void setProp5(StyleRun styleRun) {
        this.prop5 = styleRun;
        if (styleRun != null) {
            this.prop5.setOwner(this);
        }
    }

    public final void setProp6(StyleRun styleRun) {
        this.prop6 = styleRun;
        if (styleRun != null) {
            this.prop6.setOwner(this);
        }
    }

    public final void setProp7(StyleRun styleRun) {
        this.prop7 = styleRun;
        if (styleRun != null) {
            this.prop7.setOwner(this);
        }
    }

    public final void setProp8(StyleRun styleRun) {
        this.prop8 = styleRun;
        if (styleRun != null) {
            this.prop8.setOwner(this);
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}
