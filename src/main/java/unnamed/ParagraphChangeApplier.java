package unnamed;

import java.util.ArrayList;

import unnamed.ParagraphTable.ParagraphEntry;
import unnamed.PropertyStream.PropertyVisitor;
import unnamed.PropertyTable.NodeRef;
import unnamed.RevisionChange.ChangeType;

/**
 * 段落改变应用器
 * 应用样式修订
 */
final class ParagraphChangeApplier {

    DocRange document = null;

    public ParagraphChangeApplier(DocRange document) {
    	// 内部值设置
        Check.assertNotNull("document should not be null !", document);
        document.getLength();
        Check.verifyState();
        document.getType();
        Check.verifyState();
        document.getType();
        Check.verifyState();
        this.document = document;
    }

    // return paragraph entry or end
    // 从 start 处的段落条目起, 返回第一个段落标记条目, 找不到时返回末尾
    static ParagraphEntry seekEntry(
            final DocRange document, final ParagraphTable papxTable, final int start, final int docType) {

        //段落条目 链表
        Check.assertNotNull("papxTable should not be null!", papxTable);

        ParagraphEntry rowEntry = papxTable.entryAt(start);
        if (!rowEntry.isEnd()) {//不是末尾  往后遍历
            // 段落条目
            Check.assertNotNull("rowEntry should not be null!", rowEntry);
            // 遍历直到 末尾 或 该段落条目是段落标记
            while (!rowEntry.isEnd()) {
                if (isParagraphMark(document, rowEntry, docType)) {
                    break;
                }
                rowEntry = rowEntry.next();  // 下一个
            }
        }
        return rowEntry;
    }

    /**
     * 前进到属性 225 为 true 的段落条目, 找不到时返回末尾.
     * @param rowEntry
     * @return
     */
    private static ParagraphEntry skipHiddenEntries(ParagraphEntry rowEntry) {
        Check.assertNotNull("rowEntry should not be null!", rowEntry);
        // 遍历直到 末尾 或 属性 225 为 true
        while (!rowEntry.isEnd()) {
            if (rowEntry.getProperties().getBoolean(225, false)) {
                break;
            }
            rowEntry = rowEntry.next();  //下一个
        }
        return rowEntry;
    }

    /**
     * 从 start 处的段落条目起, 找到第一个属性 225 为 true 的段落条目
     * @param papxTable
     * @param start
     * @return
     */
    static ParagraphEntry findFirstVisible(ParagraphTable papxTable, int start) {
    	// 段落链表
        Check.assertNotNull("papxTable should not be null!", papxTable);

        // 段落条目
        ParagraphEntry rowEntry = papxTable.entryAt(start);
        if (!rowEntry.isEnd()) {//不是尾部
            rowEntry = skipHiddenEntries(rowEntry);
        }
        return rowEntry;
    }

    // 将原始页边距数组中的所有非空元素,添加到结果页边距数组中
    private static void addNonNullMargins(
    		final ArrayList<PageMargin> result, final PageMargin[] originalMargins) {

    	Check.assertNotNull("resultMargin should not be null !", result);
    	Check.assertNotNull("originalMargins should not be null !", originalMargins);

    	// 将非空边距对象,添加到res集合中
        for (final PageMargin margin : originalMargins) {
            if (margin != null) { result.add(margin); }
        }
    }

    /**
     * 段落标记
     * type 为 1 时段落须以 '\u0007' 结尾, 否则须以 '\r' 结尾
     * 
     * @param document
     * @param entry
     * @param type
     * @return
     */
    static boolean isParagraphMark(
    		DocRange document, ParagraphEntry entry, int type) {

        Check.assertNotNull("document should not be null!", document);
        Check.assertNotNull("paraEntry should not be null!", entry);

        // 段落条目 属性集
        PropertySet prop = entry.getProperties();
        prop = (prop == null) ? PropertySet.EMPTY : prop;

        if (prop.getInt(224, 1) != type) {
            return false;
        }
        boolean retval = prop.getBoolean(225, false);
        if (!retval) {
            return false;
        }

        final char ch = document.charAt(entry.end() - 1); // 段落末尾字符
        if (1 == type) {
            retval = (ch == '\u0007');
        } else {
            retval = (ch == '\r');
        }
        return retval;
    }

    // entry1 在entry2前面
    static boolean isSpanBefore(
    		ParagraphEntry entry1, ParagraphEntry entry2, ParagraphTable papxTable) {
    	// 段落条目1
    	Check.assertNotNull("startRowEntry should not be null!", entry1);
    	// 段落条目2
        Check.assertNotNull("endRowEntry should not be null!", entry2);
        Check.assertNotNull("papxTable should not be null!", papxTable);

        // 段落条目1 是尾部
        if (entry1.isEnd()) {
            return false;
        }
        
        // 段落条目2 是尾部
        if (entry2.isEnd()) {
        	// entry1则在entry2前
            return true;
        }
        
        // 直接比较段落条目1,2 开始索引
        int p1 = entry1.position();
        int p2 = entry2.position();
        if (p1 > p2) {// 1 开始索引 > 2 开始索引
            return false;
        } else if (p1 < p2) {// 1 开始索引 < 2 开始索引
            return true;
        } else {//p1 == p2
        	// 位置相同时由 entry1 的属性 223 决定
            return entry1.getProperties().getBoolean(223, false) ? true : false;
        }
    }

