/*
 * Splits an MHT body into parts by scanning lines for the current boundary. It fills an MhtPart
 * for each part and streams the part's data to a file under baseDir. parseParts drives a small
 * state machine. parseLine spots boundary and end-boundary lines, readPartProperties consumes each
 * part's header through applyHeaderProperty and opens its output, and later lines go through
 * MhtPartWriter with the chosen transfer decoding. A stack tracks nested boundaries, and
 * updateBoundaries rebuilds the cached boundary strings whenever the stack changes. With saveAll
 * off, no part is written before the first text/html part, and parsing returns at the next
 * boundary after it.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Pattern;
import cn.norvavio.base.log.Log;

public final class MhtParser
{

	/**
	 * Set when parseParts returns early at the first boundary after the HTML part.
	 */
	public boolean stopAfterHtml;
	public boolean htmlFound;
	/**
	 * Holds the part-list size at the moment the first text/html header was read, which is that
	 * part's list index plus one. It stays -1 until then.
	 */
	public int htmlPartIndex = -1;
	private Pattern headerPattern;
	private String baseDir;
	/**
	 * The innermost boundary is on top. Each boundary property pushes a value and each
	 * end-boundary line pops one.
	 */
	private Stack<String> boundaryStack;
	private String rootBoundary;
	/**
	 * Lengths are cached so parseLine can reject most lines by length before comparing strings.
	 */
	private int boundaryLineLength;
	private int endBoundaryLength;
	private String boundaryLine;
	private String partNamePrefix;
	private String endBoundaryLine;
	private static final String TAG = null;
	/**
	 * Each line break counts as two characters when stepping back from the reader position to the
	 * start of a boundary line.
	 */
	private static final int lineBreakLength = 2;
	private boolean saveAll;
	/**
	 * 0 means plain, 1 base64 and 2 quoted-printable. It is chosen per part in openPartStream and
	 * passed to MhtUtil.writeLine for every data line.
	 */
	private int encodingType;

	public MhtParser(String rootBoundary, String partNamePrefix, String baseDir, boolean saveAllParts)
	{
	
	  this.partNamePrefix = partNamePrefix;
	
		headerPattern = Pattern.compile("^(Content-Type|Content-Transfer-Encoding|Content-Location|Content-ID|\\W?charset|\\W?boundary)[:=](.+)$", Pattern.CASE_INSENSITIVE);
		this.baseDir = baseDir;
		boundaryStack = new Stack<>();
		this.saveAll = saveAllParts;
		// Without a root boundary the stack stays empty, and parseLine falls back to treating end
		// of file as the part's end.
		if(rootBoundary != null)
		{
			this.rootBoundary = rootBoundary;
			boundaryStack.add(rootBoundary);
			updateBoundaries();
		}
	}

	private FileOutputStream openPartStream(MhtPart part)
	{
		FileOutputStream fos = null;

		// Returns null until an HTML part has been seen, unless every part is to be saved. In that
		// case the caller writes no data for the part.
		if(htmlFound || saveAll)
		{
			if(part.transferEncoding != null)
			{
				if(part.transferEncoding.equalsIgnoreCase("base64"))
					encodingType = 1;
				else if(part.transferEncoding.equalsIgnoreCase("quoted-printable"))
					encodingType = 2;
				else
					encodingType = 0;
			}
			else
			{
				encodingType = 0;
			}
			
			// The part is registered with the shared cache whenever it qualifies for saving, even
			// if no stream ends up being opened.
			MhtCache.getInstance().addPart(part);
			
			File file = FileNamer.getPartFile(part, baseDir);
			if(file != null)
			{
				try
				{
					// A path that resolves outside baseDir is logged and skipped, so null is
					// returned.
					if(isInsideBaseDir(file))
					{
						fos = new FileOutputStream(file);
					}
					else
					{
						Log.info(TAG, "Part location outside of base directory: " + file.getPath());
					}
				}
				catch(IOException e)
				{
					// An open failure is logged and handled like a skipped part, so null is
					// returned.
					Log.error(TAG, "IOException!", e);
				}
			}
		}
		return fos;
	}

	private boolean isInsideBaseDir(File file) throws IOException
	{
		// Both paths are canonicalised, so '..' segments and symbolic links are resolved before
		// comparing. A null or empty baseDir means the working directory.
		String base = new File(baseDir == null || baseDir.isEmpty() ? "." : baseDir).getCanonicalPath();
		// The trailing separator keeps a sibling such as '/data/out2' from matching the base
		// '/data/out'.
		if(!base.endsWith(File.separator))
		{
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private void applyHeaderProperty(MhtPart part, HeaderProperty headerProperty)
	{
		if(headerProperty == null)
			return;

		int type = headerProperty.type;
		String value = headerProperty.mValue;

		// Code 9 pushes a nested boundary and 11 rebuilds the location via updateFileName. Codes
		// 4, 6, 7 and 10 fill part fields, and any other code is only logged.
		switch(type)
		{
			case 7:
				part.contentLocation = Decoder.cleanValue(value);
				break;

			case 10:
				part.charset = value;
				break;

			case 9:
				// After the push, parseLine looks for the nested boundary until its end line pops
				// it again.
				boundaryStack.add(value);
				updateBoundaries();
				break;

			case 6:
				part.transferEncoding = Decoder.cleanValue(value);
				break;

			case 11:
				updateFileName(part, value);
				break;

			case 4:
				if(!value.contains(";"))
				{
					part.contentType = Decoder.cleanValue(value);
				}
				// Parameters after each ';' are matched one at a time, and only one of type 10
				// sets the charset. A boundary parameter inside the Content-Type value is not
				// pushed here.
				String[] splitten = value.split(";");
				if(splitten.length > 0)
				{
					part.contentType = Decoder.cleanValue(splitten[0]);
					int num = splitten.length;
					for(int i = 1; i < num; i++)
					{
						HeaderProperty hp = HeaderParser.parseProperty(splitten[i], headerPattern);
						if(hp != null)
						{
							int t = hp.type;
							String v = hp.mValue;
							if(10 == t)
							{
								part.charset = v;
							}
						}
					}
				}
				break;
			default:
				Log.info(TAG, "Unable property" + type);
				break;
		}
	}

	private void updateBoundaries()
	{
		// The top of the stack wins and the root boundary is the fallback. With neither, the lines
		// fall back to '--' and '----'.
		if(!boundaryStack.isEmpty())
		{
			boundaryLine = "--" + boundaryStack.peek();
			endBoundaryLine = "--" + boundaryStack.peek() + "--";
		}
		else if(rootBoundary != null)
		{
			boundaryLine = "--" + rootBoundary;
			endBoundaryLine = "--" + rootBoundary + "--";
		}
		else
		{
			boundaryLine = "--";
			endBoundaryLine = "----";
		}
		// These lengths feed the pre-check in parseLine and the offset arithmetic in parseParts.
		boundaryLineLength = boundaryLine.length();
		endBoundaryLength = endBoundaryLine.length();
	}

	private void updateFileName(MhtPart mhtPart, String value)
	{
		Assertions.assertNotNull("mhtPart should not be null!", mhtPart);

		// Rebuilds contentLocation from three pieces joined in order: the decoded base directory
		// of the current location plus '/', the bare content id, and MhtUtil.getExtension(part).
		// Nothing changes when the location, the value or the base directory is missing.
		String baseURL = mhtPart.contentLocation;
		if(baseURL == null)
		{
			return;
		}
		if(value == null)
		{
			return;
		}

		String baseDirectory = MhtUtil.getBaseDirectory(baseURL);
		if(baseDirectory == null)
		{
			return;
		}

		String baseString = Decoder.decodePath(baseDirectory) + "/";
		value = Decoder.cleanValue(value);
		if(value != null)
		{
			// strip the angle brackets around the content id
			int length = value.length();
			// Requiring length > 2 leaves a bare '<>' as it is. For example, '<img1>' becomes
			// 'img1'.
			if(length > 2 && value.charAt(0) == '<' && value.charAt(length - 1) == '>')
			{
				value = value.substring(1, length - 1);
			}
		}
		mhtPart.contentLocation = baseString + value + MhtUtil.getExtension(mhtPart);
	}

	public final void parseParts(LineReader lineReader, ArrayList<MhtPart> mhtParts)
	{
		Assertions.assertNotNull("lineReader should not be null!", lineReader);
		Assertions.assertNotNull("mhtParts should not be null!", mhtParts);

		// local live cycle object
		MhtPartWriter partWriter = null;
		String line = null;
		// Status values are 0 idle, 1 boundary seen, 16 part header next, 4 first data line, 8
		// further data lines, and 32 end boundary or end of file.
		int status = 0;
		MhtPart mhtPart = null;
		long partOffset = 0;
		try
		{
			// Initialize
			final long filelength = lineReader.length();
			while((line = lineReader.readLine()) != null)
			{
				// After an end boundary, the loop stops once no enclosing boundary remains, so
				// text after the outermost end line is ignored.
				if(32 == status)
				{
					if(boundaryStack.isEmpty())
					{
						break;
					}
				}

				// parseLine only changes status on a boundary match or at end of file. Otherwise
				// it hands back the status it was given.
				status = parseLine(line, lineReader, status, filelength);
				// parse able line
				switch(status)
				{
					case 1:
					case 32:
						Assertions.assertNotNull("mhtParts should not be null!", mhtParts);
						// The reader is already past the boundary line, so subtracting the line's
						// length and one line break gives its start. For example, pointer 120 with
						// '--abc' (length 5) gives 113.
						partOffset = lineReader.getFilePointer() - boundaryLineLength - lineBreakLength;
						// A previous part whose dataOffset is still 0, such as the one made at an
						// end boundary, takes this boundary's offset.
						if(mhtPart != null && 0L == mhtPart.dataOffset)
						{
							mhtPart.dataOffset = partOffset;
						}
						// Create new part;
						mhtPart = new MhtPart();
						// Add to parts;
						mhtParts.add(mhtPart);
						// prepare part parser; reset
						int partId = mhtParts.size();
						// A fresh part has no location yet, so it is named by prefix and
						// zero-based index, e.g. 'prefix_2' plus an extension for the third part.
						// Header properties may replace this name later.
						if(mhtPart.contentLocation == null)
						{
							String ext = MhtUtil.getExtension(mhtPart);
							mhtPart.contentLocation = partNamePrefix + "_" + (partId - 1) + ext;
						}

						mhtPart.headerOffset = partOffset;
						// At an end boundary the new part starts one more line break earlier, and
						// its dataOffset is cleared so the next boundary can fill it.
						if(32 == status)
						{
							mhtPart.headerOffset -= lineBreakLength;
							mhtPart.dataOffset = 0L;
						}

						// When only the HTML is wanted, the first boundary after the HTML part
						// ends parsing with the flag set. The finally block still closes the open
						// writer.
						if(htmlFound && !saveAll)
						{
							stopAfterHtml = true;
							return;
						}
						// A boundary moves on to reading the part header. An end boundary goes
						// idle if an outer boundary is still open; otherwise status stays 32, so
						// the loop stops on the next line.
						if(32 != status)
						{
							status = 16;
						}
						else if(!boundaryStack.isEmpty())
						{
							status = 0;
						}
						break;
					case 16:
						// readPartProperties also reads the following header lines from the same
						// reader before it returns.
						partWriter = readPartProperties(lineReader, mhtParts, line, mhtPart, partWriter);
						status = 4;
						break;
					case 4:
						if(mhtPart == null)
						{
							break;
						}
						status = 8;
						if(partWriter != null)
						{
							MhtUtil.writeLine(partWriter, line, encodingType);
						}
						break;
					case 8:
						if(partWriter != null)
						{
							MhtUtil.writeLine(partWriter, line, encodingType);
						}
						break;
					default:
						status = 0;
				}
			}
		}
		catch(IOException ioEx)
		{
			Log.error(TAG, "IOExeception", ioEx);
		}
		finally
		{
			if(htmlFound || saveAll)
			{
				// close last writer;
				if(partWriter != null)
				{
					partWriter.close();
				}
			}
		}
	}

	private int parseLine(String line, LineReader lineReader, int status, long fileSize) throws IOException
{
	Assertions.assertNotNull("lineReader should not be null!", lineReader);
	Assertions.assertNotNull("line should not be null!", line);

	// With a root boundary, only an exact match of the current boundary or end line changes
	// status. An end line also pops the stack, so the enclosing boundary applies again.
	if(rootBoundary != null)
	{
		int lineLength = line.length();
		if(lineLength == boundaryLineLength && line.equals(boundaryLine))
		{
			status = 1;
		}
		else if(lineLength == endBoundaryLength && line.equals(endBoundaryLine))
		{
			status = 32;
			boundaryStack.pop();
			updateBoundaries();
		}
	}
	else
	{
		// for some MHT files that have no boundaries
		if(lineReader.getFilePointer() == fileSize)
		{
			// Reaching end of file is reported the same way as an end boundary.
			status = 32;
		}
	}
	return status;
}

private MhtPartWriter readPartProperties(LineReader lineReader, ArrayList<MhtPart> mhtParts,
		String line, MhtPart mhtPart, MhtPartWriter partWriter) throws IOException
{

	Assertions.assertNotNull("line should not be null!", line);
	Assertions.assertNotNull("lineReader should not be null!", lineReader);
	Assertions.assertNotNull("mhtPart should not be null!", mhtPart);

	
	// The line that triggered this state is itself a header line, so it is parsed before the
	// following ones are read.
	HeaderProperty headerProperty = HeaderParser.parseProperty(line, headerPattern);
	ArrayList<HeaderProperty> headerPropertys = HeaderParser.parseProperties(lineReader, headerPattern);
	if(headerProperty != null)
	{
		applyHeaderProperty(mhtPart, headerProperty);
	}

	try {
		// Data starts at the reader position once the remaining header lines have been consumed.
		mhtPart.dataOffset = lineReader.getFilePointer();
	} catch (IOException e) {
		Log.error(TAG, "IOException!", e);
	}

	// apply the properties
	Assertions.assertNotNull("headerPropertys should not be null!", headerPropertys);
	int num = headerPropertys.size();
	for(int i = 0; i < num; i++)
	{
		// apply the property to mhtPart
		applyHeaderProperty(mhtPart, headerPropertys.get(i));
	}

	int partId = mhtParts.size();
	String contentType = mhtPart.contentType;
	// Only the first text/html part is marked. partId is the list size, which already counts this
	// part.
	if(!htmlFound && contentType != null && contentType.equalsIgnoreCase("text/html"))
	{
		htmlFound = true;
		htmlPartIndex = partId;
	}
	// open new writer for part data
	FileOutputStream nextFileOutputStream = openPartStream(mhtPart);
	if(nextFileOutputStream != null)
	{
		// close current writer
		if(partWriter != null)
		{
			partWriter.close();
		}
		// create new writer
		partWriter = new MhtPartWriter(nextFileOutputStream);
	}
	else if(partWriter != null)
	{
		partWriter.close();
		partWriter = null;
	}
	return partWriter;
}
}
