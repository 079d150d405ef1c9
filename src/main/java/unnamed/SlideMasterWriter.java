/*
 * Converts a PptSlideMaster into a p:sldMaster part plus a matching theme part, and records layout
 * and theme links in the context and the presentation. The master id, the low 16 bits of the
 * context's next id, names the master part, its theme part and a block of layout paths. After the
 * theme is written into its own DocumentTree, the master's shape tree, background, layout list,
 * presentation-level theme relationship and master styles follow in that order, appended under the
 * master element.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 负责把幻灯片母版记录写成OOXML的p:sldMaster部件
 */
public final class SlideMasterWriter extends BaseWriter
{
    /**
     * 创建幻灯片母版写入器（不持有写入上下文）
     * @param tree 将要写出的OOXML文档树
     */
    public SlideMasterWriter(NodeSequence tree)
    {
        super(tree);
    }
    
    /**
     * 创建幻灯片母版写入器（带写入上下文）
     * @param tree 将要写出的OOXML文档树
     * @param context 写入过程中共享的状态/资源集合
     */
    public SlideMasterWriter(NodeSequence tree, WriteContext context)
    {
        super(tree);
        this.context = context;
    }
    
    /**
     * 把一份幻灯片母版记录写成sldMaster部件
     * @param record 幻灯片母版
     * @return 刚创建的新部件句柄
     */
    public final PartSite writeSlideMaster(TimingNode record)
    {
        PartSite sMaster = null;
        
        // Anything other than a PptSlideMaster returns null and creates nothing.
        if ((record == null) || (!(record instanceof PptSlideMaster))) {
            return sMaster;
        }
        
        PptSlideMaster master = (PptSlideMaster)record;
        
        // For example, a next id of 0x10002 gives master id 2 and the part
        // /ppt/slideMasters/slideMaster2.xml.
        int masterId = this.context.getNextId() & 0xFFFF;
        
        NodeCursor cursor = new NodeCursor(this.tree);
        

        String slideMasterPath = "/ppt/slideMasters/slideMaster" + masterId + ".xml";
        
        SlideMasterElement masterNode = 
            (SlideMasterElement)this.tree.createNode(cursor, ElementType.P2006_SLDMASTER);
        
        //添加master部件
        sMaster = this.context.getPartManager().addPart(slideMasterPath, this.tree, 
                ContentType.SLIDE_MASTER);
        
        // The context records the new master element under its numeric id.
        this.context.addMasterElement(masterNode, Integer.valueOf(masterId));

        //当前主题部件路径
        String themeId = "/ppt/theme/theme" + masterId + ".xml";
        //获取自身附带的部件关联
        PartRelationships relationships = this.tree.getProperties().getRelationships();
        //创建关联id
        String rs = "rId" + String.valueOf(relationships.size() + 1);
        //设置关联对象
        relationships.add(new Relationship(ContentType.RELATIONSHIPS_THEME, themeId, rs));
        //主题部件使用的文档树
        NodeSequence themeTrees = new DocumentTree();
        //设置其文档根节点
        NodeCursor c = new NodeCursor(themeTrees);
        // The theme relationship added just above numbers itself from the master's current
        // relationship count plus one, so with none yet it is rId1. The theme then gets a separate
        // DocumentTree rooted at a:theme, is added as its own part through the factory, is stored
        // in the context's theme map under its path, and is filled by ThemeWriter.
        OfficeElement root = themeTrees.createNode(c, ElementType.A2006_THEME);
        
        //添加theme主题部件，并设置其content type属性
        PartSite themeSite = this.tree.getFactory().addPart(themeId, themeTrees, ContentType.THEME);
        //获取上下文中的主题部件集合
        Map<String, PartSite> themeParts = this.context.getThemeParts();
        //一个主题地址对应一个输出部件
        themeParts.put(themeId, themeSite);
        //获取主题数据
        ThemeData themeData = master.getThemeData();
        
        //以主题树作为主题写入器的目标树
        ThemeWriter themeWriter = new ThemeWriter(themeTrees);
        //把主题数据写入主题树
        themeWriter.writeTheme(root.getEnd(), themeData);
        
        //获取母版节点的节点结束句柄实例
        EndNode cSldEndNode = masterNode.getEnd();

        String sldMasterId = "/ppt/slideMasters/slideMaster" + String.valueOf(masterId) + ".xml";

        //创建cSld节点
        NodeCursor cursor2 = new NodeCursor(cSldEndNode);
        TreeNode cSldNode = this.tree.createNode(cursor2, ElementType.P2006_CSLD);
        EndNode shttEnd = cSldNode.getEnd();
        
        ShapeTree shapeTree = master.getShapeTree();

        //把母版的形状树写到目标树
        ShapeTreeWriter shapeTreeWriter = new ShapeTreeWriter(this.tree, this.context);
        // The shape tree goes into cSld first; the background and the styles are appended to the
        // master element afterwards.
        shapeTreeWriter.writeShapeTree(shapeTree, shttEnd);
        
        //写入母版背景到目标树
        BackgroundWriter backGroundWriter = new BackgroundWriter(this.tree);
        backGroundWriter.writeBackground(master, masterNode.getEnd());
        
        // Eleven numbered layout paths are registered per master, starting at the master id
        // shifted left by 4. For example, master 2 lists slideLayout32.xml through
        // slideLayout42.xml, and each path is mapped back to the master path in the context's
        // master names.
        for (int i = 0; i < 11; i++) {
            //登记该母版下的slideLayout地址

            int layoutBase = masterId << 4;
            String slideLayouttem = "/ppt/slideLayouts/slideLayout" + (layoutBase + i) + ".xml";
            

            masterNode.addSlideLayout(slideLayouttem);
            this.context.getMasterNames().put(slideLayouttem, slideMasterPath);
        }

        NodeCursor endNodeCursor = new NodeCursor(masterNode.getEnd());       

        // The master's own layout uses the slideLayoutmaster<id> name that writeSlideMasterLayout
        // builds.
        String slideLayoutName = "/ppt/slideLayouts/slideLayoutmaster" + masterId + ".xml";
        
        masterNode.addSlideLayout(slideLayoutName);
        
        HashMap<Integer, Integer> layoutMap = this.context.getLayoutMap();
        // Each layoutMap entry whose value equals this master id adds slideLayouttitle<key>.xml,
        // the name SlideWriter targets for ids found among the map's keys.
        for (Integer i : layoutMap.keySet()) {
            if (layoutMap.get(i).intValue() != masterId) {
                continue;
            }

            slideLayoutName = "/ppt/slideLayouts/slideLayouttitle" + i + ".xml";
            
            masterNode.addSlideLayout(slideLayoutName);
        }

        PresentationNode presNode = (PresentationNode)
            this.tree.getFactory().getPresentationPart().getRootNodes().getFirstNode();
        
        // The presentation-level id is its relationship count plus 2, so 3 existing relationships
        // give rIdt5.
        String rid = "rIdt" + String.valueOf(
            presNode.getTree().getProperties().getRelationships().size() + 2);
        Iterator<Relationship> iterator = presNode.getTree().getProperties().getRelationships().getList().iterator();
        boolean flag = false;
        while (iterator.hasNext()) {
            if ((iterator.next()).getType() == ContentType.RELATIONSHIPS_THEME) {
                flag = true;
                break;
            }
        }
        // A theme relationship is added to the presentation only while it has none, so once one
        // exists, later masters leave it unchanged.
        if (!flag) {

            presNode.getTree().getProperties().getRelationships().add(new Relationship(
                    ContentType.RELATIONSHIPS_THEME, 
                "/ppt/theme/theme" + masterId + ".xml", rid));
        }

        //获取幻灯片母版样式写入器
        MasterStyleWriter masterStyleWriter = new MasterStyleWriter(this.tree, this.context);
        //将母版页的样式内容写入到目标树
        masterStyleWriter.writeMasterStyles(master, masterNode.getEnd());
        
        return sMaster;
    }
}
