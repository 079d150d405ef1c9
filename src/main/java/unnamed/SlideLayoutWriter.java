/*
 * Builds slideLayout parts in two variants. One comes from a PptSlideMaster and is named
 * slideLayoutmaster<id>.xml; the other comes from a PptSlide and is named
 * slideLayouttitle<id>.xml. In both, id is the low 16 bits of the context's next id. Each method
 * creates a p:sldLayout root at the start of the tree, registers the tree as a part with the
 * context's part manager, adds a relationship to a slideMaster part, and writes the source's shape
 * tree into a new p:cSld. SlideMasterWriter lists layout paths with these same two name patterns.
 */
package unnamed;

import cn.norvavio.base.log.Log;

/**
 * 负责写入幻灯片布局的XML结构到目标文档。
 * <p>
 * 该写入器将幻灯片母版或幻灯片转换为OOXML格式的slideLayout部件，
 * 包括形状树结构以及与母版的引用关系等。
 * </p>
 */
public final class SlideLayoutWriter extends BaseWriter {

    public SlideLayoutWriter(NodeSequence tree) {
        super(tree);
    }

    public SlideLayoutWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    /**
     * 由幻灯片母版写入一个slideLayout部件，
     * 该方法会创建对应的slideLayout部件并与slideMaster关联，同时写入母版中的形状树结构。
     *
     * @param master
     *  SlideMaster 幻灯片母版对象，为null时直接返回null
     * @return PartSite 新建的slideLayout部件站点
     */
    public final PartSite writeSlideMasterLayout(PptSlideMaster master)
    {
        PartSite lSite = null;
        //若母版对象为空，则直接返回null
        if (master == null) {
            // A null master creates no node and no part.
            return lSite;
        }
        
        // Masking keeps only the low 16 bits, so a next id of 0x10003 gives 3 and the part name
        // slideLayoutmaster3.xml.
        int id = this.context.getNextId() & 0xFFFF;
        
        String slideLayoutPartName = "/ppt/slideLayouts/slideLayout" + "master" + id + ".xml";
        
        //创建指向目标树的光标
        NodeCursor cursor = new NodeCursor(this.tree);
        
        TreeNode slideLayoutNode = this.tree.createNode(cursor, ElementType.P2006_SLDLAYOUT);
        
        //创建slideLayout部件站点，返回给上层调用
        lSite = context.getPartManager().addPart(slideLayoutPartName, this.tree, 
                ContentType.SLIDE_LAYOUT);
        
        SlideLayoutElement slideLayout = (SlideLayoutElement)slideLayoutNode;

        //关系id与母版路径均使用同一个id
        String rsId = "rId" + id;
        // The relationship id and the target master path reuse the layout's own id, for example
        // rId3 pointing at /ppt/slideMasters/slideMaster3.xml.
        String slideMasterPath = "/ppt/slideMasters/slideMaster" + id + ".xml";
        
        //创建slideMaster关系标识
        Relationship rsSlideMaster = new Relationship(
                    ContentType.RELATIONSHIPS_SLIDEMASTER, slideMasterPath, rsId);
        
        slideLayout.getTree()
            .getProperties()
            .getRelationships()
            .add(rsSlideMaster);
        
        // cSld is appended under the layout root's end, after the relationship has been attached
        // to the layout element's tree.
        cursor = new NodeCursor(slideLayoutNode.getEnd());
        
        //创建cSld节点
        TreeNode cSldNode = this.tree.createNode(cursor, ElementType.P2006_CSLD);
        //获取cSldNode的endnode
        EndNode cSldEndNode = cSldNode.getEnd();
        
        ShapeTree lshapeTree = master.getShapeTree();
        
        // This ShapeTreeWriter receives the styles rather than the context.
        ShapeTreeWriter writer = new ShapeTreeWriter(this.tree, getStyles());
        
        writer.writeShapeTree(lshapeTree, cSldEndNode);
        
        return lSite;
    }

    /**
     * 由幻灯片记录写入一个slideLayout部件，
     * 该方法会创建对应的slideLayout部件并与slideMaster关联，同时将形状树结构写入slideLayout部件里。
     *
     * @param layout
     *  Slide 幻灯片记录
     * @return PartSite 新建的slideLayout部件站点
     */
    public final PartSite writeSlideLayout(PptSlide layout) {
        // Returns null for a null slide. Because the part is added before the later steps, an
        // exception after addPart is only logged, and the site already registered is still
        // returned.
        PartSite lSite = null;
        if (layout != null) {
            try {

                // As in the master variant, only the low 16 bits of the next id name the part, for
                // example slideLayouttitle3.xml.
                int layoutId = this.context.getNextId() & 0xFFFF;
                String slideLayoutPartName = "/ppt/slideLayouts/slideLayout" + 
                    "title" + layoutId + ".xml";
                
                NodeCursor cursor = new NodeCursor(this.tree);
                
                TreeNode slideLayoutNode = this.tree.createNode(cursor, ElementType.P2006_SLDLAYOUT);
                
                //创建slideLayout部件站点
                lSite = this.context.getPartManager().addPart(
                        slideLayoutPartName, this.tree, ContentType.SLIDE_LAYOUT);

                Log.d("layoutdbg", "slidelayout self target:" + slideLayoutPartName);
                
                EndNode startNode = slideLayoutNode.getEnd();

                LayoutRef layoutRef = layout.getLayoutRef();
                // A missing reference or a layout id of 0 means neither the master relationship
                // nor showMasterSp is written. Otherwise the id is masked, so layout id 0x10005
                // gives rId5 pointing at slideMaster5.xml.
                if ((layoutRef != null) && (layoutRef.getLayoutId() != 0)) {
                    int rId = -1;
                    if (layoutRef != null) {
                        rId = layoutRef.getLayoutId() & 0xFFFF;
                    }
                    String rsId = "rId" + rId;
                    String slideMasterId = "/ppt/slideMasters/slideMaster" + 
                            rId + ".xml";
                    
                    Relationship slideLayoutRs = new Relationship(
                            ContentType.RELATIONSHIPS_SLIDEMASTER, slideMasterId, rsId);

                    ((SlideLayoutElement)slideLayoutNode).getTree()
                        .getProperties()
                        .getRelationships()
                        .add(slideLayoutRs);
                    
                    layoutRef.getFlagA();
                    boolean hasMasterShapes = layoutRef.getShowMasterShapes();
                    layoutRef.getFlagB();
                    
                    // showMasterSp is written only when master shapes are hidden; otherwise the
                    // attribute is left off.
                    if (!hasMasterShapes) {
                        slideLayoutNode.setAttribute(
                                PropertyKey.PR_P2006_SLDLAYOUT_SHOWMASTERSP, 
                                Boolean.valueOf(hasMasterShapes));
                    }
                }

                // cSld goes under the layout root's end, after any attribute set above.
                cursor = new NodeCursor(startNode);
                
                TreeNode cSldNode = this.tree.createNode(cursor, ElementType.P2006_CSLD);
                EndNode cSldEndNode = cSldNode.getEnd();
                
                ShapeTree lShapeTree = layout.getShapeTree();
                ShapeTreeWriter writer = new ShapeTreeWriter(this.tree, getStyles());
                writer.writeShapeTree(lShapeTree, cSldEndNode);
            } catch (Exception e) {
                Log.e("SLDLoader", "SLDLoader has exception: " + e.toString());
            }
        }
        return lSite;
    }
}
