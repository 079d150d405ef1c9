/*
 * Holds a change set, an integer layout mode and a page container; isValid is true only when the
 * change set is not empty.
 */
package unnamed;

public final class DocumentLayout{
                          public ChangeSet changes=new ChangeSet();

                           /**
                            * Exact match against layoutMode, which starts at 0 until a caller
                            * assigns it.
                            */
                           public final boolean hasLayoutMode(int mode)
                             { 
                             return layoutMode==mode;
                             }

                               public final boolean isValid()
                                { 
                                  return !changes.isEmpty(); 
                                }

                                 public int layoutMode=0;

                                 /** The laid-out pages. */
                                 private final RowInfo2 pages = new RowInfo2();

                                 public final RowInfo2 getPages()
                                  {
                                  return pages;
                                  }



}
