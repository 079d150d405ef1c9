package cn.norvavio.moffice.common.infoflow.base;

/** What a card of the info flow is made from. */
public class Params {
}
