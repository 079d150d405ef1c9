/*
 * Writes one PptSlide into a prepared slide element. It sets the relationship index, links a
 * slideLayout part, writes the shape tree into a new p:cSld, and adds date, footer and
 * slide-number placeholders into that shape tree. It then appends the transition and the animation
 * timing. Header and footer state comes either from the slide's own HeaderFooterMarker child or
 * from the context, and slide numbers and default languages are taken from the shared context.
 */
package unnamed;

import java.util.Date;
import cn.norvavio.base.log.Log;

/**
 * 负责将PowerPoint幻灯片内容写入到OOXML结构中
 * <p>
 * 支持将幻灯片的形状树、布局、页眉页脚占位符、转场效果和时间线动画等内容转换为XML格式
 * </p>
 */
public final class SlideWriter extends BaseWriter
{
    /**
     * 创建一个幻灯片写入器实例
     *
     * @param tree 目标节点序列，用于存储生成的XML节点树结构
     */
    public SlideWriter(NodeSequence tree)
    {
        super(tree);
    }
    
    /**
     * 创建一个幻灯片写入器实例
     *
     * @param tree 目标节点序列，用于存储生成的XML节点树结构
     * @param context 写入上下文，包含写入过程中所需的状态和管理信息
     */
    public SlideWriter(NodeSequence tree, WriteContext context)
    {
        super(tree);
        this.context = context;
    }
    
    /**
     * 写入单个页眉或页脚占位符（日期、页脚文本、页码）
     *
     * @param parent 父元素，用于存放生成的占位符节点
     * @param placeholder 占位符设置对象，包含占位符的类型、语言等信息
     * @param state 页眉页脚状态，包含是否显示、文本内容、日期格式等状态信息
     */
    private void writeHeaderFooterPlaceholder(OfficeElement parent, HeaderFooterSet.Placeholder placeholder, HeaderFooterSettings.State state)
    {
        // A missing placeholder block writes nothing.
        if (placeholder == null) {
            return;
        }
        //获取占位符的类型
        PlaceholderType type = placeholder.getType();
        //获取设置管理器中母版设置的偏移量
        int slideOffset = this.context.getSettings().getMasterSettings().getSlideOffset();
        //计算幻灯片编号
        int lNumber = this.context.getSlideNumberBase() + slideOffset;
        //文本值
        String text = null;
        //占位符类型字符串标识
        String phType = null;
        // Only the date placeholder resolves languages. For the footer and slide number both stay
        // -1, so no lang or altLang attributes are written for them.
        int langPrimary = -1;
        int langAlt = -1;
        
        //若占位符类型为日期，则确定语言标识值
        if (type == PlaceholderType.dt) {
            langPrimary = LocaleFormats.toLanguageId(placeholder.getLangPrimary());
            langAlt = LocaleFormats.toLanguageId(placeholder.getLangAlt());
            //若主语言值与备用语言值均为-1，则取上下文中的默认值
            if ((langPrimary == -1) && (langAlt == -1)) {
                // When neither language converts to an id, the width and height of the context's
                // default SizeInfo are used as the primary and alternate language ids.
                SizeInfo defaultSize = this.context.getDefaultSize();
                langPrimary = defaultSize.getWidth();
                langAlt = defaultSize.getHeight();
            }
            //将语言值保存到state中
            state.langPrimary = langPrimary;
            // The resolved ids are stored in the state object that writeSlidePlaceholders passes
            // to all three placeholder calls.
            state.langAlt = langAlt;
            //根据state确定日期文本
            if (state.autoUpdateDate) {
                // dateFormatIndex is one-based, so index 1 selects format 0 of the list for the
                // two languages and formats the current time. Fixed date text is used only when
                // auto-update is off and hasDateText is set.
                text = LocaleFormats.getDateFormats(state.langPrimary, state.langAlt)
                        .getFormat(state.dateFormatIndex - 1).format(new Date());
            }
            else if ((state.hasDateText) && (state.dateText != null)) {
                text = state.dateText.getText();
            }

            // The field type names the format index, so index 1 gives datetime1.
            phType = "datetime" + state.dateFormatIndex;
        } 

        //若占位符类型为页脚项
        else if (type == PlaceholderType.ftr) {
            //根据state中的状态进行设置
            if ((!state.showFooter) || (state.footerText == null)) {
                // Footer text comes from the state only when footers are shown and text exists.
                text = null;
            } else {
                text = state.footerText.getText();
            }
            //若文本为null或者其值为空，则从占位符对应的文本中提取数据
            if ((text == null) || ("".endsWith(text))) {
                // "".endsWith(text) is true only for an empty text, so an empty or missing footer
                // text falls back to the placeholder's own text.
                text = placeholder.getText();
            }
        } else if (type == PlaceholderType.sldNum) {
            //若占位符类型为幻灯片号，则将数据设置为上面计算的幻灯片编号
            text = String.valueOf(lNumber);
            
            phType = "slidenum";
        }

        // Nothing is written for null or empty text. The parent must already contain a p:spTree,
        // which writeSlide provides by writing the shape tree first; without one, selectFirst
        // finds no node and getEnd cannot be called.
        if ((text != null) && (!"".endsWith(text))) {
            //查找父元素下的形状树节点
            TreeNode childNode = parent.selectFirst(new NodeSelector(new ElementSelector(
                    ElementType.P2006_SPTREE)));
            //在形状树末端创建节点
            NodeCursor cursor = new NodeCursor(childNode.getEnd());
            //创建形状节点
            TreeNode spNode = this.tree.createNode(cursor, ElementType.P2006_SP);
            cursor = new NodeCursor(spNode.getEnd());
            
            OfficeElement nvSpPr = this.tree.createNode(cursor, ElementType.P2006_NVSPPR);
            
            cursor = new NodeCursor(nvSpPr.getEnd());

            //创建非可视属性
            OfficeElement cNvPr = this.tree.createNode(cursor, ElementType.P2006_CNVPR);
            
            // For example, placeholder index 2 on slide number 5 gives id 2 * 5 + 1000 = 1010.
            cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, Integer.valueOf(
                    (int) placeholder.getIndex() * lNumber + 1000));
            
            cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, "");

