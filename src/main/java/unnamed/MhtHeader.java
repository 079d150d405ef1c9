/*
 * Plain holder for the message's top-level header values, plus the reader position where header
 * parsing stopped.
 */
package unnamed;

public final class MhtHeader
{
	public String date;
	public String mimeVersion;
	public String contentType;
	public String charset;
	public String from;
	public String subject;
	public String generator;
	public String boundary;
	public String contentLocation;
	public String contentClass;
	public long headerEndOffset;
}
