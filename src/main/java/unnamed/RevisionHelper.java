package unnamed;

/**
 * Builds property sets that mark text as inserted, deleted or reformatted under revision tracking.
 * Each new or restamped revision gets the current user and time, and each new session id is added
 * to the document's rsid list.
 */
public final class RevisionHelper
extends RevisionTracker
{
  private DocRange document = null;
  private TextDocument textDocument = null;

  public RevisionHelper(DocRange paramDocRange)
  {
    // The superclass call has to come first, so a null range throws here before the assertion
    // below is reached.
    super(paramDocRange.getTextDocument());
    Check.assertNotNull("document should not be null", paramDocRange);
    this.document = paramDocRange;
    this.textDocument = this.document.getTextDocument();
  }

  // Copies the insertion (46/55/50) and deletion (45/54/49) revision properties into a new set.
  public static PropertySet mergeRevisionProps(PropertySet paramPropertySet)
  {
    RevisionInfo localRevisionInfo = (RevisionInfo)paramPropertySet.get(46);
    Boolean localBoolean = (Boolean)paramPropertySet.get(55);
    Integer localInteger = (Integer)paramPropertySet.get(50);
    PropertyBuilder localPropertyBuilder = new PropertyBuilder();
    // A count or flag is copied only when its revision info is present. If neither revision is
    // set, the result is an empty set.
    if (localRevisionInfo != null)
    {
      localPropertyBuilder.putRevision(46, localRevisionInfo);
      if (localInteger != null)
        localPropertyBuilder.put(50, localInteger);
      if (localBoolean != null)
        localPropertyBuilder.put(55, localBoolean);
    }
    localRevisionInfo = (RevisionInfo)paramPropertySet.get(45);
    localBoolean = (Boolean)paramPropertySet.get(54);
    localInteger = (Integer)paramPropertySet.get(49);
    if (localRevisionInfo != null)
    {
      localPropertyBuilder.putRevision(45, localRevisionInfo);
      if (localInteger != null)
        localPropertyBuilder.put(49, localInteger);
      if (localBoolean != null)
        localPropertyBuilder.put(54, localBoolean);
    }
    return localPropertyBuilder.build();
  }

  /**
   * Returns only keys 48, 47 and 51. Other properties of the input are not carried over.
   */
  public final PropertySet createInsertProps(RevisionInfo paramRevisionInfo, PropertySet paramPropertySet, boolean paramBoolean)
  {
    Check.assertNotNull("revision should not be null", paramRevisionInfo);
    PropertyBuilder localPropertyBuilder = new PropertyBuilder();
    try
    {
      // Work on a clone so that stamping never changes the revision held by the caller's set.
      RevisionInfo localRevisionInfo = paramRevisionInfo.cloneRevision();
      if (paramBoolean)
        stampRevision(localRevisionInfo);
      localPropertyBuilder.putRevision(48, localRevisionInfo);
      localPropertyBuilder.put(47, Boolean.valueOf(true));
      Integer localInteger = (Integer)paramPropertySet.get(51);
      Check.logDebug();
      // An rsid already in the set is kept. A new one is generated and registered only when key 51
      // is absent.
      localPropertyBuilder.put(51, localInteger == null ? Integer.valueOf(generateRsid()) : localInteger);
      return localPropertyBuilder.build();
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      new StringBuilder().append("revision clone fail!").append(localCloneNotSupportedException).toString();
      Check.fail();
    }
    // Reached only when cloning fails and Check.fail returns.
    return null;
  }

  /**
   * Same as createInsertProps, but for the format-change keys 237, 238 and 239.
   */
  public final PropertySet createFormatProps(RevisionInfo paramRevisionInfo, PropertySet paramPropertySet, boolean paramBoolean)
  {
    Check.assertNotNull("revision should not be null", paramRevisionInfo);
    Check.assertNotNull("prop should not be null", paramPropertySet);
    PropertyBuilder localPropertyBuilder = new PropertyBuilder();
    try
    {
      RevisionInfo localRevisionInfo = paramRevisionInfo.cloneRevision();
      if (paramBoolean)
        stampRevision(localRevisionInfo);
      localPropertyBuilder.putRevision(237, localRevisionInfo);
      localPropertyBuilder.put(238, Boolean.valueOf(true));
      Integer localInteger = (Integer)paramPropertySet.get(239);
      Check.logDebug();
      localPropertyBuilder.put(239, localInteger == null ? Integer.valueOf(generateRsid()) : localInteger);
      return localPropertyBuilder.build();
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      new StringBuilder().append("revision clone fail!").append(localCloneNotSupportedException).toString();
      Check.fail();
    }
    return null;
  }

  // Returns whether any run between the two positions carries an insertion by the current user.
  public final boolean hasRevisionInRange(int paramInt1, int paramInt2)
  {
    Assertions2.assertState();
    CharRunTable localCharRunContext = this.document.getCharRuns();
    CharRunTable.CharRunIterator localCharRunIterator1 = localCharRunContext.findRun(paramInt1);
    CharRunTable.CharRunIterator localCharRunIterator2 = localCharRunContext.findRun(paramInt2);
    // The run containing the end position is never examined, so two positions in the same run give
    // false. The loop ends only when next() reaches the very instance returned for the end
    // position.
    while (localCharRunIterator1 != localCharRunIterator2)
    {
      if (isOwnRevision(localCharRunIterator1.getProps()))
        return true;
      localCharRunIterator1 = localCharRunIterator1.next();
    }
    return false;
  }

  /**
   * An existing insertion revision is restamped for the current user and keeps its rsid. Otherwise
   * a new kind-3 revision is created with a new rsid. Either way, only the revision keys are
   * returned.
   */
  public final PropertySet applyInsert(PropertySet paramPropertySet)
  {
    Check.assertNotNull("prop should not be null", paramPropertySet);
    this.textDocument.isTrackingRevisions();
    Check.assertCondition();
    RevisionInfo localRevisionInfo = (RevisionInfo)paramPropertySet.get(48);
    PropertyBuilder localPropertyBuilder;
    if (localRevisionInfo != null)
    {
      paramPropertySet = createInsertProps(localRevisionInfo, paramPropertySet, true);
      return paramPropertySet;
    }
    localRevisionInfo = new RevisionInfo(3);
    stampRevision(localRevisionInfo);
    localPropertyBuilder = new PropertyBuilder();
    int i = generateRsid();
    localPropertyBuilder.putRevision(48, localRevisionInfo);
    localPropertyBuilder.setInt(51, i);
    localPropertyBuilder.put(47, Boolean.valueOf(true));
    return localPropertyBuilder.build();
  }

  /**
   * Unlike applyInsert, the result is the union with the input, so the input's other properties
   * survive. Every call adds a new deletion revision and a new rsid.
   */
  public final PropertySet applyDelete(PropertySet paramPropertySet)
  {
    Check.assertNotNull("prop should not be null!", paramPropertySet);
    paramPropertySet.get(45);
    Check.assertCondition();
    this.document.getType();
    Check.assertCondition();
    RevisionInfo localRevisionInfo = new RevisionInfo(1);
    stampRevision(localRevisionInfo);
    PropertyBuilder localPropertyBuilder = new PropertyBuilder();
    int i = generateRsid();
    localPropertyBuilder.putRevision(45, localRevisionInfo);
    localPropertyBuilder.put(54, Boolean.valueOf(true));
    localPropertyBuilder.setInt(49, i);
    PropertySet localPropertySet = localPropertyBuilder.build();
    Check.assertNotNull("deleteProp should not be null!", localPropertySet);
    return PropertySet.union(paramPropertySet, localPropertySet);
  }

  /**
   * Mirrors applyInsert with the format-change keys.
   */
  public final PropertySet applyFormatChange(PropertySet paramPropertySet)
  {
    Check.assertNotNull("prop should not be null", paramPropertySet);
    RevisionInfo localRevisionInfo = (RevisionInfo)paramPropertySet.get(237);
    PropertyBuilder localPropertyBuilder;
    if (localRevisionInfo != null)
    {
      paramPropertySet = createFormatProps(localRevisionInfo, paramPropertySet, true);
      return paramPropertySet;
    }
    if (localRevisionInfo == null)
    {
      localRevisionInfo = new RevisionInfo(3);
      stampRevision(localRevisionInfo);
      localPropertyBuilder = new PropertyBuilder();
      int i = generateRsid();
      localPropertyBuilder.putRevision(237, localRevisionInfo);
      localPropertyBuilder.setInt(239, i);
      localPropertyBuilder.put(238, Boolean.valueOf(true));
      return localPropertyBuilder.build();
    }
    return null;
  }

  /**
   * Keeps every input property and sets the kind-2 revision on keys 46, 55 and 50 with a new rsid.
   */
  public final PropertySet applyInsertToProps(PropertySet paramPropertySet)
  {
    paramPropertySet.get(45);
    Check.assertCondition();
    this.document.getType();
    Check.assertCondition();
    RevisionInfo localRevisionInfo = new RevisionInfo(2);
    stampRevision(localRevisionInfo);
    PropertyBuilder localPropertyBuilder = new PropertyBuilder(paramPropertySet);
    int i = generateRsid();
    localPropertyBuilder.putRevision(46, localRevisionInfo);
    localPropertyBuilder.put(55, Boolean.valueOf(true));
    localPropertyBuilder.setInt(50, i);
    return localPropertyBuilder.build();
  }

  // True when the insertion revision was authored by the current user.
  public final boolean isOwnRevision(PropertySet paramPropertySet)
  {
    RevisionInfo localRevisionInfo = (RevisionInfo)paramPropertySet.get(46);
    if (localRevisionInfo == null)
      return false;
    String str1 = localRevisionInfo.getAuthor();
    TextDocument localTextDocument = this.textDocument;
    String str2 = TextDocument.getUserName();
    // A revision is expected to carry an author, and the current user name is expected to be set.
    Check.assertNotNull(str1);
    Check.assertNotNull(str2);
    return str2.equals(str1);
  }
}
