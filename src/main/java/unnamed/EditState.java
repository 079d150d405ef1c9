/*
 * Captures the parameters of one edit: a text range, an undo flag, a repeat count, a selection
 * kind, a change tracker and start and end positions. The constructors chain into two bases, one
 * taking an explicit tracker and one copying count, kind, tracker and both positions from a
 * SelectionState. Without a selection the defaults stay: count 1, kind null, tracker null and
 * positions -1. isValid only checks that a range was set.
 */
package unnamed;

public final class EditState {


   	  public 		boolean undoable=false;   	

      public int 		count		          =1;  
      public SelectionState.SelectionKind	kind		  =null;
      public ChangeTracker 	tracker; 
      public int 		startPos	  =-1;
      private int 		endPos		  =-1;
      public TextRange          range;
	  public ChangeSet insertedRanges;
	  public ChangeSet deletedRanges 	;

	   /**
	    * The null resolves to the SelectionState overload, because null cannot fill the boolean
	    * slot of the tracker overload.
	    */
	   public EditState(TextRange intialRange, boolean undoable) 
	                                 {
	                                 this( intialRange, null, undoable);
	                                
	                                 }
	   /**
	    * Leaves count, kind and positions at their defaults; a null range keeps range null, which
	    * makes isValid false.
	    */
	   public                       EditState (TextRange        intialRange  ,     boolean          undoable, ChangeTracker chage)
	                                 { 
	                                this.undoable=undoable;
	                                this.tracker =chage;
	                                if (intialRange!=null)
	                                this.range=intialRange;
	                                }  

	   public                      EditState ( TextRange          intialRange    ,   SelectionState          selection)
	                                 {
	                                this(  intialRange, selection, false );

	                                 }
	   /**
	    * When both ranges are given, fromRange is grown with toRange through extend; when only
	    * toRange is given, it becomes the range.
	    */
	   public                     EditState (  TextRange           fromRange    , TextRange            toRange    ,   SelectionState          selection     )
	                                                                 {
	                                                                this( fromRange, selection);
	                                                                if(toRange!=null)
	                                                                 {
	                                                                	 if (range!=null)
	                                   range.extend(toRange);
	                                                                     else
	                                                                    	 range=toRange;
	                                                                 }
	                                                                 }
	   /**
	    * Copies the selection's fields one by one; the range argument is used as given and is not
	    * derived from the selection's positions.
	    */
	   public EditState(TextRange intialRange, SelectionState selection, boolean undoable) 
	                                 {

	                                this.undoable=undoable;
	                                if (selection!=null)
	                                  {
	                            		 this.count	=selection. count; 
	                            		 this.kind	=selection. kind;
	                            		 tracker	=selection. tracker;                                                            
	                            		 startPos   =selection.getStartPos();                                         
	                            		 endPos   	=selection.getEndPos();
	                                  }
	                                if (intialRange!=null)
	                                 this.range=intialRange;
	                                }  

	   public final boolean isValid()
	                                 {
	                                 return range!=null;
	                                 }

}
