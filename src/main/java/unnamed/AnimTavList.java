/*
 * Keeps an animate behaviour's keyframes as an array of entries, each a time atom, a formula and a
 * value.
 */
package unnamed;

/** The keyframes of an animate behaviour: time, formula and value of each. */
public final class AnimTavList {
	public static final class Entry {
		private final AnimTav tav;
		private final StringValue formula;
		private final AnimValue value;

		public Entry(AnimTav tav, StringValue formula, AnimValue value) {
			this.tav = tav;
			this.formula = formula;
			this.value = value;
		}

		public AnimTav getTav() {
			return tav;
		}

		public StringValue getFormula() {
			return formula;
		}

		public AnimValue getAnimValue() {
			return value;
		}
	}

	private final Entry[] entries;

	public AnimTavList(Entry[] entries) {
		this.entries = entries;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to its slots are seen by this list.
	 */
	public Entry[] getEntries() {
		return entries;
	}
}
