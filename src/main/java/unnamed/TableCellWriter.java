package unnamed;

/**
 * 表格单元格写入器，负责将单元格信息写入到OOXML文档树中
 */
public final class TableCellWriter extends BaseWriter {

    /**
     * 创建表格单元格写入器
     * @param tree 目标文档树
     */
    public TableCellWriter(NodeSequence tree) {
        super(tree);
    }

    /**
     * 创建带上下文的表格单元格写入器
     * @param tree 将要追加新节点的目标文档树
     * @param context 写入过程中的公共状态与配置容器
     */
    public TableCellWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    /**
     * 写入不带单元格记录的表格单元格
     * @param gridSpan     合并标记，-1 表示水平合并，-2 表示垂直合并
     * @param colOffset    跨列数
     * @param rowOffset    跨行数
     * @param parent       父元素末尾节点
     */
    public final void writeCell(int gridSpan, int colOffset, int rowOffset,
            EndNode parent) {
        // With a null cellRecord only the merge flags can be written. Spans and properties are
        // skipped.
        writeCellWithProperties(null, null, null, null, null, null, null, gridSpan, colOffset, rowOffset,
                parent);
    }

    /**
     * 根据Escher数据创建包含样式信息的A2006的XML表格单元格节点
     * <p>
     * 该方法会写入单元格的合并信息、图片填充以及单元格属性
     *
     * @param cellRecord 单元格的Escher记录，包含单元格的形状和属性
     * @param fillStyle 单元格样式
     * @param leftBorder 单元格样式
     * @param rightBorder 单元格样式
     * @param topBorder 单元格样式
     * @param bottomBorder 单元格样式（未使用）
     * @param cellConfig 单元格样式（未使用）
     * @param gridSpan 合并标记，-1 表示水平合并，-2 表示垂直合并
     * @param colOffset 跨列数
     * @param rowOffset 跨行数
     * @param endNode 父元素末尾节点
     */
    public final void writeCellWithProperties(EscherRecord cellRecord,
                                              CellStyle fillStyle, CellStyle leftBorder, CellStyle rightBorder,
                                              CellStyle topBorder, CellStyle bottomBorder,
                                              CellStyle cellConfig, int gridSpan, int colOffset, int rowOffset,
                                              EndNode endNode) {
        NodeCursor cursor = new NodeCursor(endNode);
        // 创建A2006命名空间下的TC元素（表格单元格）
        OfficeElement tcElement = this.tree.createNode(cursor, ElementType.A2006_TC);
        EndNode tcEndNode = tcElement.getEnd();

        // 更新表格深度计数器
        this.context.setTableDepth(1);

        // 合并标记：水平或垂直合并
        if (gridSpan == -1) {
            tcElement.setAttribute(PropertyKey.PR_A2006_TC_HMERGE, Integer.valueOf(1));
        }
        else if (gridSpan == -2)
        {
            tcElement.setAttribute(PropertyKey.PR_A2006_TC_VMERGE, Integer.valueOf(1));
        } else if (cellRecord != null) {

            // 设置行跨越属性，大于1时才设置
            if (rowOffset > 1) {
                tcElement.setAttribute(PropertyKey.PR_A2006_TC_ROWSPAN, Integer.valueOf(rowOffset));
            }

            // 设置列合并属性，大于1时才设置
            if (colOffset > 1) {
                tcElement.setAttribute(PropertyKey.PR_A2006_TC_GRIDSPAN, Integer.valueOf(colOffset));
            }

            // 处理单元格图片填充
            EscherBlipProperty fillBlip = (EscherBlipProperty) cellRecord.getChild((short) -4083);
            EscherOptions emuOpt = (EscherOptions) cellRecord.getChild((short) -4085);
            // The fill picture is written into the cell before the cell properties.
            if (fillBlip != null) {
                // 写入背景填充数据到单元格
                BlipData bData = new BlipData(fillBlip);
                PictureWriter pW = new PictureWriter(this.tree, this.context);
                pW.writeBlip(bData, tcEndNode, emuOpt);
            }

            // 写入单元格属性
            CellPropertiesWriter tcPrWriter = new CellPropertiesWriter(this.tree, this.context);
            tcPrWriter.writeCellProperties(cellRecord, fillStyle, leftBorder, rightBorder, topBorder,
                    tcEndNode);
        }

        // 恢复表格深度计数器
        this.context.setTableDepth(-1);
    }
}