            // cNvPr, cNvSpPr and nvPr are created through the same cursor, so they land in that
            // order inside nvSpPr.
            this.tree.createNode(cursor, ElementType.P2006_CNVSPPR);
            
            OfficeElement nvPr = this.tree.createNode(cursor, ElementType.P2006_NVPR);
            
            NodeCursor cursor1 = new NodeCursor(nvPr.getEnd());
            
            OfficeElement ph = this.tree.createNode(cursor1, ElementType.P2006_PH);
            
            ph.setAttribute(PropertyKey.PR_P2006_PH_TYPE, placeholder.getType());
            
            ph.setAttribute(PropertyKey.PR_P2006_PH_IDX, Long.valueOf(placeholder.getIndex()));
            
            ph.setAttribute(PropertyKey.PR_P2006_PH_SZ, placeholder.getSize());

            // spPr and txBody follow nvSpPr in the shape, not inside it.
            cursor = new NodeCursor(spNode.getEnd());
            this.tree.createNode(cursor, ElementType.P2006_SPPR);
            
            OfficeElement txBody = this.tree.createNode(cursor, ElementType.P2006_TXBODY);
            
            cursor1 = new NodeCursor(txBody.getEnd());
            
            this.tree.createNode(cursor1, ElementType.A2006_BODYPR);
            this.tree.createNode(cursor1, ElementType.A2006_LSTSTYLE);
            
            OfficeElement pElement = this.tree.createNode(cursor1, ElementType.A2006_P);
            
