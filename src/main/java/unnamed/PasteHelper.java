/*
 * Single shared copy buffer for slide content that decides how a paste is handled. setContent
 * stores a copied node sequence, puts its plain text on the Android clipboard and records that
 * text's hash. getPasteType compares the clipboard with that hash to tell other text from the
 * buffer's own, then classifies the buffered root node. copyNodes replays a sequence at a cursor,
 * and the placeholder helpers walk shape trees. setClipboard must run before setContent or
 * getText.
 */
package unnamed;

import android.text.ClipboardManager;

public final class PasteHelper
{
	public static PasteHelper getInstance()
	{
		// Created on first call; later calls return the same instance.
		if(instance == null)
			instance = new PasteHelper();
		return instance;
	}

	private String getCurrentText()
	{
		String s = "";
		if(content != null && content.getCount() > 0)
			s = extractText(content.getFirstNode(), content.getLastNode());
		return s;
	}

	/**
	 * Recreates each node of sequence in order at a cursor placed on node. It returns the first
	 * element created, excluding text pieces and end nodes, or null for a null or empty sequence.
	 */
	public static TreeNode copyNodes(NodeSequence sequence, TreeNode node)
	{
	    TreeNode firstCopied = null;

		if(sequence != null && sequence.getCount() > 0)
		{
			NodeCursor reader = new NodeCursor(sequence.getFirstNode());
		    NodeCursor writer = new NodeCursor(node);

			TreeNode source = reader.getNode();
			do
			{
				ElementType nodeType = source.getKind();
				if(ElementType.P2006_PIECE.equals(nodeType))
				{
					new TextPiece(writer).setText(((TextPiece) source).getText());
				}
				else if(ElementType.ENDNODE.equals(nodeType))
				{
					// An end must close the innermost open copy, so the cursor steps back to the
					// last written node and then returns. After an end, its grandparent is still
					// open. After an atom, its parent is. Otherwise the previous node is a start
					// just opened and is closed itself.
					node = writer.movePrev().getNode();
					writer.moveNext();

					if(node.isEnd())
					{
						node = node.getParent().getParent();
					}
					else if(node.isAtom())
					{
						node = node.getParent();
					}

					NodeFactory.obtainNode(writer, ElementType.ENDNODE, (OfficeElement)node);
				}
				else
				{
					node = NodeFactory.obtainNode(writer, nodeType, null);
					if(firstCopied == null)
						firstCopied = node;

					// Copy attributes.
					int attributeCount = source.getAttributeCount();
					if(attributeCount > 0)
					{
						for(int i = 0; i < attributeCount; i++)
						{
							Attribute attr = source.getAttributeAt(i);
							node.setAttribute(attr.getKey(), attr.getValue());
						}
					}
				}

				// Checked before moving, so the last node is still copied.
				if(reader.isLast())
					break;

				reader.moveNext();
				source = reader.getNode();
			}
			while(true);
		}
		return firstCopied;
	}

	/**
	 * Concatenates text pieces from start up to, not including, end, and adds a newline at each
	 * paragraph start once some text exists: paragraphs "Hi" and "Yo" give "Hi\nYo".
	 */
	private static String extractText(TreeNode start, TreeNode end)
	{
		String text = "";
		NodeCursor reader = new NodeCursor(start);

		while (!reader.getNode().equals(end))
		{
			TreeNode node = reader.getNode();
			if(node.getKind().equals(ElementType.P2006_PIECE))
				text += ((TextPiece)node).getText();

			if(node.getKind().equals(ElementType.A2006_P) && !text.equals(""))
				text += "\n";

			reader.moveNext();
		}

		return text;
	}

	/**
	 * Walks the top-level children of the candidate's first shape tree and reports whether any
	 * shape's placeholder matches on the type, sz, idx and ORIDENT attributes. Two missing values
	 * count as equal; one missing value is a mismatch.
	 */
	private boolean hasMatchingPlaceholder(TreeNode candidate, TreeNode placeholder)
	{
        TreeNode tree = candidate.getChildAt(ElementType.P2006_CSLD, 0).getChildAt(ElementType.P2006_SPTREE, 0);
        NodeCursor reader = new NodeCursor(tree);

		EndNode end = tree.getEnd();
		// Steps past the shape tree's own start, so the loop begins on its first child.
		reader.moveNext();
        TreeNode node = reader.getNode();

		while (!node.equals(end))
		{
			TreeNode spPlaceholder = findPlaceholderNode(node);
			if(spPlaceholder != null)
			{
				Object shapeValue = spPlaceholder.getAttribute(PropertyKey.PR_P2006_PH_TYPE).getValue();
				Object placeholderValue = placeholder.getAttribute(PropertyKey.PR_P2006_PH_TYPE).getValue();
				boolean match = (shapeValue == null || placeholderValue == null) ? shapeValue == null && placeholderValue == null : shapeValue.equals(placeholderValue);
				if (match)
				{
					shapeValue = spPlaceholder.getAttribute(PropertyKey.PR_P2006_PH_SZ).getValue();
					placeholderValue = placeholder.getAttribute(PropertyKey.PR_P2006_PH_SZ).getValue();
					match = (shapeValue == null || placeholderValue == null) ? shapeValue == null && placeholderValue == null : shapeValue.equals(placeholderValue);
				}
				if (match)
				{
					shapeValue = spPlaceholder.getAttribute(PropertyKey.PR_P2006_PH_IDX).getValue();
					placeholderValue = placeholder.getAttribute(PropertyKey.PR_P2006_PH_IDX).getValue();
					match = (shapeValue == null || placeholderValue == null) ? shapeValue == null && placeholderValue == null : shapeValue.equals(placeholderValue);
				}
				if (match)
				{
					shapeValue = spPlaceholder.getAttribute(PropertyKey.PR_P2006_PH_ORIDENT).getValue();
					placeholderValue = placeholder.getAttribute(PropertyKey.PR_P2006_PH_ORIDENT).getValue();
					match = (shapeValue == null || placeholderValue == null) ? shapeValue == null && placeholderValue == null : shapeValue.equals(placeholderValue);
				}

				if (match)
					return true;
			}

			// Skip to the node after this node's end.
		    reader = new NodeCursor(node.getEnd());
			reader.moveNext();
			node = reader.getNode();
		}
		return false;
	}

