/*
 * Reads the message header lines from a LineReader and copies the recognised properties into an
 * MhtHeader. It returns the boundary string that separates the body parts.
 * HeaderParser.parseProperties matches the lines against one case-insensitive pattern and yields
 * typed properties, and each type code selects the header field to fill. Afterwards the reader
 * position is stored as headerEndOffset, so body parsing can start from there.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;
import cn.norvavio.base.log.Log;

public final class MhtHeaderParser
{
	  
	  private static final String TAG = null;
	  
	  public static String parseHeader(LineReader lineReader, MhtHeader mhtHeader) throws IOException
	  {
	    Assertions.assertNotNull("lineReader should not be null!", lineReader);
	    Assertions.assertNotNull("mhtHeader should not be null!", mhtHeader);
	    
	    String boundaryString = null;
	    // Group 1 captures the property name and group 2 the text after the ':' or '=' that
	    // follows it. The optional non-word character lets boundary and type follow a separator
	    // such as ';' or a space.
	    Pattern headerPattern= Pattern.compile("^(From|Subject|Date|MIME-Version|Content-Type|Content-Location|charset|Content-Transfer-Encoding|Content-Class|X-Generator|X-MimeOLE|\\W?boundary|\\W?type)[:=](.+)$", Pattern.CASE_INSENSITIVE);
	    
	    ArrayList<HeaderProperty> headerPropertys = HeaderParser.parseProperties(lineReader, headerPattern);
	    Assertions.assertNotNull("headerPropertys should not be null!", headerPropertys);
	    int num = headerPropertys.size();
	    for (int i=0; i<num; i++)
	    {
	      HeaderProperty headerProperty = headerPropertys.get(i);
	      int type = headerProperty.type;
	      String value = headerProperty.mValue;
	      // Type codes come from HeaderParser. Unlisted codes are only logged, so an unexpected
	      // header line does not stop the parse.
	      switch(type)
	      {
	      case 0: mhtHeader.from = value; break;
	      case 1: mhtHeader.subject = value; break;
	      case 2: mhtHeader.date = value; break;
	      case 3: mhtHeader.mimeVersion = value; break;
	      case 4: 
	        Assertions.assertNotNull("mhtHeader should not be null!", mhtHeader);
	        Assertions.assertNotNull("value should not be null!", value);
	        if(!value.contains(";"))
	        {
	          mhtHeader.contentType = Decoder.cleanValue(value);
	        }
	        // Parameters after each ';' are matched one at a time with the same pattern, and only
	        // a type-9 property becomes the boundary. For example, 'multipart/related;
	        // boundary="x"' takes its contentType from 'multipart/related' and checks '
	        // boundary="x"' as a parameter.
	        String[] splitten = value.split(";");
	        // a content type resets the boundary unless it names one itself
	        boundaryString = null;
	        if (splitten.length > 0)
	        {
	          mhtHeader.contentType = Decoder.cleanValue(splitten[0]);
	          int cLength = splitten.length;
	          for(int p = 1; p < cLength; p++)
	          {
	            HeaderProperty hp = HeaderParser.parseProperty(splitten[p], headerPattern);
	            if(hp != null)
	            {
	              int t = hp.type;
	              String v = hp.mValue;
	              if(9 == t)
	              {
	                mhtHeader.boundary = v;
	                boundaryString = v;
	              }
	            }
	          }
	        }
	        
	        break;
	      case 5: mhtHeader.contentClass = value; break;
	      // charset is cleaned the same way as the content type. The other text fields keep their
	      // raw value.
	      case 6: mhtHeader.charset = Decoder.cleanValue(value); break;
	      case 7: mhtHeader.contentLocation = value; break;
	      case 8: mhtHeader.generator = value; break;
	      case 9:
	        // A standalone boundary property fills the same field as a Content-Type parameter.
	        // Whichever of the two comes last decides what the method returns.
	        mhtHeader.boundary = value;
	        boundaryString = value;
	        break;
	        
	      default:
	        Log.info(TAG, "Unable property" + type);
	      }
	    }
	    
	    // Taken only after every property has been applied, so it marks the point where
	    // parseProperties stopped reading.
	    mhtHeader.headerEndOffset = lineReader.getFilePointer();
	    return boundaryString;
	  }
	}
