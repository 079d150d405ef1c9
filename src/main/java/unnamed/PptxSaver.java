package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.xmlbeans.XmlCursor;

/**
 * Writes a .pptx: the opened package through POI, with the parts named in the part order that the
 * document changed. The session edits presentation.xml's tree alone (its modify verifier) and the
 * core properties (author, title), so these are written from the document; the other parts are
 * POI's as read.
 */
public final class PptxSaver {
	private static final String NS_P = "http://schemas.openxmlformats.org/presentationml/2006/main";
	private static final QName VERIFIER = new QName(NS_P, "modifyVerifier");
	private static final QName EXT_LST = new QName(NS_P, "extLst");
	private final PresentationDocument presentation;
	private final String openedPath;
	private final String outputPath;
	private final Map<?, ?> partOrder;

	public PptxSaver(PresentationDocument presentation, String openedPath, String outputPath, Map<?, ?> partOrder, String targetPath) {
		this.presentation = presentation;
		this.openedPath = openedPath;
		this.outputPath = outputPath;
		this.partOrder = partOrder;
	}

	public boolean save() {
		try {
			XMLSlideShow show;
			InputStream in = new FileInputStream(openedPath);
			try {
				show = new XMLSlideShow(in);
			} finally {
				in.close();
			}
			try {
				DocumentPart main = presentation.getMainPart();
				if (partOrder.containsKey(main.getPath())) writeVerifier(show, main.getDocument().getRoot());
				if (presentation.getAuthor() != null) show.getProperties().getCoreProperties().setCreator(presentation.getAuthor());
				if (presentation.getTitle() != null) show.getProperties().getCoreProperties().setTitle(presentation.getTitle());
				new java.io.File(outputPath).getAbsoluteFile().getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(outputPath);
				try {
					show.write(out);
				} finally {
					out.close();
				}
			} finally {
				show.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** presentation.xml takes the tree's verifier, or loses its own when the tree has none. */
	private static void writeVerifier(XMLSlideShow show, TreeNode root) {
		if (root == null) return;
		TreeNode v = root.getChild(ElementType.P2006_MODIFYVERIFIER, 0);
		// a verifier under the newer attributes (algorithmName, hashValue) has no salt data in the tree: it stays
		if (v != null && v.getAttribute(PropertyKey.PR_P2006_MODIFYVERIFIER_SALTDATA).empty()) return;
		XmlCursor old = show.getCTPresentation().newCursor();
		if (old.toChild(VERIFIER)) old.removeXml();
		old.dispose();
		if (v == null) return;
		XmlCursor c = show.getCTPresentation().newCursor();
		try {
			if (!c.toChild(EXT_LST)) c.toEndToken();
			c.beginElement(VERIFIER);
			c.insertAttributeWithValue("cryptProviderType", "rsaFull");
			c.insertAttributeWithValue("cryptAlgorithmClass", "hash");
			c.insertAttributeWithValue("cryptAlgorithmType", "typeAny");
			c.insertAttributeWithValue("cryptAlgorithmSid", "4");
			c.insertAttributeWithValue("spinCount", "100000");
			c.insertAttributeWithValue("saltData", String.valueOf(v.getAttribute(PropertyKey.PR_P2006_MODIFYVERIFIER_SALTDATA).getValue()));
			c.insertAttributeWithValue("hashData", String.valueOf(v.getAttribute(PropertyKey.PR_P2006_MODIFYVERIFIER_HASHDATA).getValue()));
		} finally {
			c.dispose();
		}
	}
}
