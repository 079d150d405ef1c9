package unnamed;

import cn.norvavio.base.log.Log;

public class BaseFormatter {
    /**
     * Always false because of the trailing && false, so debug logging never runs whatever
     * DebugFlags says.
     */
    public static final boolean debugEnabled = DebugFlags.ENABLED
            && false;

    private void layoutChild(FormatContext context) {
        // parentContext holds the child's context despite its name.
        FormatContext formatCtx = context.parentContext;
        FormatterRegistry.getInstance().formatterFor(formatCtx.layoutNode).layoutContext(formatCtx);
        onChildLayout(context);
    }

    /**
     * Moves the cursor only when it sits on an extension list.
     */
    protected static void finishA2006ExtLst(FormatContext context) {
        if (context.formatNode.getNode().getKind() == ElementType.A2006_EXTLST) {
            context.formatNode.moveToNextSibling();
            context.formatNode.moveNext();
        }
    }

    public ModelNode createLayoutObject() {
        return new DefaultNode();
    }

    /**
     * The layout object is created only once, and later calls reuse the existing part holder. The
     * returned context has an empty layout rect.
     */
    public FormatContext prepareNode(FormatDocument document, TreeNode aNode) {
        assert (aNode != null) : ("aNode can't be null.");

        if (aNode.getPartHolder() == null) {
            ModelNode newLayout = createLayoutObject();
            aNode.setPartHolder(newLayout);
            newLayout.setOfficeNode(aNode);

            // check insertion point, make sure positioned before existing flow node.
            OfficeElement sectionNode = aNode.findSectionStart();
            ModelNode sectionObj = null;
            if (sectionNode != null)
                sectionObj = sectionNode.getPartHolder();
            if (sectionObj != null) {
                TreeNode afterNode = aNode.findNextNode();

                // findNextNode gives the sibling before this node: siblings with no layout object
                // yet are passed over, so the new node goes after the nearest one that has one
                // and child order follows document order.
                while (afterNode != null && afterNode.getPartHolder() == null)
                    afterNode = afterNode.findNextNode();

                if (afterNode != null) {
                    sectionObj.getChildList().insertAfter(afterNode.getPartHolder(), newLayout);
                } else {
                    // No such node remains, so the new node goes last. If the section start has no
                    // layout object, the new node is not added to any child list.
                    sectionObj.getChildList().add(newLayout);
                }
            }
        }

        return FormatContext.create(document, aNode.getPartHolder(), null);
    }

    /**
     * context is the parent. Its parentContext is the child just laid out, so the flow edge comes
     * from that child and the result becomes the next child's slot.
     */
    public BoundsBox computeOffset(BoundsBox layoutBox, FormatContext context)    // relative to parent node
    {
        //copy the offset rect into the layout box
        context.offsetRect.copyTo(layoutBox);

        TextDirection dir = context.layoutNode.getTextDirection();
        if (TextDirection.VERT_UTD == dir) {
            float top = context.parentContext.layoutNode.getFlowTop();
            layoutBox.setTop(top);
        } else if (TextDirection.HORZ_LTR == dir) {
            float left = context.parentContext.layoutNode.getFlowLeft();
            layoutBox.setLeft(left);
        } else if (TextDirection.VERT_DTU == dir) {
            float bottom = context.parentContext.layoutNode.getFlowBottom();
            layoutBox.setBottom(bottom);
        } else if (TextDirection.HORZ_RTL == dir) {
            float right = context.parentContext.layoutNode.getFlowRight();
            layoutBox.setRight(right);
        }
        return layoutBox;
    }

    public BoundsBox measureNode(BoundsBox size, FormatContext context) {
        context.layoutNode.getSize(size);
        // The size is moved to the origin so children are placed relative to the node itself.
        size.moveTo(0, 0);
        return size;
    }

    public void closeNode(FormatContext context) {
        readContent(context);
    }

    /** Reads the element under the cursor into the layout node and steps past it; by default it is passed over. */
    public void readContent(FormatContext context) {
        context.formatNode.moveToNextSibling();
        context.formatNode.moveNext();
    }

    /** Sets up the layout node before its children are laid out. */
    public void initLayout(FormatContext context) {
    }

    /** Finishes the layout node once its children are laid out. */
    public void finishElement(FormatContext context) {
    }

    /**
     * Logic nodes keep their own bounds.
     */
    public void applyLayoutRect(FormatContext context) {
        if (!context.layoutNode.isLogic()) {
            context.layoutNode.setBounds(context.layoutRect);
        }
    }