    /**
     * 找到索引位置的段落条目,
     * 若其属性 223 为 true, 则前进到属性 225 为 true 的段落条目
     * @param papxTable 段落链表
     * @param start 文档相对位移 ,即段落相对位移
     * @return 段落条目
     */
    static ParagraphEntry findFirstHidden(final ParagraphTable papxTable, final int start) {
        Check.assertNotNull("papxTable should not be null!", papxTable);

        // 通过start获得当前位置的段落条目
        ParagraphEntry rowEntry = papxTable.entryAt(start);
        if (!rowEntry.isEnd()) {// 该位置处的rowEntry不为尾部
            if (rowEntry.getProperties().getBoolean(223, false)) {
                rowEntry = skipHiddenEntries(rowEntry);
            }
        }
        return rowEntry;
    }

    /**
     * 应用变化
     * 
     * 按 accept 或 reject 改写 start 到下一段落开头的属性
     * 
     * @param start
     * @param entry
     * @param textStream
     * @param mode
     */
    void applyChange(
            int start, ParagraphEntry entry, PropertyStream textStream, ChangeType mode) {

    	Check.assertNotNull("entry should not be null!", entry);
    	Check.assertNotNull("textStream should not be null!", textStream);
        Check.assertNotNull("change should not be null!", mode);

        final PropertyVisitor visitor;

        switch (mode) {
            case ACCEPT: {
                Check.assertNotNull("entry should not be null!", entry);
                Check.assertNotNull("textStream should not be null!", textStream);
                // 样式表对象
                final StyleSheet styles = document.getStyles();
                // 段落条目 属性集
                final PropertySet prop = entry.getProperties();

                Check.assertNotNull("styles should not be null !", styles);
                Check.assertNotNull("prop should not be null !", prop);
                // 应用样式后的属性
                PropertySet styledProps = RevisionPropertyUtils.applyStyledRevision(styles, prop);

                // 原先的修订属性
                final RevisionInfo revProp = (RevisionInfo) prop.get(363);

                PageMargin[] margins = null;
                if (revProp != null) {
                    // 修订中记录的属性
                    PropertySet revision = revProp.getProperties();

                    Check.assertNotNull("originalProp should not be null !", prop);
                    Check.assertNotNull("revisionProp should not be null !", revision);

                    // 原始属性 页边距
                    final Object pageMarginProp = prop.get(301);
                    // 修订属性 页边距
                    final Object styleMarginProp = revision.get(301);
                    
                    // 二者不为空
                    if (pageMarginProp != null && styleMarginProp != null) {
                        // 新的页边距
                        PageMargin[] resultMargin;
                        // 原始页边距
                        final PageMargin[] originalMargins = (PageMargin[]) pageMarginProp;
                        // 修订-页边距
                        final PageMargin[] styleMargins = (PageMargin[]) styleMarginProp;

                        Check.assertNotNull("originalMargins should not be null !", originalMargins);
                        Check.assertNotNull("margins should not be null !", styleMargins);

                        final ArrayList<PageMargin> resultMargins = new ArrayList<PageMargin>();

                        final int originalCount = originalMargins.length;
                        // 原始页边距中含有修订页边距所没有的标志位时, 收入结果
                        int flag = 0;
                        for (final PageMargin margin : styleMargins) {
                            if (margin != null) {

                                flag |= margin.getFlags();
                            }
                        }
                        for (int i=0; i<originalCount; i++) {
                            final PageMargin m = originalMargins[i];
                            if (m != null) {

                                // 源值
                                final int f = m.getFlags();
                                int l = f & flag;
                                if ((f ^ l) != 0) {
                                    resultMargins.add(PageMargin.withFlags(m, f ^ l));
                                }
                            }
                        }

                        addNonNullMargins(resultMargins, styleMargins);
                        // 设置为该新的页边距
                        if (resultMargins.size() > 0) {
                            resultMargin = resultMargins.toArray(new PageMargin[resultMargins.size()]);
                        } else {
                            resultMargin = null;
                        }
                        margins = resultMargin;
                    }
                }
                
                if (margins != null) {
                    final PropertyBuilder builder = new PropertyBuilder(styledProps);
                    builder.put(301, margins);
                    styledProps = builder.build();
                }

                final PropertySet result = styledProps;
                // 将结果属性应用到该段落范围
                visitor = new PropertyVisitor() { @Override
	                public final void visit(final NodeRef<PropertySet> ref, final Modifier modifier) {
	                    modifier.add(
	                            PropertyChange.create(1, result, null, null));
	                }
            	};
                textStream.applyRange(start, entry.next().position(), visitor);
                break;
            }

            case REJECT: {
                Check.assertNotNull("entry should not be null!", entry);
                Check.assertNotNull("textStream should not be null!", textStream);

                PropertySet prop = entry.getProperties(); // 段落条目属性集合

                Check.assertNotNull("prop should not be null!", prop);

                final PropertyBuilder builder = new PropertyBuilder();
                // 保留修订信息
                final Object revisionObj = prop.get(363);
                Check.assertNotNull("value should not be null!", revisionObj);
                builder.put(363, (RevisionInfo) revisionObj);
                final Object recordObj = prop.get(364);
                if (recordObj != null) {
                    builder.put(364, recordObj);
                }
                final Object objRsId = prop.get(365);
                if (null != objRsId) {
                    builder.put(365, objRsId);
                }
                final PropertySet rejectedProp = builder.build();  // 构造 成 属性集
                visitor = new PropertyVisitor() { @Override
	                public final void visit(final NodeRef<PropertySet> ref, final Modifier modifier) {
	                    modifier.add(PropertyChange.create(3, rejectedProp, null, null));
	                }
            	};

                textStream.applyRange(start, entry.next().position(), visitor);
                break;
            }

            default:
                Check.fail();
                break;
        }
    } // end of function 'applyChange'
}
