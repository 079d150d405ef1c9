/*
 * Pairs each timing element the translators write with its qualified name: the a: prefix for the
 * DrawingML colour, the p: prefix for the PresentationML elements.
 */
package unnamed;

/** The PresentationML timing elements the timing translators write, with their qualified names. */
public enum TimingTag {
	/**
	 * Constant names are the prefix, the schema year and the element in upper case, like the keys
	 * in TimingAttribute.
	 */
	A2006_SRGBCLR("a:srgbClr"), P2006_ANIM("p:anim"), P2006_ANIMCLR("p:animClr"), P2006_ANIMEFFECT("p:animEffect"),
	P2006_ANIMMOTION("p:animMotion"), P2006_ANIMROT("p:animRot"), P2006_ANIMSCALE("p:animScale"),
	P2006_BLDLST("p:bldLst"), P2006_BLDP("p:bldP"), P2006_BOOLVAL("p:boolVal"), P2006_BY("p:by"),
	P2006_FLTVAL("p:fltVal"), P2006_FROM("p:from"), P2006_HSL("p:hsl"), P2006_INTVAL("p:intVal"),
	P2006_PROGRESS("p:progress"), P2006_RCTR("p:rCtr"), P2006_RGB("p:rgb"), P2006_STRVAL("p:strVal"),
	P2006_TAV("p:tav"), P2006_TAVLST("p:tavLst"), P2006_TO("p:to"), P2006_VAL("p:val"),
	P2006_CBHVR("p:cBhvr"), P2006_CTN("p:cTn"), P2006_TGTEL("p:tgtEl"), P2006_SPTGT("p:spTgt"),
	P2006_ATTRNAMELST("p:attrNameLst"), P2006_ATTRNAME("p:attrName");

	/**
	 * The name with its prefix, e.g. "p:cTn" for P2006_CTN.
	 */
	final String qname;

	TimingTag(String qname) {
		this.qname = qname;
	}
}
