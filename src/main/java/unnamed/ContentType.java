/*
 * Maps the package format's content types and relationship URIs to enum constants, each holding
 * its exact string. A static table, filled once after every constant exists, turns a string back
 * into a constant through fromValue, and any string not in the table yields UNKNOWN. Several
 * constants share one string, and the one declared later owns the table entry for it.
 */
package unnamed;

import java.util.HashMap;

public enum ContentType
{
	/**
	 * Shares its URI with RELATIONSHIPS_OFFICEDOCUMENT, which is declared later, so fromValue
	 * returns that constant for this string.
	 */
	OFFICE_DOCUMENT("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"),

	PRESENTATION("application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml"),
	PRESENTATION_POTX("application/vnd.openxmlformats-officedocument.presentationml.template.main+xml"),
	PRESENTATION_PPSX("application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml"),
	SLIDE_MASTER("application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml"),
	SLIDE("application/vnd.openxmlformats-officedocument.presentationml.slide+xml"),
	SLIDE_LAYOUT("application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml"),
	PACKAGE_CORE("application/vnd.openxmlformats-package.core-properties+xml"),
	OFFICEDOCUMENT_EXTENDED("application/vnd.openxmlformats-officedocument.extended-properties+xml"),
	TABLESYLES("application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml"),
	VIEWPROPS("application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml"),
	PRESPROPS("application/vnd.openxmlformats-officedocument.presentationml.presProps+xml"),
	THEME("application/vnd.openxmlformats-officedocument.theme+xml"),
	XML("application/xml"),

	CHART("application/vnd.openxmlformats-officedocument.drawingml.chart+xml"),
	NOTESLD("application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml"),
	NOTEMASTER("application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml"),

	DIAGRAM_COLOR("application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml"),
	DIAGRAM_QUICKSTYLE("application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml"),
	DIAGRAM_LAYOUT("application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml"),
	/**
	 * Same string as DIAGRAMDATA below, so fromValue resolves it to DIAGRAMDATA.
	 */
	DIAGRAM_DATA("application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml"),
	/**
	 * Same string as DIAGRAMDRAWIN below, so fromValue resolves it to DIAGRAMDRAWIN.
	 */
	DIAGRAM_DRAWING("application/vnd.ms-office.drawingml.diagramDrawing+xml"),
	RELS("application/vnd.openxmlformats-package.relationships+xml"),
	JPEG("image/jpeg"),
	PNG("image/png"),
	GIF("image/gif"),
	WMF("image/x-wmf"),
	EMF("image/x-emf"),
	BMP("image/bmp"),
	TIF("image/tiff"),

	/**
	 * A bare token rather than a MIME type; it matches only that exact string.
	 */
	MEDIA("media"),
	VML("application/vnd.openxmlformats-officedocument.vmlDrawing"),

	DIAGRAMDRAWIN("application/vnd.ms-office.drawingml.diagramDrawing+xml"),
	DIAGRAMDATA("application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml"),

	RELATIONSHIPS_PRESPROPS("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps"),
	RELATIONSHIPS_SLIDE("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide"),
	RELATIONSHIPS_SLIDEMASTER("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster"),
	RELATIONSHIPS_TABLESTYLES("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles"),
	RELATIONSHIPS_THEME("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"),
	RELATIONSHIPS_VIEWPROPS("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps"),
	RELATIONSHIPS_IMAGE("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"),
	RELATIONSHIPS_CORE_PROPERTIES("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties"),
	RELATIONSHIPS_THUMBNAIL("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail"),
	RELATIONSHIPS_OFFICEDOCUMENT("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"),
	RELATIONSHIPS_EXTENDED_PROPERTIES("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties"),
	RELATIONSHIPS_NOTESMASTER("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster"),
	RELATIONSHIPS_SLIDELAYOUT("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"),
	RELATIONSHIPS_VMLDRAWING("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing"),
	RELATIONSHIPS_HYPERLINK("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink"),

	RELATIONSHIPS_CHART("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart"),
	RELATIONSHIPS_DIAGRAMDRAWING("http://schemas.microsoft.com/office/2007/relationships/diagramDrawing"),
	RELATIONSHIPS_DIAGRAMDATA("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData"),
	RELATIONSHIPS_DIAGRAMCOLORS("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors"),
	RELATIONSHIPS_NOTESSLIDE("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide"),

	/**
	 * Fallback for unmatched lookups; its own string also maps back to it through the table.
	 */
	UNKNOWN("ContentType_UNKNOWN");

	private String value;
	/**
	 * Filled by the static block below, which runs after all constants are constructed, so it is
	 * still null while the constructor runs and the constructor must not use it.
	 */
	private static HashMap<String, ContentType> lookup;

	ContentType(String val)
	{
		value = val;
	}

	public final String getValue()
	{
		return this.value;
	}

	/**
	 * Exact, case-sensitive lookup: "image/png" gives PNG while "image/PNG" gives UNKNOWN. No null
	 * key is ever stored, so a null argument also falls through to UNKNOWN.
	 */
	public static ContentType fromValue(String v)
	{
		ContentType contentType = lookup.get(v);
        if(contentType == null)
            contentType = UNKNOWN;
        return contentType;
	}

	static
	{
		lookup = new HashMap<String, ContentType>();

		// put overwrites earlier entries, so for a string held by two constants the one declared
		// last in the enum wins.
		for (ContentType value : ContentType.values())
			lookup.put(value.value, value);
	}
}
