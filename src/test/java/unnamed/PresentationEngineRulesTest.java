/*
 * Exercises the presentation model's building blocks directly, without a Robolectric runner. Trees
 * are built through a NodeCursor: NodeFactory opens an element, and a later ENDNODE paired with
 * that start closes it. Every test that builds a tree first installs a fresh NodePool. Beyond
 * trees, the tests check the chart value scale, copying a node range, turning timing property
 * records into attributes, walking a shape's text, an edit action on a host with no shape, the
 * shared empty attribute, and pool recycling.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Rules the chart, .ppt timing and text edit jobs rest on: the value axis, the time-node properties, the node tree,
 * the copy and the walk of a shape's text, a text edit's target, the empty attribute, the item pool.
 */
public class PresentationEngineRulesTest {
	private static TreeNode open(NodeCursor at, ElementType kind) {
		// Passes no start element, so the call opens a new element; the tests expect nodes opened
		// before its matching close to become its children.
		return NodeFactory.obtainNode(at, kind, null);
	}

	private static void close(NodeCursor at, TreeNode start) {
		// An ENDNODE given its start element closes that element; each open is closed in reverse
		// order, which gives the parent links that the tests check.
		NodeFactory.obtainNode(at, ElementType.ENDNODE, (OfficeElement) start);
	}

	@Test
	public void valueAxisPadsMixedDataAndFallsBackOnEmptyData() {
		// -10 to 30 is padded to -15 and 35 with a third value of 5, and the empty range 0 to 0
		// falls back to 0 to 1 with 0.2.
		assertArrayEquals(new double[] {-15, 35, 5}, ChartPainter.valueScale(-10, 30), 1e-9);
		assertArrayEquals(new double[] {0, 1, 0.2}, ChartPainter.valueScale(0, 0), 1e-9);
	}

	/** A node range is copied from its start element through its end element; the source tree keeps its nodes. */
	@Test
	public void nodeRangeCopiesItsElementsAndLeavesTheSource() {
		NodeFactory.setPool(new NodePool());
		DocumentTree tree = new DocumentTree();
		NodeCursor at = new NodeCursor(tree);
		TreeNode par = open(at, ElementType.P2006_PAR);
		TreeNode first = open(at, ElementType.P2006_CTN);
		first.setAttribute(PropertyKey.PR_P2006_CTN_NODETYPE, "tmRoot");
		close(at, first);
		TreeNode second = open(at, ElementType.P2006_CTN);
		close(at, second);
		TreeNode third = open(at, ElementType.P2006_CTN);
		close(at, third);
		close(at, par);

		int nodes = tree.getCount();
		// The range runs from first's start to second's, so the copy holds 4 nodes, the start and
		// end of each, and leaves out third; the source keeps its count and first keeps its
		// parent.
		NodeSequence copy = new NodeRange((OfficeElement) first, (OfficeElement) second).copyContent();
		assertEquals(nodes, tree.getCount());
		assertSame(par, first.getParent());
		assertEquals(4, copy.getCount());
		TreeNode copied = copy.getFirstNode();
		assertNotSame(first, copied);
		assertEquals("tmRoot", copied.getAttribute(PropertyKey.PR_P2006_CTN_NODETYPE).getValue());
		// In the copy, the node right after the first element's end is the copied second cTn.
		assertEquals(ElementType.P2006_CTN, copied.getEnd().getNext().getKind());
	}

	@Test
	public void timeNodePropertiesAndTree() throws Exception {
		NodeFactory.setPool(new NodePool());
		DocumentTree tree = new DocumentTree();
		NodeCursor at = new NodeCursor(tree);
		TreeNode par = open(at, ElementType.P2006_PAR);
		TreeNode ctn = open(at, ElementType.P2006_CTN);
		TreeNode list = open(at, ElementType.P2006_CHILDTNLST);
		TreeNode inner = open(at, ElementType.P2006_CTN);
		close(at, inner);
		close(at, list);
		close(at, ctn);
		close(at, par);

		// the child step finds direct children only
		assertSame(ctn, par.findChild(new ChildStep(new TypeMatcher(ElementType.P2006_CTN))));
		assertNull(par.findChild(new ChildStep(new TypeMatcher(ElementType.P2006_CHILDTNLST))));
		assertSame(par, ctn.getParent());
		assertSame(ctn, list.getParent());
		// Only the cTn directly under par counts; the inner one under the child list is not
		// included.
		assertEquals(1, par.countKind(ElementType.P2006_CTN));

		// node type 9 is the timing root; 0 is no type; display is stored with its low bit flipped
		TimingRecordTypes.RecordType nodeType = TimingRecordTypes.forId(4116);
		// forId maps a record id to a handler class and method name; invoking that method by
		// reflection with a node type of 0 leaves the attribute's value null.
		nodeType.recordClass.getMethod(nodeType.name, TreeNode.class)
				.invoke(new TimingNodeProps(new byte[] {1, 0, 0, 0, 0}), ctn);
		assertNull(ctn.getAttribute(PropertyKey.PR_P2006_CTN_NODETYPE).getValue());
		new TimingNodeProps(new byte[] {1, 9, 0, 0, 0}).createNodeTypeProp(ctn);
		assertEquals("tmRoot", ctn.getAttribute(PropertyKey.PR_P2006_CTN_NODETYPE).getValue());
		new TimingNodeProps(new byte[] {1, 1, 0, 0, 0}).createDisplay(ctn);
		assertEquals(0, ctn.getAttribute(PropertyKey.PR_P2006_CTN_DISPLAY).getValue());
		// The string record yields the text on from the characters stored after its leading byte.
		new TimingStringProps(new byte[] {3, 'o', 0, 'n', 0, 0, 0}).createEvtFilter(ctn);
		assertEquals("on", ctn.getAttribute(PropertyKey.PR_P2006_CTN_EVTFILTER).getValue());
	}

