/*
 * writeTransition returns without writing for a missing atom, or for a type-0, direction-0 atom
 * with no auto-advance. Otherwise it adds p:transition under parent with its speed and advance
 * attributes. It then puts one effect element inside it, chosen by the atom's effect type, with
 * the direction number turned into that element's attribute. The numbering matches the KINDS table
 * TransitionRule reads back.
 */
package unnamed;

import org.apache.poi.hslf.record.SSSlideInfoAtom;

/**
 * Writes a .ppt slide's transition (its SSSlideInfoAtom) as p:transition: the speed, the advance
 * after a time or on click, and the effect with its direction.
 */
public final class TransitionWriter extends BaseWriter {
    private static final String[] SIDES = {"l", "u", "r", "d", "lu", "ru", "ld", "rd"};

    public TransitionWriter(NodeSequence tree) {
        super(tree);
    }

    public void writeTransition(SSSlideInfoAtom info, EndNode parent) {
        if (info == null) return;
        boolean auto = info.getEffectTransitionFlagByBit(SSSlideInfoAtom.AUTO_ADVANCE_BIT);
        int type = info.getEffectType();
        int dir = info.getEffectDirection();
        // A cut with direction 0 and no auto-advance adds no element at all.
        if (type == 0 && dir == 0 && !auto) return;
        OfficeElement transition = add(new NodeCursor(parent), ElementType.P2006_TRANSITION);
        int speed = info.getSpeed();
        // Speed 0 is slow, 1 med, and any other number fast.
        transition.setAttribute(PropertyKey.PR_P2006_TRANSITION_SPD, speed == 0 ? "slow" : speed == 1 ? "med" : "fast");
        // advClick is written, as false, only when the manual-advance bit is clear.
        if (!info.getEffectTransitionFlagByBit(SSSlideInfoAtom.MANUAL_ADVANCE_BIT)) {
            transition.setAttribute(PropertyKey.PR_P2006_TRANSITION_ADVCLICK, Boolean.FALSE);
        }
        // The advance time is written only with the auto-advance bit, taken from the atom's slide
        // time.
        if (auto) transition.setAttribute(PropertyKey.PR_P2006_TRANSITION_ADVTM, Integer.valueOf(info.getSlideTime()));
        NodeCursor in = new NodeCursor(transition.getEnd());
        // A direction outside 0 to 7 falls back to "l"; e.g. dir 5 gives "ru".
        String side = dir >= 0 && dir < SIDES.length ? SIDES[dir] : "l";
        switch (type) {
            case 0:
                OfficeElement cut = add(in, ElementType.P2006_CUT);
                // Direction 1 on a cut, as on a fade below, marks passing through black.
                if (dir == 1) cut.setAttribute(PropertyKey.PR_P2006_CUT_THRUBLK, Boolean.TRUE);
                break;
            case 1:
                add(in, ElementType.P2006_RANDOM);
                break;
            case 2:
                add(in, ElementType.P2006_BLINDS).setAttribute(PropertyKey.PR_P2006_BLINDS_DIR, dir == 0 ? "vert" : "horz");
                break;
            case 3:
                add(in, ElementType.P2006_CHECKER).setAttribute(PropertyKey.PR_P2006_CHECKER_DIR, dir == 0 ? "horz" : "vert");
                break;
            case 4:
                add(in, ElementType.P2006_COVER).setAttribute(PropertyKey.PR_P2006_COVER_DIR, side);
                break;
            case 5:
                add(in, ElementType.P2006_DISSOLVE);
                break;
            case 6:
                OfficeElement fade = add(in, ElementType.P2006_FADE);
                if (dir == 1) fade.setAttribute(PropertyKey.PR_P2006_FADE_THRUBLK, Boolean.TRUE);
                break;
            case 7:
                add(in, ElementType.P2006_PULL).setAttribute(PropertyKey.PR_P2006_PULL_DIR, side);
                break;
            case 8:
                add(in, ElementType.P2006_RANDOMBAR).setAttribute(PropertyKey.PR_P2006_RANDOMBAR_DIR, dir == 0 ? "horz" : "vert");
                break;
            case 9:
                // Strips take only the diagonal sides 4 to 7; a straight direction becomes "lu".
                add(in, ElementType.P2006_STRIPS).setAttribute(PropertyKey.PR_P2006_STRIPS_DIR, dir >= 4 ? side : "lu");
                break;
            case 10:
                // Wipe, and push below, take only the four straight sides; a diagonal becomes "l".
                add(in, ElementType.P2006_WIPE).setAttribute(PropertyKey.PR_P2006_WIPE_DIR, dir < 4 ? side : "l");
                break;
            case 11:
                add(in, ElementType.P2006_ZOOM).setAttribute(PropertyKey.PR_P2006_ZOOM_DIR, dir == 0 ? "out" : "in");
                break;
            case 13:
                // Directions 0 and 1 give a horizontal split, the rest vertical; no in or out
                // direction is written.
                add(in, ElementType.P2006_SPLIT).setAttribute(PropertyKey.PR_P2006_SPLIT_ORIENT, dir < 2 ? "horz" : "vert");
                break;
            case 17:
                add(in, ElementType.P2006_DIAMOND);
                break;
            case 18:
                add(in, ElementType.P2006_PLUS);
                break;
            case 19:
                add(in, ElementType.P2006_WEDGE);
                break;
            case 20:
                add(in, ElementType.P2006_PUSH).setAttribute(PropertyKey.PR_P2006_PUSH_DIR, dir < 4 ? side : "l");
                break;
            case 21:
                add(in, ElementType.P2006_COMB).setAttribute(PropertyKey.PR_P2006_COMB_DIR, dir == 0 ? "horz" : "vert");
                break;
            case 22:
                add(in, ElementType.P2006_NEWSFLASH);
                break;
            case 26:
                add(in, ElementType.P2006_WHEEL);
                break;
            case 27:
                add(in, ElementType.P2006_CIRCLE);
                break;
            default:
                // Any other type leaves p:transition with its attributes but no effect child,
                // which TransitionRule reads back as a cut.
                break;
        }
    }
}
