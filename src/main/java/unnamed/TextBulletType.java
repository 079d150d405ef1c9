/*
 * Four bullet kinds: none, automatic numbering, character and blip.
 */
package unnamed;

public enum TextBulletType {
    TextBulletType_buNone,
    TextBulletType_buAutoNum,
    TextBulletType_buChar,
    TextBulletType_buBlip
}
