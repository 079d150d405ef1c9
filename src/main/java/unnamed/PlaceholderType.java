/*
 * Lists sixteen placeholder kinds, each constant named as it stands.
 */
package unnamed;

public enum PlaceholderType {
    title,
    body,
    ctrTitle,
    subTitle,
    dt,
    sldNum,
    ftr,
    hdr,
    obj,
    chart,
    tbl,
    clipArt,
    dgm,
    media,
    sldImg,
    pic
}
