/*
 * forSlide finds the slide's p:transition through TransitionUtil and reads its speed or p14
 * duration. It then steps into the first child, the effect element, and turns that element's local
 * name into a type number by its place in KINDS. One int option, or two for split, is read from
 * the effect's attributes according to the type, and the cursor is disposed on every path. Options
 * hands that option out under whichever per-type getter the player asks for.
 */
package unnamed;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.xmlbeans.XmlCursor;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * How a slide is entered in the slide show, as AnimationPlayer plays it: the .ppt transition type
 * (SSSlideInfoAtom effect type, the numbers TransitionWriter writes back to p:transition), its
 * duration and its one option (a side, an orientation, in or out, through black).
 */
public final class TransitionRule {
    /**
     * Each name stands at the index of its .ppt type, so p:wheel gives 26 and p:circle 27; the
     * empty strings fill type numbers that no name here takes.
     */
    private static final List<String> KINDS = Arrays.asList("cut", "random", "blinds", "checker", "cover",
            "dissolve", "fade", "pull", "randomBar", "strips", "wipe", "zoom", "", "split", "", "", "", "diamond", "plus",
            "wedge", "push", "comb", "newsflash", "", "", "", "wheel", "circle");
    /**
     * Same order as TransitionWriter's side table, so dir="d" reads back as 3.
     */
    private static final List<String> SIDES = Arrays.asList("l", "u", "r", "d", "lu", "ru", "ld", "rd");

    private final int type;
    private final long duration;
    private final Options options;

    TransitionRule(int type, long duration, Options options) {
        this.type = type;
        this.duration = duration;
        this.options = options;
    }

    /** The rule of slide index from its p:transition; null when it has none. Kinds with no .ppt type are -1. */
    public static TransitionRule forSlide(int index) {
        if (!(SlideManager.getSlideShow() instanceof XMLSlideShow)) {
            return null;
        }
        XMLSlideShow show = (XMLSlideShow) SlideManager.getSlideShow();
        // An index out of range gets no cursor and so no rule, the same as a slide without
        // p:transition.
        XmlCursor c = index < 0 || index >= show.getSlides().size() ? null : TransitionUtil.getTransition(show.getSlides().get(index));
        if (c == null) {
            return null;
        }
        try {
            // Both speed attributes sit on p:transition itself, so they must be read before the
            // cursor moves to the effect child.
            String spd = c.getAttributeText(new QName("spd"));
            String dur = c.getAttributeText(new QName("http://schemas.microsoft.com/office/powerpoint/2010/main", "dur"));
            // A parsable p14:dur wins; otherwise spd picks the time, e.g. spd="med" gives 750 ms
            // and no spd gives 500. A dur that fails to parse falls back to 500, not to spd.
            long duration = dur != null ? number(dur, 500) : "slow".equals(spd) ? 1000 : "med".equals(spd) ? 750 : 500;
            // toFirstChild moves the cursor onto the effect element, so the dir, orient and
            // thruBlk reads below see that element; with no child the cursor stays on p:transition
            // and the kind is a cut.
            String kind = c.toFirstChild() ? c.getName().getLocalPart() : "cut";
            Options o = new Options();
            String dir = c.getAttributeText(new QName("dir"));
            String orient = c.getAttributeText(new QName("orient"));
            String thruBlk = c.getAttributeText(new QName("thruBlk"));
            int type = KINDS.indexOf(kind);
            // An empty name would otherwise match an empty slot in KINDS; it and any unlisted name
            // become -1, which takes the default branch.
            if (kind.length() == 0 || type < 0) {
                type = -1;
            }
            switch (type) {
                case 0:
                case 6:
                    // Cut and fade keep whether they pass through black: 1 for thruBlk "1" or
                    // "true", else 0.
                    o.value = "1".equals(thruBlk) || "true".equals(thruBlk) ? 1 : 0;
                    break;
                case 2:
                    // Blinds count vertical as 0 and anything else, absent included, as 1,
                    // matching what TransitionWriter writes.
                    o.value = "vert".equals(dir) ? 0 : 1;
                    break;
                case 3:
                case 8:
                case 21:
                    // Checker, randomBar and comb count the other way: vertical is 1, anything
                    // else 0.
                    o.value = "vert".equals(dir) ? 1 : 0;
                    break;
                case 11:
                    o.value = "in".equals(dir) ? 1 : 0;
                    break;
                case 13:
                    o.value = "vert".equals(orient) ? 1 : 0;
                    // Split keeps two options: value is the orientation, second whether it moves
                    // inward.
                    o.second = "in".equals(dir) ? 1 : 0;
                    break;
                case 26: {
                    String spokes = c.getAttributeText(new QName("spokes"));
                    // Wheel keeps its spoke count, 4 when spokes is missing or not a number.
                    o.value = (int) number(spokes, 4);
                    break;
                }
                default:
                    // Every other type, -1 included, keeps a side index: dir="d" gives 3; no dir
                    // gives 0, or 4 ("lu") for strips; a dir not in SIDES gives -1, which max
                    // turns into 0.
                    o.value = Math.max(0, SIDES.indexOf(dir != null ? dir : type == 9 ? "lu" : "l"));
                    break;
            }
            // Every rule built here sets this, so each hasTypeN getter answers true.
            o.hasValue = true;
            return new TransitionRule(type, duration, o);
        } finally {
            // The cursor from getTransition is released here on every path, an exception included.
            c.dispose();
        }
    }

