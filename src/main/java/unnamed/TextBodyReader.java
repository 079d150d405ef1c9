/*
 * Formats a text body into a TextShape and chooses its text colour from diagram data.
 * parseTextBody reads body properties and defaults, then follows the owner chain TextShape,
 * LinkRun, TextRun. The LinkRun's URL finds a bag; the bag's name gives the associated point's
 * bag, whose pairs supply style labels to look up in the TextRun's StyleRegistry. Failing that,
 * the LinkRun's font-reference colour is used. The content height is stored scaled by 1000 between
 * applyLayoutRect and applyOffset, and fitTextOverflow uses that scale to test vertical text for
 * overflow and ask for another pass.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;

public class TextBodyReader extends AbstractTextFormatter
{   
    @Override
    public final ModelNode createLayoutObject()
    {
        return new TextShape();
    }

    @Override
    protected final void parseTextBody(FormatContext context)
    {
        if(context.formatNode.current().getKind() ==  ElementType.P2006_TXBODY
        || context.formatNode.current().getKind() ==  ElementType.A2006_TXBODY
        || context.formatNode.current().getKind() ==  ElementType.DSP2008_TXBODY)
        {
            context.formatNode.next();
            parseBodyProperties(context);
            parseTextDefaults(context);
            
            TextShape textShape = (TextShape) context.layoutNode;
            StyleNode styleNode = textShape.getStyleNode();
            styleNode.applyDefaults();

            ColorValue fillColor = null;

            // The casts assume this text shape sits in a LinkRun whose owner's owner is the
            // TextRun that holds the bags and styles.
            LinkRun linkRun = (LinkRun) textShape.getOwner();
            String url = linkRun.getUrl();

            TextRun textRun = (TextRun) linkRun.getOwner().getOwner();
            StringPairList bag = textRun.getAttributes().getBag(url);
            String nameRef;
            StringPairList refBag;
            // Any missing link in URL bag, bag name or referenced bag leaves fillColor null, which
            // sends the code to the font-reference fallback.
            if(bag == null
            || (nameRef = bag.getName()) == null
            || (refBag = textRun.getAttributes().getBag(nameRef)) == null)
            {
                fillColor = null;
            }
            else
            {
                ArrayList<Pair<String,String>> pairs = refBag.getPairs();
                int size = refBag.getPairs().size();
                
                int count = 0;
                int found = 0;
                // Pairs before the one whose first equals the URL are skipped; from that pair on,
                // found stays 1, so the pairs after it are tried too. When count reaches 3 the
                // loop stops, so at most two labels are tried. Example: with pairs (Q,a), (P,b),
                // (R,c), (S,d) and URL P, label b is tried, then c if b gives no colour, and the
                // loop stops at S.
                for(int index = 0; index < size; index++)
                {
                    if(!pairs.get(index).first.equals(url)
                    && found == 0)
                        continue;
                    found = 1;
                    
                    if(++count == 3)
                        break;
                    
                    String styleName = pairs.get(index).second;
                    StyleLabelEntry styleEntry = textRun.getStyles().lookup(styleName);
                    if(styleEntry != null)
                    {
                        ArrayList<ColorValue> colors = styleEntry.getColors();
                        if(colors != null)
                        {
                            // Only the entry's first colour counts; a null there lets the next
                            // pair be tried.
                            fillColor = colors.get(0);
                            if(fillColor != null)
                                break;
                            found = 1;
                        }
                    }
                }
            }
            if(fillColor == null)
            {
                // The fallback is the colour stored by ShapeReader from the shape's font
                // reference.
                fillColor = ((FontRef) linkRun.getColor()).getColorValue();
            }
            if(fillColor != null)
            {
                // The same FontRef goes on the base properties and on all nine numbered property
                // levels.
                FontRef fontRef = new FontRef(fillColor);
                styleNode.getBaseProp().getStyleProps().setFill(fontRef);
                styleNode.getProp0().getStyleProps().setFill(fontRef);
                styleNode.getProp1().getStyleProps().setFill(fontRef);
                styleNode.getProp2().getStyleProps().setFill(fontRef);
                styleNode.getProp3().getStyleProps().setFill(fontRef);
                styleNode.getProp4().getStyleProps().setFill(fontRef);
                styleNode.getProp5().getStyleProps().setFill(fontRef);
                styleNode.getProp6().getStyleProps().setFill(fontRef);
                styleNode.getProp7().getStyleProps().setFill(fontRef);
                styleNode.getProp8().getStyleProps().setFill(fontRef);
            }

            parseTextListStyle(context);
            
            assert context.formatNode.current().getKind() ==  ElementType.A2006_P;
            // Each paragraph is formatted as a child; the loop ends at the first kind that is not
            // a paragraph.
            while(context.formatNode.current().getKind() ==  ElementType.A2006_P)
            {
                formatChildNodes(context);
            }
            finishP2006ExtLst(context);
            context.formatNode.next();
        }
    }

    @Override
    public final void closeNode(FormatContext context)
    {
        parseTextBody(context);
    }
    
    @Override
    public final void applyLayoutRect(FormatContext context)
    {
        // The height is stored times 1000. Example: content height 12.5 is kept as 12500 until
        // applyOffset divides it back, and fitTextOverflow compares against height/1000 meanwhile.
        super.applyLayoutRect(context);
        BoundsBox contentRect = context.contentRect;
        context.layoutNode.setBounds(contentRect);
        float scaledHeight = contentRect.getHeight()*1000.0f;
        context.layoutNode.setHeight(scaledHeight);
        
    }

    @Override
    public final void fitTextOverflow(FormatContext context)
    {
        // Runs only when the parent context has a layout node; a body with no children is marked
        // finished at once.
        if(context.parentContext.layoutNode != null)
        {
            ModelNode node;
            if((node = context.layoutNode) == null
            || node.getChildren().getItemCount() == 0)
            {
               context.state = FormatStateType.FormatStateType_OK;
               node.finishLayout();
               node.getOwner().setDirtyFlag(false);
            }
            else
            {
                boolean isOverflow = false;
                // Only top-to-bottom vertical text is measured; every other direction keeps
                // isOverflow false.
                if(node.getDirection() == TextDirection.VERT_UTD)
                {
                    ModelNode lastChild = node.getChildren().getLastChild();
                    float totalHeight = 0.0f;
                    ModelNode previous;
                    // walk back to the last visible child that follows a hidden one
                    while(true)
                    {
                        if(lastChild == null
                        || (previous = lastChild.getPreviousSibling()) == null)
                        {
                            previous = lastChild;
                            break;
                        }
                        boolean lastVisible = NodeUtil.isVisible((EmbeddedNode) lastChild, true);
                        boolean previousVisible = NodeUtil.isVisible((EmbeddedNode) previous, true);
                        if(lastVisible && !previousVisible)
                            break;
                        lastChild = previous;
                    }
                    // Sums heights from the first child through previous. Example: with c1
                    // visible, c2 hidden and c3 visible, the walk stops with previous at c2 and
                    // sums c1+c2. When no visible child follows a hidden one, previous ends at the
                    // first child and only its height counts.
                    if(previous != null)
                    {
                        for(ModelNode firstChild = node.getChildren().getFirstChild();
                            firstChild != null && firstChild != previous.getNextSibling();
                            firstChild = firstChild.getNextSibling())
                        {
                            totalHeight = firstChild.getHeight() + totalHeight;
                        }
                        isOverflow = totalHeight > (node.getHeight()/1000.0f);
                    }
                }
                else if(node.getDirection() == TextDirection.HORZ_RTL)
                {
                    // horizontal right-to-left text is not checked for overflow
                }
                // A fixed node is accepted even when its content overflows.
                if(!isOverflow || node.isFixed())
                {
                    context.state = FormatStateType.FormatStateType_OK;
                    node.finishLayout();
                    node.getOwner().setDirtyFlag(false);
               }
               else
               {
                   context.state = FormatStateType.FormatStateType_NeedRepeat;
                   ModelNode child, layoutNode;
                   if((layoutNode = context.layoutNode) != null)
                   {
                       // First pass: in each paragraph with more than one child, every later
                       // child's list, from its first entry, is passed to transferChildren along
                       // with the first child's list.
                       for(child = layoutNode.getChildren().getFirstChild();
                           child != null;
                           child = child.getNextSibling())
                       {
                          if(child.getTreeNode().getKind() ==  ElementType.A2006_P)
                          {
                              if(child.getChildren().getItemCount() > 1)
                              {
                                  ModelNode prev = child.getChildren().getFirstChild();
                                  ModelNode nextChild;
                                  for(nextChild = prev.getNextSibling();
                                      nextChild != null;
                                      nextChild = nextChild.getNextSibling())
                                  {
                                      ModelNode nextNextChild = nextChild.getChildren().getFirstChild();
                                      nextChild.getChildren().transferChildren(prev.getChildren(),
                                                                               nextNextChild,
                                                                               null);
                                  }
                              }
                          }
                       }
                       
                       // Second pass: each later child of a paragraph is detached and removed,
                       // leaving one child. The loop re-reads the first child's next sibling after
                       // each removal, because the removed node is no longer in the list.
                       for(child = layoutNode.getChildren().getFirstChild();
                           child != null;
                           child = child.getNextSibling())
                       {
                          if(child.getTreeNode().getKind() ==  ElementType.A2006_P)
                          {
                              if(child.getChildren().getItemCount() > 1)
                              {
                                  ModelNode firstChild = child.getChildren().getFirstChild();
                                  firstChild.setOwner(null);
                                  for(ModelNode nextChild = firstChild.getNextSibling();
                                      nextChild != null;
                                      nextChild = firstChild.getNextSibling())
                                  {
                                      nextChild.setOwner(null);
                                      child.getChildren().removeChild(nextChild);
                                  }
                              }
                          }
                       }
                   }
                   // Third pass: calls layoutSelf on every node inside the runs of each
                   // paragraph's first child; it stops at the first paragraph that has no child.
                   for(child = context.layoutNode.getChildren().getFirstChild();
                       child != null;
                       child = child.getNextSibling())
                   {
                       if(child.getTreeNode().getKind() ==  ElementType.A2006_P)
                       {
                           ModelNode firstChild = child.getChildren().getFirstChild();
                           if(firstChild == null)
                           {
                               break;
                           }
                           for(ModelNode run = firstChild.getChildren().getFirstChild(); run != null; run = run.getNextSibling())
                           {
                               ModelNode runChild;
                               for(runChild = run.getChildren().getFirstChild();
                                   runChild != null; runChild = runChild.getNextSibling())
                               {
                                   runChild.layoutSelf();
                               }
                           }
                       }
                   }
                   // Resets the layout and marks the owner dirty so that another formatting pass
                   // runs.
                   node.resetLayout();
                   node.getOwner().setDirtyFlag(true);
               }
            }
        }
    }

    @Override
    public final void applyOffset(FormatContext context)
    {
        // Undoes the ×1000 scaling from applyLayoutRect before the base offset step reads the
        // height.
        float h = context.layoutNode.getHeight()/1000.0f;
        context.layoutNode.setHeight(h);
        super.applyOffset(context);
    }
}