	/**
	 * Scans forward from sp to its end and returns the first P2006_PH. A node that is not an sp
	 * gives null, as does reaching the end or the sequence's last node without a ph.
	 */
	public static TreeNode findPlaceholderNode(TreeNode sp)
	{
		if(sp.getKind().equals(ElementType.P2006_SP))
		{
			NodeCursor writer = new NodeCursor(sp);
			TreeNode p = writer.getNode();
			TreeNode spEnd = sp.getEnd();

			do
			{
				if(writer.isLast())
					return null;
				if(p.equals(spEnd))
					return null;

				switch(p.getKind())
				{
			        default:
			            break;

			        case P2006_PH:
			            return p;
				}
				writer.moveNext();
				p = writer.getNode();
			}
			while(true);
		}
		return null;
	}

	public final NodeSequence getContent()
	{
		return content;
	}

	public final NodeSequence getSecondaryContent()
	{
		return secondaryContent;
	}

	public final Relationship getExtraLayout()
	{
		return extraLayout;
	}

	public final int getTypeHash()
	{
		return typeHash;
	}

	/**
	 * Clipboard text whose hash differs from the one setContent recorded wins first. Otherwise a
	 * run gives RichText, and an sp with text or without a placeholder gives Sp. An empty
	 * placeholder sp gives PlaceHolder or NotPaste. A pic gives Pic only when typeHash equals the
	 * target document's hash.
	 */
	public final PasteType getPasteType(TreeNode root)
	{
		PasteType result = PasteType.None;

		if (clipboard.hasText() && clipboard.getText().hashCode() != lastTextHash)
		{
			result = PasteType.Text;
		}
		else if (root != null && content != null && content.getCount() > 0)
		{
			TreeNode contentRoot = content.getFirstNode();
			switch (contentRoot.getKind())
			{
				case A2006_R:
					result = PasteType.RichText;
					break;
				case P2006_SP:
				{
					TreeNode placeHolder = findPlaceholderNode(contentRoot);
					String text = getCurrentText();
					if (!text.equals("") || placeHolder == null)
					{
						result = PasteType.Sp;
						break;
					}

					SlideElement target = (SlideElement)root.getTree().getFirstNode();
					// Pastable only if the slide lacks the placeholder and its layout has it.
					boolean canPaste = false;
					// The slide is checked first. Its layout part is looked up only when the slide
					// lacks the placeholder, and an empty layout target leaves canPaste false.
					if (!hasMatchingPlaceholder(target, placeHolder))
					{
						String path = target.getSlideLayoutTarget();
						if (!path.equals(""))
						{
							PartSite ps = ((PresentationDocument)target.getDocument()).findPart(path);
							if (ps != null && ps.getNodeSequence() != null)
								canPaste = hasMatchingPlaceholder(ps.getNodeSequence().getFirstNode(), placeHolder);
						}
					}
					result = canPaste ? PasteType.PlaceHolder : PasteType.NotPaste;
					break;
				}
		        case P2006_PIC:

		            result = typeHash == root.getDocument().hashCode() ? PasteType.Pic : PasteType.None;
		            break;
				default:
					break;
			}
		}
		return result;
	}

	public final void setClipboard(ClipboardManager clipboard)
	{
		this.clipboard = clipboard;
	}

	public final void setContent(NodeSequence content)
	{
		this.content = null;
		this.content = content;
		// Recording the hash keeps getPasteType from treating this same text as outside clipboard
		// text.
		clipboard.setText(getCurrentText());
		lastTextHash = clipboard.getText().hashCode();
	}

	public final void setExtraLayout(Relationship layout)
	{
		extraLayout = null;
		extraLayout = layout;
	}

	public final void setSecondaryContent(NodeSequence content)
	{
		secondaryContent = null;
		secondaryContent = content;
	}

	public final String extractTextOf(TreeNode node)
	{
		return extractText(node, node.getEnd());
	}

	public final void setTypeHash(int typeHash)
	{
		this.typeHash = typeHash;
	}

	public final void setPendingLabel(String label)
	{
		pendingLabel = label;
	}

	public final String getText()
	{
		return clipboard.getText().toString();
	}

	private PasteHelper()
	{
		content = new DocumentTree();
		secondaryContent = new DocumentTree();
		extraLayout = null;
		lastTextHash = 0;
		typeHash = 0;
		pendingLabel = null;
	}

	private static PasteHelper instance;
	ClipboardManager clipboard;
	NodeSequence content;
	NodeSequence secondaryContent;
	Relationship extraLayout;
	/**
	 * Hash of the text setContent last put on the clipboard; 0 before any call.
	 */
	int lastTextHash;
	int typeHash;
	String pendingLabel;

}
