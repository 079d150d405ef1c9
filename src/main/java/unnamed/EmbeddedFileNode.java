/*
 * Element for an embedded file that writeTo streams to an output, either from an attached
 * DocumentPackage or from a path on disk.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmbeddedFileNode extends OfficeElement
{
	public EmbeddedFileNode(String tag, NodeCursor writer)
	{
		super(writer);
	}

	public EmbeddedFileNode(String tag, NodeCursor writer, ElementType type)
	{
		super(writer, type);
	}

	public final DocumentPackage getFileData()
	{
		return fileData;
	}

	public final void setFileData(DocumentPackage fileData)
	{
		this.fileData = fileData;
	}

	/**
	 * Prefers the package when it has a path; otherwise copies the file at filePath in 4096-byte
	 * chunks. With neither source nothing is written. Errors are printed, not thrown, the input
	 * stream is closed, and os stays open for the caller.
	 */
	public final void writeTo(OutputStream os)
	{
		if(fileData != null && fileData.getPath() != null)
		{
			fileData.save(os);
		}
		else if(filePath != null)
		{
			InputStream fis = null;
			try
			{
				fis = new FileInputStream(filePath);
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			if(fis != null)
			{
				byte buf[] = new byte[4096];
				int c;
				try
				{
					while((c = fis.read(buf)) != -1)
						os.write(buf, 0, c);
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						fis.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	private DocumentPackage fileData;
	private String filePath = null;

}
