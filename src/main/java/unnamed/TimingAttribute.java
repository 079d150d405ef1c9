/*
 * Pairs each timing attribute key with the local name it has in PresentationML, held in name.
 */
package unnamed;

/** The attributes of the timing elements, with their names in PresentationML. */
public enum TimingAttribute {
	/**
	 * Constant names read ELEMENT_ATTRIBUTE, so many keys share one local name such as "val", "x",
	 * "by" or "to". The constant, not the name, tells which element the attribute belongs to, so
	 * two constants with the same name must not be merged.
	 */
	PR_A2006_SRGBCLR_VAL("val"), PR_P2006_ANIMCLR_CLRSPC("clrSpc"), PR_P2006_ANIMCLR_DIR("dir"),
	PR_P2006_ANIMEFFECT_FILTER("filter"), PR_P2006_ANIMEFFECT_TRANSITION("transition"),
	PR_P2006_ANIMMOTION_ORIGIN("origin"), PR_P2006_ANIMMOTION_PATH("path"),
	PR_P2006_ANIMMOTION_PATHEDITMODE("pathEditMode"), PR_P2006_ANIMMOTION_PTSTYPES("ptsTypes"),
	PR_P2006_ANIMMOTION_RANG("rAng"), PR_P2006_ANIMROT_BY("by"), PR_P2006_ANIMROT_FROM("from"),
	PR_P2006_ANIMROT_TO("to"), PR_P2006_ANIMSCALE_ZOOMCONTENTS("zoomContents"), PR_P2006_ANIM_BY("by"),
	PR_P2006_ANIM_CALCMODE("calcmode"), PR_P2006_ANIM_FROM("from"), PR_P2006_ANIM_TO("to"),
	PR_P2006_ANIM_VALUETYPE("valueType"), PR_P2006_BLDP_ANIMBG("animBg"), PR_P2006_BLDP_BUILD("build"),
	PR_P2006_BLDP_GRPID("grpId"), PR_P2006_BLDP_SPID("spid"), PR_P2006_BOOLVAL_VAL("val"), PR_P2006_BY_X("x"),
	PR_P2006_BY_Y("y"), PR_P2006_FLTVAL_VAL("val"), PR_P2006_FROM_X("x"), PR_P2006_FROM_Y("y"),
	PR_P2006_HSL_H("h"), PR_P2006_HSL_L("l"), PR_P2006_HSL_S("s"), PR_P2006_INTVAL_VAL("val"),
	PR_P2006_RCTR_X("x"), PR_P2006_RCTR_Y("y"), PR_P2006_RGB_B("b"), PR_P2006_RGB_G("g"), PR_P2006_RGB_R("r"),
	PR_P2006_STRVAL_VAL("val"), PR_P2006_TAV_FMLA("fmla"), PR_P2006_TAV_TM("tm"), PR_P2006_TO_X("x"),
	PR_P2006_TO_Y("y"), PR_P2006_CTN_ID("id"), PR_P2006_CTN_DUR("dur"), PR_P2006_CTN_FILL("fill"),
	PR_P2006_SPTGT_SPID("spid");

	/**
	 * The unprefixed attribute name, e.g. "spid" for PR_P2006_SPTGT_SPID; it is not unique across
	 * constants.
	 */
	final String name;

	TimingAttribute(String name) {
		this.name = name;
	}
}
