/*
 * Checks AutoNumberFormatter's labels: 3 becomes 3., 4 becomes (iv), 14 becomes XIV), 28 becomes
 * BB. because 27 starts the doubled letters with AA, and 3 in the circled scheme becomes a single
 * circled-digit character.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** List labels of auto-numbered paragraphs, as the slide painter draws them. */
public class PresentationNumberingTest {
	private static String label(int n, AutoNumberScheme scheme) {
		StringBuffer b = new StringBuffer();
		AutoNumberFormatter.formatNumber(n, scheme, b);
		return b.toString();
	}

	@Test
	public void schemesWriteTheirNumbersAndPunctuation() {
		assertEquals("3.", label(3, AutoNumberScheme.arabicPeriod));
		assertEquals("(iv)", label(4, AutoNumberScheme.romanLcParenBoth));
		assertEquals("XIV)", label(14, AutoNumberScheme.romanUcParenR));
		assertEquals("BB.", label(28, AutoNumberScheme.alphaUcPeriod));
		assertEquals("\u2462", label(3, AutoNumberScheme.circleNumDbPlain));
	}
}