            NodeCursor cursor2 = new NodeCursor(pElement.getEnd());
            // Auto-updating dates and slide numbers become a:fld elements carrying phType as their
            // field type; all other text becomes a plain a:r run. A footer never needs phType,
            // which is why it stays null there.
            OfficeElement runElement;
            //若当前为日期类型且自动更新，或者当前为页码类型，则写入文本字段
            if (((type == PlaceholderType.dt) && (state.autoUpdateDate)) || 
                (type == PlaceholderType.sldNum))
            {
                //创建文档字段信息
                runElement = this.tree.createNode(cursor2, ElementType.A2006_FLD);
                
                // The field id splices index + 1001 and lNumber + 1000 between fixed segments, so
                // index 2 and number 5 give 1003 and 1005.
                String fid = "{12FF1C42-D199-" + 
                    (long) ((int) placeholder.getIndex() + 1001) + "-" + 
                    (lNumber + 1000) + "-587298610EC3}";
                
                runElement.setAttribute(PropertyKey.PR_A2006_FLD_ID, fid);
                runElement.setAttribute(PropertyKey.PR_A2006_FLD_TYPE, phType);
            }
            //否则直接创建文本节点属性标签
            else
            {
                runElement = this.tree.createNode(cursor2, ElementType.A2006_R);
            }

            NodeCursor EndCursor = new NodeCursor(runElement.getEnd());
            
            // rPr precedes a:t inside the run because both are created through the same cursor in
            // that order.
            OfficeElement rPrEle = this.tree.createNode(EndCursor, ElementType.A2006_RPR);

            //根据主语言值设置lang属性
            if (langPrimary != -1) {
                rPrEle.setAttribute(PropertyKey.PR_A2006_TXCPR_LANG, 
                    LocaleFormats.toLanguageTag(langPrimary));
            }
            
            //根据备用语言值设置altLang属性
            if (langAlt != -1) {
                rPrEle.setAttribute(PropertyKey.PR_A2006_TXCPR_ALTLANG, 
                    LocaleFormats.toLanguageTag(langAlt));
            }
            OfficeElement tEle = this.tree.createNode(EndCursor, ElementType.A2006_T);
            
