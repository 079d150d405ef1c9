/*
 * Bundles a RandomAccessFile opened read-only on the given file with a header and a part list.
 * Both getters create their value when it is null, so neither ever returns null.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class MhtFile
{
	public RandomAccessFile file;
	private MhtHeader header;
	private ArrayList<MhtPart> parts;
	public String name;
	public String location;
	public long dataLength;

	public MhtFile(File f) throws FileNotFoundException
	{
		file =  new RandomAccessFile(f,"r");
		parts = new ArrayList<>();
	}

	public final MhtHeader getHeader()
	{
		if(header == null)
			header = new MhtHeader();
		return header;
	}

	public final ArrayList<MhtPart> getParts()
	{
		if(parts == null)
			parts = new ArrayList<>();
		return parts;
	}
}
