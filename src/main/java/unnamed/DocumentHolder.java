/*
 * Wraps a document range and keeps its text buffer. setDocument(null) clears the range but leaves
 * the previous layout in place. Every getter except getCurrentDocument and getDocumentAlias
 * dereferences the range, so a non-null range must be set first.
 */
package unnamed;

public class DocumentHolder
{
  protected TextBuffer layout;
  protected DocRange document;

  public final void setDocument(DocRange document)
  {
    this.document = document;
    if (document != null)
      this.layout = document.getTextBuffer();
  }

  public final DocRange getDocumentModel()
  {
    return this.document.getDocumentModel();
  }

  public final TextDocument getTextDocument()
  {
    return this.document.getTextDocument();
  }

  public final DocRange getCurrentDocument()
  {
    return this.document;
  }

  public final DocRange getDocumentAlias()
  {
    return this.document;
  }

  public final int getDocumentType()
  {
    return this.document.getType();
  }

  public final int getDocumentLength()
  {
    return this.document.getLength();
  }
}
