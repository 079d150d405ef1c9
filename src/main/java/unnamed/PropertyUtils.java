/*
 * Conversion helpers for encoding: packing ints and shorts into bytes, reordering color bytes,
 * mapping booleans, and turning border and revision values into serializable forms. The two
 * find-or-append lookups return list indexes, so the lists passed in act as index tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public final class PropertyUtils {
	/**
	 * For non-negative i, the low three bytes go to positions 0 to 2, high byte first, and
	 * position 3 is zero, so 0x01020304 gives 02 03 04 00; negative i gives 00 00 00 FF.
	 */
	public static byte[] intToBytes(int i) {
		byte bytes[] = new byte[4];
		if (i >= 0) {
			for (int j = 0; j < 3; j++)
				bytes[j] = (byte) (i >>> 16 - (j << 3));

		} else {
			bytes[3] = -1;
		}
		return bytes;
	}

	/**
	 * Swaps the low and third bytes and drops the top byte, so 0x00123456 becomes 0x563412;
	 * -16777216 and -2 are returned unchanged.
	 */
	public static int swapColorBytes(int i) {
		int j = i;
		if (i != -16777216) {
			if (i == -2)
				j = -2;
			else
				j = ((255 & i) << 16) + 0 + (0xff00 & i) + (255 & i >> 16);
		}
		return j;
	}

	/**
	 * Null or any other type maps to 0.
	 */
	public static int toIntValue(Object obj) {
		int i = 0;
		if (obj instanceof Boolean) {
			i = booleanToInt(((Boolean)obj).booleanValue());
		} else if (obj instanceof Integer) {
			i = ((Integer)obj).intValue();
		}
		return i;
	}

	public static int findOrAddFont(ArrayList<FontEntry> fontFfnList, String fontName, String fallbackName) {
	    Assertions.assertNotNull("ffnList should not be null", fontFfnList);
	    FontEntry defaultFont= null;
	    
	    // The first entry whose name equals fontName wins; otherwise the registry entry for
	    // fontName, or for fallbackName if fontName is not registered, is appended and its index
	    // returned.
	    for (FontEntry value : fontFfnList) {
	        if(value.name.equals(fontName))
	        	return fontFfnList.indexOf(value);
	    }
	    
	    Map<String, FontEntry> fontListTemp = FontRegistry.getFonts();
	    defaultFont = fontListTemp.get(fontListTemp.containsKey(fontName) ? fontName : fallbackName);
	    fontFfnList.add(defaultFont);
	    
	    return fontFfnList.indexOf(defaultFont);
	}

	public static FontNameSpec buildRevisionInfo(RevisionInfo revisionInfo, ArrayList<String> arrayListOutstring) {
		FontNameSpec fontNameSpec = new FontNameSpec();
		
		String author = revisionInfo.getAuthor();
		DateTimeValue dateTimeValue = revisionInfo.getDate();
		fontNameSpec.setMarked(true);
		
		// The author is stored as an index into arrayListOutstring, and author and date are each
		// optional.
		if (author != null)
			fontNameSpec.setAuthorIndex(findOrAddString(arrayListOutstring, author));
		
		if (dateTimeValue != null)
			fontNameSpec.setDate(new DateTimeDecoder(dateTimeValue.getMinute(), dateTimeValue.getHour(), 
			        dateTimeValue.getDay(), dateTimeValue.getMonth(), 
			        NumberConverter.toDttmYear(dateTimeValue.getYear()),
					dateTimeValue.getWeekDay() ));
		
		return fontNameSpec;
	}

	public static byte[] shortToBytes(short word) {
		byte bytes[] = new byte[2];
		
		// Low byte first: 0x1234 becomes 34 12.
		for (int i = 0; i < 2; i++)
			bytes[1-i] = (byte)(word >>> 8 - (i << 3));
		
		return bytes;
	}
	
	// index 0 is reserved for "Unknown"
	public static int findOrAddString(ArrayList<String> stringList, String addStr) {
	    // An addStr equal to the placeholder also gets index 0.
	    if(stringList.size()==0)
	    	stringList.add("Unknown");
	    
	    for (String value : stringList) {
	        if(value.equals(addStr)) 
	        	return stringList.indexOf(value);
	    }
	    
	    stringList.add(addStr);
	    return stringList.indexOf(addStr);
	}
	
	public static int dateToDttm(Date date) {
	    int min = date.getMinutes();
	    int hour = date.getHours();
	    int day = date.getDate();
	    // Date months run 0 to 11, hence +1; getYear counts from 1900 and is passed on as is.
	    int mon = date.getMonth()+1;
	    int year = date.getYear();
	    int weekDay = date.getDay();
	    byte bytes[] = new byte[4];
	    DateTimeDecoder dttm= new DateTimeDecoder(min,hour,day, mon,year,weekDay);
	    dttm.serialize(bytes, 0);
	    return LittleEndianReader.getInt(bytes);
	}
	
    public static ShadingSpec toBorder(BorderSpec borderInfo){
	    ShadingSpec border= new ShadingSpec();
	    if(borderInfo!=null){
	    	// Line width is scaled by 8, so 0.75 becomes 6; color -16777216 is kept, and other
	    	// colors go through ByteUtils.
	    	if(borderInfo.getStyle()==255) {
	    		border.setNone();
	    	}else{
		        border.setLineWidth((int)(borderInfo.getLineWidth()*8));
		        border.setStyle(borderInfo.getStyle());
		        border.setSpacing((int)borderInfo.getSpacing());
		        border.setShadow(borderInfo.isShadow());
		        border.setFrame(borderInfo.isFrame());
		        if(borderInfo.getColor()==-16777216){
		        	border.setColor(-16777216);
		        }else{
		        	border.setColor(ByteUtils.toWordColor(borderInfo.getColor()));
		        }
	    	}
	    }
	    return border;
	}
	
    public static TabArraySpec toBorderCompat(BorderSpec borderInfo){
	    TabArraySpec border= new TabArraySpec();
	    if(borderInfo!=null){
	    	if(borderInfo.getStyle()==255) {
	    		border.setNone();
	    	}else{
		        border.setLineWidth((int)(borderInfo.getLineWidth()*8));
		        border.setSpacing((int)borderInfo.getSpacing());
		        border.setShadow(borderInfo.isShadow());
		        border.setFrame(borderInfo.isFrame());
		        border.setColor(ByteUtils.toColorIndex(borderInfo.getColor()));
	            int kind= borderInfo.getStyle();
		        // Styles 26 and 27 become 18 and 17; other styles pass unchanged.
		        if(kind==26)
		        	kind= 18;
		        else if(kind==27)
		        	kind= 17;
		        
		        border.setStyle(kind);
	    	}
	    }
	    return border;
	}
	
	public static int booleanToInt(boolean b) {
		return b?1:0;
	}
}
