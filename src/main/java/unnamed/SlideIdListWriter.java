/*
 * Fills a p:sldIdLst element with one p:sldId per entry of a PptSlideIdList. For each entry in
 * order, it also adds a slide relationship on the presentation part and records the slide's id,
 * index and part path in the shared context. Each part path comes from the entry's position,
 * starting at slide0.xml, not from its id.
 */
package unnamed;

/**
 * 幻灯片ID列表写入器（SlideIdListWriter）负责将演示文档中的sldId列表信息写入到XML格式的文档中
 */
public final class SlideIdListWriter extends BaseWriter
{
    
    /**
     * 创建幻灯片ID列表写入器
     * <p>
     * 不设置写入上下文
     * </p>
     *
     * @param tree 目标节点序列，用于构建XML节点树结构
     */
    public SlideIdListWriter(NodeSequence tree)
    {
        super(tree);
    }
    
    /**
     * 创建幻灯片ID列表写入器
     * <p>
     * 使用指定上下文初始化写入器实例
     * </p>
     *
     * @param tree 目标节点序列，用于构建XML节点树结构
     * @param context 写入上下文，用于注册幻灯片ID和路径
     */
    public SlideIdListWriter(NodeSequence tree, WriteContext context)
    {
        super(tree);
        // writeSlideIdList registers ids and paths through this context.
        this.context = context;
    }
    
    /**
     * 写入幻灯片ID列表，将SlideIdList的所有记录转换为XML的p:sldIdLst元素，
     * 同时建立幻灯片关系并注册到上下文中
     *
     * @param slideRecord 幻灯片ID列表记录，包含所有幻灯片ID的列表
     * @param parentEnd 目标父元素的末尾节点
     */
    public final void writeSlideIdList(TimingNode slideRecord, EndNode parentEnd)
    {
        // count is the zero-based position of the entry and drives both the part path and the
        // registered index.
        int count = 0;
        
        NodeCursor cursor = new NodeCursor(parentEnd);
        
        // The list element is created before the type check, so a null or foreign record still
        // leaves an empty sldIdLst behind.
        OfficeElement lstElement = this.tree.createNode(cursor, ElementType.P2006_SLDIDLST);
        
        //若记录为空或不是幻灯片ID列表，则只保留空的列表节点
        if ((slideRecord == null) || (!(slideRecord instanceof PptSlideIdList))) {
            return;
        }
        
        PptSlideIdList.Entry[] SlideIdListEntries = ((PptSlideIdList)slideRecord).getEntries();
        
        // The owner of parentEnd must be a PresentationNode or the cast throws; a null owner only
        // skips adding relationships.
        PresentationNode lPresentation = (PresentationNode)parentEnd.getParent();
        
        //获取演示文稿部件的关系集合
        PartRelationships relationships = null;
        if (lPresentation != null) {
            relationships = lPresentation.getTree()
                    .getProperties().getRelationships();
        }
        
        for (PptSlideIdList.Entry lEntry : SlideIdListEntries) {
            // For example, entries with ref ids 256 and 257 give rIds256 pointing at
            // /ppt/slides/slide0.xml and rIds257 pointing at /ppt/slides/slide1.xml.
            int id = lEntry.getId().getRefId();
            
            //设置关系id rIds
            String rS = "rIds" + id;
            
            NodeCursor cursor1 = new NodeCursor(lstElement.getEnd());
            
            //创建sldId节点
            OfficeElement sldId = this.tree.createNode(cursor1, ElementType.P2006_SLDID);
            
            //设置id
            sldId.setAttribute(PropertyKey.PR_P2006_SLDID_ID, Integer.valueOf(id));
            //设置对应的关系id
            sldId.setAttribute(PropertyKey.PR_P2006_SLDID_RID, rS);
            
            //添加文件对应路径
            String slideXmlStr = "/ppt/slides/slide" + String.valueOf(count) + ".xml";
            
            //设置关联id与文件路径的对应关系
            if (relationships != null) {
                
                // The relationship is skipped when there is no presentation node, but the context
                // registrations below still run.
                relationships.add(new Relationship(ContentType.RELATIONSHIPS_SLIDE, 
                        "/ppt/slides/slide" + String.valueOf(count) + ".xml", 
                        String.valueOf(rS)));
            }
            
            //注册id到上下文中
            this.context.getPartManager().getIdRegistry().registerId(id);
            this.context.getPartManager().getIdRegistry().registerIndex(count);

            // The id registry, index registry, path list and path-to-index map are all filled in
            // the same pass, so position n in each refers to the n-th entry.
            this.context.getSlidePaths().add(slideXmlStr);
            this.context.getSlideIndexMap().put(slideXmlStr, Integer.valueOf(count));
            
            count++;
        }
    }
}
