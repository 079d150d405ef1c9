/*
 * Describes a pending refresh: a document type with two sentinel values, a start and an end
 * position, and a bitmap flag. A type of -2 means nothing was specified and -1 means no position
 * refresh.
 */
package unnamed;

public final class RefreshCpParam
{
  public boolean refreshBmp=false;
  public RefreshCpParam()
  {
	  this.documentType=cDTNotSpecified;
	  this.startCp=0;
	  this.endCp=0;
  }
  public RefreshCpParam(int documentType,int startCp,int endCp)
  {
	  this.documentType=documentType;
	  this.startCp=startCp;
	  this.endCp=endCp;
  }
  public final boolean hasChanged()
  {
	  return this.documentType!=cDTNotSpecified; 
  }
  /**
   * Example: type 0 with 5..5 gives false and with 5..9 gives true; type -1 gives true whatever
   * the positions.
   */
  public final boolean  hasSelection()
  {
	  if (documentType==cDTNoCpRefresh
	  || startCp!=endCp)
	  return true;
	  else
		  return false;
  }
  /**
   * Unlike the no-argument constructor, this also clears refreshBmp, which matters when an
   * instance is reused.
   */
  public final void reset()
  {
	  this.documentType=cDTNotSpecified;
	  refreshBmp=false;
	  this.endCp=0;
	  this.startCp=0;
  }
  @Override 
  final public String toString()
  {
	  StringBuffer result=new StringBuffer( );
	  result.append( "RefreshCPParam{");
	  result.append( "RefreshBmp[" ).append(refreshBmp).append(  "],");
	  result.append( "DocumentType[") .append( documentType ).append( "],");
	  result.append( "StartCp[").append( startCp       ).append( "]," );
	  result.append( "EndCp[")  .append( endCp     ).append( "]"  );
	  result.append( "}");
	  return result.toString();
  }
  public int documentType;

  public int startCp;
  public int endCp;
  private static final int cDTNotSpecified=-2;
  private static final int cDTNoCpRefresh=-1;


}
