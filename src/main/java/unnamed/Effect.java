package unnamed;

/** A text effect (shadow, glow, reflection) the text renderer applies to what it draws next. */
public class Effect {
}
