/*
 * Builds the property set that marks text as revised, keyed by property 363. When the input
 * already has 363, cloneRevisionProp copies and stamps it and returns a set holding only that
 * copy. Otherwise a new stamped RevisionInfo is made, optionally with a snapshot of the original
 * properties, and properties 364 and 365 are added. Stamping and rsid generation come from
 * RevisionTracker.
 */
package unnamed;

/**
 * 修订属性包装器。
 */
public final class RevisionPropWrapper extends RevisionTracker {

    /** 构造器 */
    public RevisionPropWrapper(DocRange document) {
        super(document.getTextDocument());
        Check.assertNotNull("document should not be null !", document);
    }

    /**
     * <p>复制修订属性
     * @param revisionProp 修订属性
     * @return 只含复制后修订信息的属性集
     */
    private PropertySet cloneRevisionProp(RevisionInfo revisionProp) {
        Check.assertNotNull("revision should not be null !", revisionProp);
        final PropertyBuilder builder = new PropertyBuilder();
        final RevisionInfo clone;
        try {
            //修订属性克隆
            clone = revisionProp.copy();
            stampRevision(clone);
            // 封装修订属性
            builder.put(363, clone);
        } catch (CloneNotSupportedException e) {
            final String message = "revision clone fail!" + e;
            Check.fail();
        }
        return builder.build();
    }

    /**
     * 创建修订属性
     * @param props 原始属性
     * @return 含修订信息的属性集
     */
    public final PropertySet createRevisionProps(PropertySet props) {
        Check.assertNotNull("prop should not be null !", props);
        PropertySet styledPageProp;

        // 原始属性中的修订信息(属性 363)
        final RevisionInfo pageRevProp = (RevisionInfo) props.get(363);
        if (pageRevProp != null) {// 如果原始属性含有修订属性
            styledPageProp = cloneRevisionProp(pageRevProp);
        } else {//原始属性不含修订属性,增加修订属性
            Check.assertNotNull("originalProp should not be null !", props);
            final PropertyBuilder result = new PropertyBuilder();
            final RevisionInfo revision = new RevisionInfo(3);

            stampRevision(revision);

            // A missing 292 reads as 0x69, so no snapshot is taken; any other value except 0xFFF
            // copies the 291 to 376 range into the revision.
            final int numid = props.getInt(292, 0x69);
            // 值为 0x69 或 0xFFF 时不记录原属性
            if (0x69 != numid && 0xFFF != numid) {
                // 创建属性 构造器
                final PropertyBuilder changedProp = new PropertyBuilder();
                // 复制原属性中 291 到 376 的字段
                changedProp.copyFrom(props, 291, 376);
                // 设置修订属性
                revision.setProperties(changedProp.build());
            }

            // 修订属性存入 属性集  构造器
            result.put(363, revision);
            // Properties 364 and 365 are set only on this new-revision path; the copy path returns
            // 363 alone.
            result.put(364, true);
            result.setInt(365, generateRsid());

            styledPageProp = result.build();
        }
        return styledPageProp;
    }
}
