/*
 * Builds property sets that mark text with tracked revisions. applyInsert, applyDelete,
 * applyFormatChange and applyInsertToProps each pair a RevisionInfo with a true flag and a session
 * id under their own key group. The ids come from the inherited generateRsid, which also adds them
 * to the document's list, and the inherited stampRevision sets the date and author. An existing
 * revision is cloned, not shared. isOwnRevision and hasRevisionInRange compare the author under 46
 * with the current user name.
 */
package unnamed;

public final class RevisionHelper
extends RevisionTracker
{
  private DocRange document = null;
  private TextDocument textDocument = null;

  public RevisionHelper(DocRange document)
  {
    super(document.getTextDocument());
    Check.assertNotNull("document should not be null", document);
    this.document = document;
    this.textDocument = this.document.getTextDocument();
  }

  // Copies the insertion (46/55/50) and deletion (45/54/49) revision properties into a new set.
  public static PropertySet mergeRevisionProps(PropertySet props)
  {
    RevisionInfo revision = (RevisionInfo)props.get(46);
    Boolean flag = (Boolean)props.get(55);
    Integer rsid = (Integer)props.get(50);
    PropertyBuilder builder = new PropertyBuilder();
    // A group is copied only when its revision is present; e.g. props holding 55 and 50 but no 46
    // add nothing, while 46 alone yields a set holding only 46.
    if (revision != null)
    {
      builder.putRevision(46, revision);
      if (rsid != null)
        builder.put(50, rsid);
      if (flag != null)
        builder.put(55, flag);
    }
    revision = (RevisionInfo)props.get(45);
    flag = (Boolean)props.get(54);
    rsid = (Integer)props.get(49);
    if (revision != null)
    {
      builder.putRevision(45, revision);
      if (rsid != null)
        builder.put(49, rsid);
      if (flag != null)
        builder.put(54, flag);
    }
    return builder.build();
  }

  public final PropertySet createInsertProps(RevisionInfo revision, PropertySet props, boolean stamp)
  {
    Check.assertNotNull("revision should not be null", revision);
    PropertyBuilder builder = new PropertyBuilder();
    try
    {
      // The caller's revision is cloned, so stamping changes only the copy; when stamp is set, the
      // copy gets the current date and, if a user name exists, that author.
      RevisionInfo copy = revision.cloneRevision();
      if (stamp)
        stampRevision(copy);
      builder.putRevision(48, copy);
      builder.put(47, Boolean.valueOf(true));
      Integer rsid = (Integer)props.get(51);
      Check.logDebug();
      // An existing id under 51 is reused; otherwise a new one is generated and registered with
      // the document.
      builder.put(51, rsid == null ? Integer.valueOf(generateRsid()) : rsid);
      return builder.build();
    }
    catch (CloneNotSupportedException e)
    {
      new StringBuilder().append("revision clone fail!").append(e).toString();
      // On a clone failure the method returns null once Check.fail returns.
      Check.fail();
    }
    return null;
  }

  public final PropertySet createFormatProps(RevisionInfo revision, PropertySet props, boolean stamp)
  {
    Check.assertNotNull("revision should not be null", revision);
    Check.assertNotNull("prop should not be null", props);
    PropertyBuilder builder = new PropertyBuilder();
    try
    {
      RevisionInfo copy = revision.cloneRevision();
      if (stamp)
        stampRevision(copy);
      // Same steps as createInsertProps, on the keys 237, 238 and 239.
      builder.putRevision(237, copy);
      builder.put(238, Boolean.valueOf(true));
      Integer rsid = (Integer)props.get(239);
      Check.logDebug();
      builder.put(239, rsid == null ? Integer.valueOf(generateRsid()) : rsid);
      return builder.build();
    }
    catch (CloneNotSupportedException e)
    {
      new StringBuilder().append("revision clone fail!").append(e).toString();
      Check.fail();
    }
    return null;
  }

  // Returns whether any run between the two positions carries an insertion by the current user.
  public final boolean hasRevisionInRange(int start, int end)
  {
    Assertions.assertState();
    CharRunTable runs = this.document.getCharRuns();
    // The walk starts at the run holding start and stops at the iterator findRun returned for end,
    // so that run is not examined; when both positions share a run, the result is false.
    CharRunTable.CharRunIterator run = runs.findRun(start);
    CharRunTable.CharRunIterator endRun = runs.findRun(end);
    while (run != endRun)
    {
      if (isOwnRevision(run.getProps()))
        return true;
      run = run.next();
    }
    return false;
  }

  public final PropertySet applyInsert(PropertySet props)
  {
    Check.assertNotNull("prop should not be null", props);
    this.textDocument.isTrackingRevisions();
    Check.assertCondition();
    RevisionInfo revision = (RevisionInfo)props.get(48);
    PropertyBuilder builder;
    // A revision already under 48 is re-cloned and restamped, keeping any id under 51; otherwise a
    // new RevisionInfo(3) gets a new id. Either way the result holds only these keys, not the rest
    // of props.
    if (revision != null)
    {
      props = createInsertProps(revision, props, true);
      return props;
    }
    revision = new RevisionInfo(3);
    stampRevision(revision);
    builder = new PropertyBuilder();
    int rsid = generateRsid();
    builder.putRevision(48, revision);
    builder.setInt(51, rsid);
    builder.put(47, Boolean.valueOf(true));
    return builder.build();
  }

  public final PropertySet applyDelete(PropertySet props)
  {
    Check.assertNotNull("prop should not be null!", props);
    props.get(45);
    Check.assertCondition();
    this.document.getType();
    Check.assertCondition();
    // Keys 45, 54 and 49 are built in a separate set and joined to the input with
    // PropertySet.union, so, unlike applyInsert, the input is passed on.
    RevisionInfo revision = new RevisionInfo(1);
    stampRevision(revision);
    PropertyBuilder builder = new PropertyBuilder();
    int rsid = generateRsid();
    builder.putRevision(45, revision);
    builder.put(54, Boolean.valueOf(true));
    builder.setInt(49, rsid);
    PropertySet deleteProps = builder.build();
    Check.assertNotNull("deleteProp should not be null!", deleteProps);
    return PropertySet.union(props, deleteProps);
  }

  public final PropertySet applyFormatChange(PropertySet props)
  {
    Check.assertNotNull("prop should not be null", props);
    RevisionInfo revision = (RevisionInfo)props.get(237);
    PropertyBuilder builder;
    // Same flow as applyInsert, on the keys 237, 239 and 238.
    if (revision != null)
    {
      props = createFormatProps(revision, props, true);
      return props;
    }
    if (revision == null)
    {
      revision = new RevisionInfo(3);
      stampRevision(revision);
      builder = new PropertyBuilder();
      int rsid = generateRsid();
      builder.putRevision(237, revision);
      builder.setInt(239, rsid);
      builder.put(238, Boolean.valueOf(true));
      return builder.build();
    }
    return null;
  }

  public final PropertySet applyInsertToProps(PropertySet props)
  {
    props.get(45);
    Check.assertCondition();
    this.document.getType();
    Check.assertCondition();
    RevisionInfo revision = new RevisionInfo(2);
    stampRevision(revision);
    // Starts from a copy of every input property and adds 46, 55 and 50 with a RevisionInfo(2);
    // this is the group that isOwnRevision reads.
    PropertyBuilder builder = new PropertyBuilder(props);
    int rsid = generateRsid();
    builder.putRevision(46, revision);
    builder.put(55, Boolean.valueOf(true));
    builder.setInt(50, rsid);
    return builder.build();
  }

  // True when the insertion revision was authored by the current user.
  public final boolean isOwnRevision(PropertySet props)
  {
    // With no revision under 46 the result is false; otherwise it is a case-sensitive equals
    // between the user name and the author.
    RevisionInfo revision = (RevisionInfo)props.get(46);
    if (revision == null)
      return false;
    String author = revision.getAuthor();
    String userName = TextDocument.getUserName();
    Check.assertNotNull(author);
    Check.assertNotNull(userName);
    return userName.equals(author);
  }
}