    private static long number(String s, long def) {
        try {
            // Null gives def, surrounding spaces are trimmed, and text that is not a whole number,
            // such as "1.5", gives def too.
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A cut shows the slide at once, unless it goes through black. */
    public boolean isAnimated() {
        // For a cut, value holds the through-black flag; every other type, -1 included, counts as
        // animated.
        return type != 0 || options.value == 1;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public Options getOptions() {
        return options;
    }

    public boolean hasMorph() {
        return options.morph != null;
    }

    /** The option of the rule, read under the name its type gives it. */
    public static final class Options {
        /**
         * The getters below all read these few fields; the type number in a getter's name only
         * says which rule type it serves.
         */
        int value;
        int second;
        boolean hasValue;
        MorphOptions morph;

        public int getType0Value() { return value; }
        public int getType2Flag() { return value; }
        public int getType3Flag() { return value; }
        public int getType4Value() { return value; }
        public int getType7Value() { return value; }
        public int getType8Flag() { return value; }
        public int getType9Value() { return value; }
        public int getType10Value() { return value; }
        public int getType11Flag() { return value; }
        public int getType13First() { return value; }
        public int getType13Second() { return second; }
        public int getType20Value() { return value; }
        public int getType21Flag() { return value; }
        public int getType26Value() { return value; }
        public boolean hasType31Value() { return hasValue; }
        public int getType31Value() { return value; }
        public boolean hasType34Value() { return hasValue; }
        public int getType34Value() { return value; }
        public boolean hasType36Value() { return hasValue; }
        public int getType36Value() { return value; }
        public boolean hasType40Flag() { return hasValue; }
        public boolean getType40Flag() { return second == 1; }
        public boolean getType40Toggle() { return value == 1 && second == 1; }
        public boolean hasType40Value() { return hasValue; }
        public int getType40Value() { return value; }
        public boolean hasType41Value() { return hasValue; }
        public int getType41Value() { return value; }
        public int getType41Option() { return second; }
        public boolean hasType44Value() { return hasValue; }
        public int getType44Value() { return value; }
        public boolean hasType46Value() { return hasValue; }
        public int getType46Value() { return value; }
        public int getType47Value() { return value; }
        public int getFallbackValue() { return value; }
        public MorphOptions getMorphOptions() { return morph; }
    }

    /** A morph of the transition onto a shape of the slide; a p:transition read here has none. */
    public static final class MorphOptions {
        int targetType;
        Boolean repeat;
        ShapeMessages.MyShape shape;

        public int getTargetType() { return targetType; }
        public boolean hasRepeat() { return repeat != null; }
        /**
         * Call only when hasRepeat is true: with repeat null the unboxing throws.
         */
        public boolean getRepeat() { return repeat.booleanValue(); }
        public ShapeMessages.MyShape getShape() { return shape; }
    }
}