    public void onFormat(FormatContext context) {
    }

    public void applyOffset(FormatContext context) {
        ModelNode node = context.layoutNode;

        if (!node.isOffsetFixed()) {
            // NeedPutOutside places the node at 0,0. Otherwise the position is taken relative to
            // the layout node in context.parentContext, which must be set.
            if (context.state == FormatStateType.FormatStateType_NeedPutOutside) {
                node.setAbsoluteX(0);
                node.setAbsoluteY(0);
            } else {
                BoundsBox abso = new BoundsBox();
                node.getRelativeBounds(abso, context.parentContext.layoutNode);
                node.setAbsoluteX(abso.getX());
                node.setAbsoluteY(abso.getY());
            }
        }
    }

    /**
     * Prepares and closes the element under the cursor without laying it out. For an unknown kind
     * the cursor does not move.
     */
    public void formatChildNodes(FormatContext context) {
        TreeNode curNode = context.formatNode.getNode();
        BaseFormatter fmt = FormatterRegistry.getInstance().formatterForType(curNode.getKind());

        assert (fmt != null) : ("fmt is null.");

        if (fmt != null) {
            FormatContext subcontext = fmt.prepareNode(context.document, curNode);
            subcontext.repeated = true;
            fmt.closeNode(subcontext);
            context.formatNode.moveToNextSibling();
            context.formatNode.moveNext();
        }
    }

    /**
     * Fundamental workflow:
     * layoutContext() is called to layout node.
     * Subclasses can customize following methods to customize layout behavior.
     * beforeChildren()     overridable.
     * layoutChildren()     overridable.
     * afterChildren()      overridable.
     * closeNode()          usually overrided to handle life-cycle.
     * applyLayoutRect()    usually overrided to modify size.
     * onFormat()           usually overrided to generate anything.
     * applyOffset()        usually overrided to do offset tuning.
     * onChildLayout()      called when any child is laid out.
     */
    public void layoutContext(FormatContext context) {
        if (debugEnabled) Log.d("Formatter", String.format(
                "Formatter begin:%s(%d)(LayoutRect:%s)\n",
                context.layoutNode.getClass().getSimpleName(),
                context.layoutNode.hashCode(),
                context.layoutRect.toString()));
        // When neither flag is set, the call does nothing and the state is left as it was.
        if (context.layoutNode.needsFormat()
                || context.layoutNode.needsLayout()) {
            // A repeated context is closed first so the cursor moves past its element.
            if (context.repeated) {
                closeNode(context);
            }

            // Step 1: Set content rect.
            // layout node => content rect.
            context.contentRect = new BoundsBox();
            context.layoutNode.getBounds(context.contentRect);

            // Step 2: Set layout rect.
            // layout rect => layout node => content rect.
            if (context.layoutRect.isValid()) {
                // An invalid layout rect skips steps 2 to 4 and ends in NotFit.
                if (context.layoutNode.needsFormat()) {
                    applyLayoutRect(context);
                }

                // Step 3: Do initial layout.
                // layout node => layout rect => content rect.
                if (context.firstPass) {
                    // Children are laid out only on the first pass and only while the node still
                    // needs layout.
                    if (!context.layoutNode.skipsChildLayout()) {
                        if (context.layoutNode.needsLayout()) {
                            BoundsBox avail = new BoundsBox();
                            avail = measureNode(avail, context);
                            // The children's offset starts from the node's own size at the origin.
                            context.copyOffsetRect(avail);

                            //before children build dependence
                            beforeChildren(context);

                            //now format children, build association too
                            layoutChildren(context);                                                  //do the actual layout work

                            // after children layout, do associations
                            afterChildren(context);

                        }
                    }
                }

                // Step 4: Do final layout.
                // layout node => layout rect => content rect.
                if (context.layoutNode.needsFormat()) {
                    //do format, and generate something depends on layout
                    onFormat(context);

                    // apply the offset again
                    // layout node => layout rect => content rect.
                    applyOffset(context);
                }


                //now reset the repeated and relayout flag to default value
                if (FormatStateType.FormatStateType_OK == context.state) {
                    // The flags are cleared only on OK, so any other state leaves the node pending
                    // for another pass.
                    context.layoutNode.setNeedsFormat(false);  //need not repeat
                    context.layoutNode.setNeedsLayout(false);   //need not re-layout manully in building process
                }
            } else {
                // invalid layout rect: place the node and mark it as not fitting
                BoundsBox layoutRect = context.layoutRect;
                // The node is positioned at the rect's corner even though it does not fit.
                context.layoutNode.setPosition(layoutRect.getLeft(), layoutRect.getTop());
                context.state = FormatStateType.FormatStateType_NotFit;
            }
            // Marked formatted whatever the outcome.
            context.layoutNode.setFormatted(true);

            //reset parent context
            context.parentContext = null;

            BoundsBox Ret = new BoundsBox();
            if (debugEnabled) Log.d("Formatter", String.format(
                    "Formatter end:%s(%d)(OffsetRet:%s)(FormatContextState:%s)\n",
                    context.layoutNode.getClass().getSimpleName(),
                    context.layoutNode.hashCode(),
                    context.layoutNode.getBounds(Ret).toString(),
                    context.state.toString()));
        }
    }

