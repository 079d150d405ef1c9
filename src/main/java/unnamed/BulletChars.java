package unnamed;

/** Bullet characters of a paragraph style: character, font, colour and size. */
public class BulletChars {
}
