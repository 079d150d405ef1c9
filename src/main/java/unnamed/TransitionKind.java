package unnamed;

import java.util.Locale;

/** Kinds of slide transition effect, one per child element of p:transition. */
public enum TransitionKind {
	blinds, checker, circle, comb, cover, cut, diamond, dissolve, fade, newsflash, flash, flip, plus, pull, push, random, randomBar, split, strips, wedge, wheel, wipe, warp, zoom, doors, prism, gallery, switching,
	/** An element that is no effect of its own (a sound action, say). */
	other;

	/** The effect of an effect element (p:wipe, p14:prism, ...); other for one not listed. */
	public static TransitionKind of(ElementType element) {
		String n = element.name();
		n = n.substring(n.indexOf('_') + 1).toLowerCase(Locale.ROOT);
		if (n.equals("switch")) return switching;
		for (TransitionKind k : values()) {
			if (k.name().toLowerCase(Locale.ROOT).equals(n)) return k;
		}
		return other;
	}
}