	/** A placeholder shape in a shape tree, holding the paragraphs given, each as its runs' texts. */
	private static TreeNode textShape(String[]... paragraphs) {
		// Each call installs its own pool and tree, so every shape it returns is independent of
		// the others.
		NodeFactory.setPool(new NodePool());
		NodeCursor at = new NodeCursor(new DocumentTree());
		TreeNode spTree = open(at, ElementType.P2006_SPTREE);
		TreeNode sp = open(at, ElementType.P2006_SP);
		TreeNode nv = open(at, ElementType.P2006_NVSPPR);
		TreeNode nvPr = open(at, ElementType.P2006_NVPR);
		close(at, open(at, ElementType.P2006_PH));
		close(at, nvPr);
		close(at, nv);
		TreeNode txBody = open(at, ElementType.P2006_TXBODY);
		close(at, open(at, ElementType.A2006_BODYPR));
		for (String[] runs : paragraphs) {
			TreeNode p = open(at, ElementType.A2006_P);
			for (String text : runs) {
				TreeNode r = open(at, ElementType.A2006_R);
				TreeNode t = open(at, ElementType.A2006_T);
				// TextPiece places the run's text at the cursor, inside the open a:t.
				new TextPiece(at, text);
				close(at, t);
				close(at, r);
			}
			close(at, p);
		}
		close(at, txBody);
		close(at, sp);
		close(at, spTree);
		return sp;
	}

	@Test
	public void copiedPlaceholderKeepsItsTextRotation() {
		TreeNode sp = textShape(new String[] {"a"});
		TextBodyProperties body = new TextBodyProperties();
		body.setRotation(5400000);
		// The rotation lives in a TextBodyProperties attached to txBody, not in an attribute; the
		// copy has to write it as the bodyPr rot attribute, 5400000, and leave rtlCol unset.
		sp.getChildAt(ElementType.P2006_TXBODY, 0).setPartHolder(body);
		TreeNode bodyPr = new ParagraphCopier().copyRange(sp, sp.getEnd()).getFirstNode()
				.getChildAt(ElementType.P2006_TXBODY, 0).getChildAt(ElementType.A2006_BODYPR, 0);
		assertEquals(5400000, bodyPr.getAttribute(PropertyKey.PR_A2006_BODYPR_ROT).getValue());
		assertNull(bodyPr.getAttribute(PropertyKey.PR_A2006_BODYPR_RTLCOL).getValue());
	}

	@Test
	public void walkerReportsEachParagraphOnceAfterItsRuns() {
		final StringBuilder events = new StringBuilder();
		TextWalker.walkRuns((ShapeElement) textShape(new String[] {"a", "b"}, new String[] {"c"}), null,
				new TextWalker.TextWalkerListener() {
					public void onSlide(ShapeNode slide) {
						events.append("S");
					}

					public void onParagraph(Paragraph para) {
						events.append("P");
					}

					public void onRun(TextCursor run) {
						events.append(((TextPiece) run.getNode().findChild(ElementType.P2006_PIECE)).getText());
					}
				});
		// Runs a and b come first, then their paragraph, then c and its paragraph, and the slide
		// event comes last.
		assertEquals("abPcPS", events.toString());
	}

	@Test
	public void textEditOnAHostWithoutItsShapeIsMade() {
		ModelNode noShape = new ModelNode();
		// A host node with no shape gives an action whose shapeNode is null, and building that
		// action does not throw.
		assertNull(new CollapseSelectionAction(new EditContext(new ActionContext(), null, noShape)).shapeNode);
	}

	/** The empty attribute is one object, whichever of its two classes a fresh loader loads first. */
	@Test
	public void emptyAttributeIsOneObjectInEitherLoadOrder() throws Exception {
		URL classes = Attribute.class.getProtectionDomain().getCodeSource().getLocation();
		for (String first : new String[] {"unnamed.AttributeValue", "unnamed.Attribute"}) {
			// A null parent keeps both classes out of the test's own loader, so each pass runs
			// their static initialisers afresh in the order under test.
			try (URLClassLoader fresh = new URLClassLoader(new URL[] {classes}, null)) {
				Class.forName(first, true, fresh);
				Object none = Class.forName("unnamed.Attribute", true, fresh).getField("NONE").get(null);
				assertNotNull(first, none);
				assertSame(first, none, Class.forName("unnamed.AttributeValue", true, fresh).getField("EMPTY").get(null));
			}
		}
	}

	@Test
	public void recyclingAListHandsEveryItemBack() {
		ObjectList.Pool<ObjectList.Pooled> pool = new ObjectList.Pool<>(new ObjectList.PoolFactory() {
			@Override
			public ObjectList.PoolItem createItem() {
				return new ObjectList.Pooled();
			}
		});
		ObjectList<ObjectList.Pooled> list = new ObjectList<>();
		ObjectList.Pooled a = pool.obtain(), b = pool.obtain();
		list.append(a);
		list.append(b);
		// recycleAll empties the list and hands each item back; the pool then returns them last
		// in, first out, b before a.
		pool.recycleAll(list);
		assertTrue(list.isEmpty());
		assertSame(b, pool.obtain());
		assertSame(a, pool.obtain());
	}
}
