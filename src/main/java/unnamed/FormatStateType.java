/*
 * Outcomes of laying out one node, which the parent's layoutChildren uses to advance, retry or
 * stop.
 */
package unnamed;

public enum FormatStateType {
    FormatStateType_Failed,
    FormatStateType_OK,
    FormatStateType_Splitted,
    FormatStateType_NeedRepeat,
    FormatStateType_NotFit,
    FormatStateType_NeedPutOutside,
    FormatStateType_IntersectWithHole
}
