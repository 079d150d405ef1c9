package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The 001 editor's request handling: a slide deleted through its handler, and the undo. */
@RunWith(RobolectricTestRunner.class)
public class PresentationSlideActionsTest {
	private static TreeNode open(NodeCursor at, ElementType kind) {
		return NodeFactory.obtainNode(at, kind, null);
	}

	private static void close(NodeCursor at, TreeNode start) {
		NodeFactory.obtainNode(at, ElementType.ENDNODE, (OfficeElement) start);
	}

	private static PartSite part(PresentationDocument doc, String target, ContentType type, DocumentTree tree) {
		PartSite site = new PartSite(new DocumentPart(doc), target);
		site.setContentType(type);
		site.setContent(tree);
		doc.addPart(site);
		return site;
	}

	@Test
	public void deleteSlideThroughItsHandlerAndUndo() {
		NodeFactory.setPool(new NodePool());
		PresentationSession session = new PresentationSession(NativeBridge.wrap(NativeFactory.create(null)), new TemplateSource() {
		});
		PresentationDocument doc = session.getDocument();

		DocumentTree pres = new DocumentTree();
		NodeCursor at = new NodeCursor(pres);
		TreeNode root = open(at, ElementType.P2006_PRESENTATION);
		TreeNode masters = open(at, ElementType.P2006_SLDMASTERIDLST);
		close(at, open(at, ElementType.P2006_SLDMASTERID));
		close(at, masters);
		TreeNode slides = open(at, ElementType.P2006_SLDIDLST);
		for (int i = 1; i <= 2; i++) {
			TreeNode id = open(at, ElementType.P2006_SLDID);
			id.setAttribute(PropertyKey.PR_P2006_SLDID_ID, 255 + i);
			id.setAttribute(PropertyKey.PR_P2006_SLDID_RID, "rId" + (i + 1));
			close(at, id);
		}
		close(at, slides);
		close(at, root);
		PartSite presentation = part(doc, "/ppt/presentation.xml", ContentType.PRESENTATION, pres);
		for (int i = 1; i <= 2; i++) {
			presentation.getRelationships().add(new Relationship(ContentType.RELATIONSHIPS_SLIDE, "slides/slide" + i + ".xml", "rId" + (i + 1)));
			DocumentTree slide = new DocumentTree();
			NodeCursor s = new NodeCursor(slide);
			close(s, open(s, ElementType.P2006_SLD));
			part(doc, "slides/slide" + i + ".xml", ContentType.SLIDE, slide);
		}

		ActionContext context = new ActionContext();
		context.setSession(session);
		context.setActiveHost(new ActionHost(context, null, null));
		context.getCommandQueue().register(ColumnRequest.class, new ColumnDeleteHandler());
		assertEquals(2, doc.getSlides().getSlideCount());

		assertNotNull(context.getCommandQueue().post(new ColumnRequest(0)));
		assertEquals(1, doc.getSlides().getSlideCount());
		assertEquals("slides/slide2.xml", doc.getTargetAt(0));
		assertEquals(1, slides.countKind(ElementType.P2006_SLDID));
		assertNull(presentation.getRelationships().getRelationship("rId2"));

		// undo puts the slide back in the slide list at its index
		context.getCommandQueue().undo();
		assertEquals(2, doc.getSlides().getSlideCount());
		assertEquals("slides/slide1.xml", doc.getTargetAt(0));
		assertEquals("slides/slide2.xml", doc.getTargetAt(1));

		// a request no handler is registered for does nothing
		assertNull(context.getCommandQueue().post(new RowRequest(0, 1)));
	}
}
