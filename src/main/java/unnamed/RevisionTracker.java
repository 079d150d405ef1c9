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

  RevisionTracker(TextDocument textDocument)
  {
    Check.assertNotNull("textDocument should not be null !", textDocument);
    this.textDocument = textDocument;
  }

  // Stamps the revision with the current date and time and the current user as author.
  final void stampRevision(RevisionInfo revision)
  {
    Check.assertNotNull("revision should not be null", revision);
    Date now = new Date();
    String userName = TextDocument.getUserName();
    Check.logDebug();
    if (userName != null)
      userName.length();
    Check.logVerbose();
    // Date months count from 0, hence the +1, so getMonth() 2 gives 3. The year counts from 1900,
    // hence the +1900. Seconds are dropped.
    revision.setDate(new DateTimeValue(now.getMinutes(), now.getHours(), now.getDate(), now.getMonth() + 1, now.getYear() + 1900, now.getDay()));
    // Without a user name, the revision keeps its previous author.
    if (userName != null)
      revision.setAuthor(userName);
  }

  // Creates a random revision session id and registers it with the document.
  final int generateRsid()
  {
    // Ids are arbitrary ints and may be negative or repeat. Every call appends to the document's
    // list, duplicates included.
    int rsid = random.nextInt();
    Check.assertNotNull("textDocument should not be null", this.textDocument);
    ArrayList<Integer> rsids = this.textDocument.getRsids();
    Check.assertNotNull("rsids should not be null", rsids);
    rsids.add(Integer.valueOf(rsid));
    return rsid;
  }
}
