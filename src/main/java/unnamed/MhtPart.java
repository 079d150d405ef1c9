/*
 * Plain record for one MIME part: its header-derived fields plus the reader offsets of its header
 * and its data.
 */
package unnamed;

public final class MhtPart 
{
	public String contentType;
	public String fileName;
	public String charset;
	public String contentLocation;
	public String baseName;
	public String fullName;
	public String transferEncoding;
	public long headerOffset;
	public long dataOffset;
	String   contentId;
	int mId;

	@Override
	public final String toString()
	{
		// Only non-null string fields are listed, each with a leading space, and id and both
		// offsets are always appended. For example, a part with only contentType 'text/html' gives
		// ' contentType: text/html id: 0 headerOffset: 0 dataOffset: 0'.
		String info = "";
		if(contentType != null)
		{
			info += " contentType: " + contentType;
		}
		if(charset != null)
		{
			info += " Charset: " + charset;
		}
		if(transferEncoding != null)
		{
			info += " ContentTransferEncoding: " + transferEncoding;
		}
		if(contentLocation != null)
		{
			info += " ContentLocation: " + contentLocation;
		}
		if(contentId != null)
		{
			info += " ContentId: " + contentId;
		}
		if(baseName != null)
		{
			info += " _rel_filebase: " + baseName;
		}
		if(fileName != null)
		{
			info += " _rel_filename: " + fileName;
		}
		if(fullName != null)
		{
			info += " _rel_fullname: " + fullName;
		}
		info += " id: " + mId;
		info += " headerOffset: " + headerOffset;
		info += " dataOffset: " + dataOffset;
		return info;
	}
}
