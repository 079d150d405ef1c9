/*
 * Reads, checks and writes the p:modifyVerifier element of a .pptx presentation part. find locates
 * the element with a cursor that callers must dispose. verify rehashes a password with the stored
 * algorithm, salt and spin count and compares the bytes. set removes any old verifier and writes a
 * new SHA-512 one with a random 16-byte salt.
 */
package unnamed;

import org.apache.poi.poifs.crypt.CryptoFunctions;
import org.apache.poi.poifs.crypt.HashAlgorithm;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.xml.namespace.QName;

/**
 * The edit (modify) password of a .pptx: the p:modifyVerifier element of presentation.xml, a salted
 * and spun hash of the password.
 */
final class EditPassword {
	private static final String NS_P = "http://schemas.openxmlformats.org/presentationml/2006/main";
	private static final QName VERIFIER = new QName(NS_P, "modifyVerifier");
	private static final QName EXT_LST = new QName(NS_P, "extLst");
	/**
	 * Hash iterations written for new verifiers; verify uses whatever spin count the file stores.
	 */
	private static final int SPIN = 100000;

	private EditPassword() {
	}

	static boolean isSet(XMLSlideShow show) {
		XmlCursor c = find(show);
		boolean set = c != null;
		if (c != null) {
			c.dispose();
		}
		return set;
	}

	static boolean verify(XMLSlideShow show, String password) {
		XmlCursor c = find(show);
		if (c == null) {
			// With no verifier there is no edit password, so any password passes.
			return true;
		}
		try {
			String algorithm = c.getAttributeText(new QName("algorithmName"));
			String hash = c.getAttributeText(new QName("hashValue"));
			String salt = c.getAttributeText(new QName("saltValue"));
			String spin = c.getAttributeText(new QName("spinValue"));
			if (algorithm == null || hash == null || salt == null || spin == null) {
				// A verifier missing any of the four attributes rejects every password.
				return false;
			}
			HashAlgorithm ha = HashAlgorithm.fromString(algorithm);
			byte[] got = CryptoFunctions.hashPassword(password, ha, Base64.getDecoder().decode(salt),
					Integer.parseInt(spin), false);
			return Arrays.equals(got, Base64.getDecoder().decode(hash));
		} finally {
			c.dispose();
		}
	}

	/** Replaces the verifier with one for password; null or empty removes it. */
	static void set(XMLSlideShow show, String password) {
		XmlCursor old = find(show);
		if (old != null) {
			old.removeXml();
			old.dispose();
		}
		// The old verifier is removed first, so a null or empty password leaves none.
		if (password == null || password.length() == 0) {
			return;
		}
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		byte[] hash = CryptoFunctions.hashPassword(password, HashAlgorithm.sha512, salt, SPIN, false);
		XmlObject root = show.getCTPresentation();
		XmlCursor c = root.newCursor();
		try {
			XmlCursor ext = root.newCursor();
			// The verifier is inserted just before extLst when that child exists, otherwise at the
			// end of the presentation element.
			boolean beforeExt = ext.toChild(EXT_LST);
			if (beforeExt) {
				c.dispose();
				c = ext;
			} else {
				ext.dispose();
				c.toEndToken();
			}
			c.beginElement(VERIFIER);
			c.insertAttributeWithValue("algorithmName", "SHA-512");
			c.insertAttributeWithValue("hashValue", Base64.getEncoder().encodeToString(hash));
			c.insertAttributeWithValue("saltValue", Base64.getEncoder().encodeToString(salt));
			c.insertAttributeWithValue("spinValue", String.valueOf(SPIN));
		} finally {
			c.dispose();
		}
	}

	private static XmlCursor find(XMLSlideShow show) {
		XmlCursor c = show.getCTPresentation().newCursor();
		// On a match the cursor is returned still open, and the caller must dispose it.
		if (c.toChild(VERIFIER)) {
			return c;
		}
		c.dispose();
		return null;
	}
}
