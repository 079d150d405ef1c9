package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class RevisionTracker
{
  /**
   * One generator is shared by every tracker.
   */
  private static Random random = new Random();
  private TextDocument textDocument = null;

  RevisionTracker(TextDocument paramTextDocument)
  {
    Check.assertNotNull("textDocument should not be null !", paramTextDocument);
    this.textDocument = paramTextDocument;
  }

  // Stamps the revision with the current date and time and the current user as author.
  final void stampRevision(RevisionInfo paramRevisionInfo)
  {
    Check.assertNotNull("revision should not be null", paramRevisionInfo);
    Date localDate = new Date();
    String str = TextDocument.getUserName();
    Check.logDebug();
    if (str != null)
      str.length();
    Check.logVerbose();
    // Date months count from 0, hence the +1, so getMonth() 2 gives 3. The year counts from 1900,
    // hence the +1900. Seconds are dropped.
    paramRevisionInfo.setDate(new DateTimeValue(localDate.getMinutes(), localDate.getHours(), localDate.getDate(), localDate.getMonth() + 1, localDate.getYear() + 1900, localDate.getDay()));
    // Without a user name, the revision keeps its previous author.
    if (str != null)
      paramRevisionInfo.setAuthor(str);
  }

  // Creates a random revision session id and registers it with the document.
  final int generateRsid()
  {
    // Ids are arbitrary ints and may be negative or repeat. Every call appends to the document's
    // list, duplicates included.
    int i = random.nextInt();
    Check.assertNotNull("textDocument should not be null", this.textDocument);
    ArrayList<Integer> localArrayList = this.textDocument.getRsids();
    Check.assertNotNull("rsids should not be null", localArrayList);
    localArrayList.add(Integer.valueOf(i));
    return i;
  }
}