    /**
     * One child context is reused for every child, and saveRect carries the running slot from one
     * child to the next. An empty child list lays out nothing.
     */
    public void layoutChildren(FormatContext context) {
        ModelNode curNode = context.layoutNode.getChildList().getFirst();
        BoundsBox saveRect = new BoundsBox();

        //set current offset to its layout rect
        context.offsetRect.copyTo(saveRect);

        context.parentContext = FormatContext.create(context.document, curNode, saveRect);

        while (curNode != null) {
            context.parentContext.layoutNode = curNode;

            //set layout rect to child format context
            context.parentContext.copyLayoutRect(saveRect);

            //logic node: offset is not computed
            if (curNode.isLogic()) {
                // A logic child does not advance the offset. NeedRepeat lays it out again, and
                // every other state moves on.
                layoutChild(context);
                FormatStateType childState = context.parentContext.state;
                //if child node need repeat, lay out the same node again
                if (FormatStateType.FormatStateType_NeedRepeat == childState) {
                    //reget current node
                    continue;
                }
            } else {
                layoutChild(context);
                FormatStateType childState = context.parentContext.state;
                // Failed stops the remaining siblings.
                if (FormatStateType.FormatStateType_Failed == childState) {
                    return;
                } else if (FormatStateType.FormatStateType_OK == childState) {
                    //computes its base rect
                    computeOffset(saveRect, context);
                } else if (FormatStateType.FormatStateType_Splitted == childState) {
                    //computes its base rect
                    computeOffset(saveRect, context);
                } else if (FormatStateType.FormatStateType_NeedRepeat == childState) {
                    //reget current node
                    continue;
                } else if (FormatStateType.FormatStateType_NotFit == childState) {

                    // NotFit retries the same child if computeOffset finds a different valid slot.
                    // Otherwise the child moves into the previous node's child list.
                    BoundsBox tempRect = new BoundsBox(saveRect);
                    computeOffset(saveRect, context);

                    if (saveRect.isValid() && !tempRect.sameAs(saveRect))     //still have space?
                    {
                        //changed to other rect successfully, lay out the same node again
                        continue;
                    } else {
                        ModelNode prevNode = context.layoutNode.getPreviousNode();
                        ModelNode nextNode = curNode.getNextFlowNode();

                        // Without a previous node or a next flow node, the rest of the children
                        // are left undone.
                        if (prevNode == null || nextNode == null)
                            return;

                        ModelNode.getDefaultTextDirection();

                        context.layoutNode.getChildList().splice(prevNode.getChildList(), curNode);

                        context.parentContext.state = FormatStateType.FormatStateType_OK;
                        context.parentContext.layoutNode = nextNode;

                        curNode = nextNode;
                        continue;
                    }
                } else if (FormatStateType.FormatStateType_NeedPutOutside == childState) {
                    // NeedPutOutside stops the loop so the parent can handle it.
                    return;                                                     //if happens, parent is expected to handle it
                } else if (FormatStateType.FormatStateType_IntersectWithHole == childState) {
                    // IntersectWithHole moves past the hole and retries the same child.
                    computeOffset(saveRect, context);
                    continue;
                }
            }

            //go to next child
            curNode = curNode.getNextSibling();
        }
    }

    public void beforeChildren(FormatContext context) {
        initLayout(context);
    }

    public void afterChildren(FormatContext context) {
        finishElement(context);
    }

    public void onChildLayout(FormatContext context) {
    }

    protected void finishP2006ExtLst(FormatContext context) {
        // Moves the cursor only when it sits on a P2006 extension list.
        if (context.formatNode.getNode().getKind() == ElementType.P2006_EXTLST) {
            context.formatNode.moveToNextSibling();
            context.formatNode.moveNext();
        }
    }
}