            if (text != null) {
                new TextPiece(text, new NodeCursor(tEle.getEnd()));
            }
        }
    }

    /**
     * 处理幻灯片占位符的写入工作
     *
     * @param parent 父元素，用于存放生成的占位符节点
     * @param ssource 幻灯片记录，包含幻灯片中的页眉页脚标记信息
     * @param index 布局id，用于获取对应的页眉页脚占位符集合
     */
    private void writeSlidePlaceholders(OfficeElement parent, PptSlide ssource, int index)
    {
        HeaderFooterSettings.State state = null;
        
        // Only the first HeaderFooterMarker child is loaded; any later ones are ignored.
        for (TimingNode child : ssource.getChildren()) {
            if (child instanceof HeaderFooterMarker) {
                HeaderFooterSettings fHeaderFooterSettings = new HeaderFooterSettings(
                    this.tree, getStyles());
                //找到页眉页脚标记后读取其状态并终止循环
                fHeaderFooterSettings.load(child);
                state = fHeaderFooterSettings.state;
                break;
            }
        }
        //若未找到状态信息
        if (state == null) {
            //使用全局状态
            state = this.context.getHeaderFooter(-1);
        }

        // Without a marker, the context's state for key -1 is used; if that is also null, no
        // placeholder is written.
        if (state != null) {
            // index is the slide's layout id, or -1 when it has none, and selects the placeholder
            // set. Its date, footer and number blocks are written only where the matching show
            // flag is set.
            HeaderFooterSet lHeaderFooterSet = this.context.getSlideHeaderSet(index);
            
            if (state.showDate) {
                writeHeaderFooterPlaceholder(parent, lHeaderFooterSet.dateBlock, state);
            }
            if (state.showFooter) {
                writeHeaderFooterPlaceholder(parent, lHeaderFooterSet.footerBlock, state);
            }
            if (state.showSlideNumber) {
                writeHeaderFooterPlaceholder(parent, lHeaderFooterSet.numberBlock, state);
            }
        }
    }
    
    /**
     * 写入单张幻灯片，包含布局引用、形状树、页眉页脚占位符、转场和动画时间线等
     *
     * @param record 幻灯片记录对象，包含幻灯片的布局、形状、时间线和转场等信息
     * @param rsIndex 关系索引，写入到幻灯片元素的关系id属性
     * @param parent 父元素，目标XML结构中的当前幻灯片元素，用于承载生成的子节点
     */
    public final void writeSlide(TimingNode record, int rsIndex, OfficeElement parent)
    {
        //若当前节点为幻灯片节点
        if ((record instanceof PptSlide))
        {
            // Records other than PptSlide are ignored and leave parent untouched.
            PptSlide slide = (PptSlide)record;
            //设置当前rs索引，即id
            parent.setAttribute(PropertyKey.PR_P2006_SLDID_RID, Integer.valueOf(rsIndex));
            EndNode slideNode = parent.getEnd();
            
            // idx stays -1 when there is no usable layout reference, and that -1 then selects the
            // placeholder settings.
            int idx = -1;
            //获取当前幻灯片记录中的布局引用
            LayoutRef layoutRef = ((PptSlide)record).getLayoutRef();
            //若记录的布局信息非空且其布局id不为0
            if ((layoutRef != null) && (layoutRef.getLayoutId() != 0)) {
                //获取当前布局id
                idx = 0xFFFF & layoutRef.getLayoutId();
                //判断布局映射中是否有对应的布局id记录
                boolean flag = this.context.getLayoutMap()
                        .containsKey(Integer.valueOf(idx));
                //有记录时引用title布局，否则引用master布局
                String type = flag ? "title" : "master";
                
                // For example, layout id 0x10003 is masked to 3. If 3 is a layoutMap key, the
                // target is slideLayouttitle3.xml; otherwise it is slideLayoutmaster3.xml. Both
                // use rId3.
                String rsId = "rId" + idx;
                //新建一个slideLayout地址
                String slideLayourName = "/ppt/slideLayouts/slideLayout" + type + idx + ".xml";
                //新建一个layout关系标识对象
                Relationship rSs = new Relationship(
                        ContentType.RELATIONSHIPS_SLIDELAYOUT, slideLayourName, rsId);
                
                ((SlideElement)parent).getTree()
                    .getProperties()
                    .getRelationships()
                    .add(rSs);
                
                Log.d("layoutdbg", "slide's slidelayout  target:" + slideLayourName);
                
                layoutRef.getFlagA();
                boolean hasMasterShapes = layoutRef.getShowMasterShapes();
                layoutRef.getFlagB();
                
                // showMasterSp is set only when master shapes are hidden.
                if (!hasMasterShapes) {
                    parent.setAttribute(PropertyKey.PR_P2006_SLD_SHOWMASTERSP, 
                            Boolean.valueOf(hasMasterShapes));
                }
            }

            NodeCursor cursor = new NodeCursor(slideNode);
            //创建cSld节点
            OfficeElement cSldNode = this.tree.createNode(cursor, ElementType.P2006_CSLD);
            
            EndNode cSldEndNode = cSldNode.getEnd();

            ShapeTree shapeTree = slide.getShapeTree();

            // This ShapeTreeWriter receives the styles rather than the context.
            ShapeTreeWriter shapeTreeWriter = new ShapeTreeWriter(this.tree, getStyles());
            shapeTreeWriter.writeShapeTree(shapeTree, cSldEndNode);
            
            // Placeholders must follow the shape tree, since they are appended into its p:spTree.
            writeSlidePlaceholders(cSldNode, slide, idx);

            // The transition and the timing are appended to the slide element after cSld, in that
            // order.
            TransitionWriter transitionWriter = new TransitionWriter(this.tree);
            transitionWriter.writeTransition(slide.getTransition(), slideNode);
            
            MainSeqWriter mainSeqWriter = new MainSeqWriter(this.tree, new WriterSettings(this.context));
            mainSeqWriter.write(slide.getTiming(), new NodeCursor(slideNode));
        }
    }
}
