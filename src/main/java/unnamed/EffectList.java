/*
 * Collects a shape's glow and reflection effects in two separate lists, each kept in the order its
 * add method was called.
 */
package unnamed;

/** A shape's effects (a:effectLst): glow, reflection, shadows. */
public class EffectList {
	private final java.util.List<GlowEffect> glows = new java.util.ArrayList<GlowEffect>();
	private final java.util.List<ReflectionEffect> reflections = new java.util.ArrayList<ReflectionEffect>();

	public final void addGlow(GlowEffect glow) {
		glows.add(glow);
	}

	public final void addReflection(ReflectionEffect reflection) {
		reflections.add(reflection);
	}
}
