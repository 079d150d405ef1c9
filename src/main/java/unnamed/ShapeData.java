/*
 * Plain data holder for one shape's behaviour set: the owning group, the shape, behaviour items,
 * the source data they act on, and an ordering list. It also implements Component's owner
 * accessors. No method validates or copies its inputs, so callers share the stored list and array
 * with whoever set them.
 */
package unnamed;

import java.util.List;

/**
 * 形状数据，保存形状的拥有者分组、形状、行为数组、目标数据和次序。
 */
public final class ShapeData extends Component {

    /**
     * 形状的拥有者分组。
     */
    private Group owner;

    /**
     * 出现的次序。
     */
    private List<Integer> indices;

    /**
     * 形状。
     */
    private Shape shape;

    /**
     * 形状各个行为数组。
     */
    private Item[] items;

    /**
     * 行为目标结果数据。
     */
    private Source source;

    /**
     * Setter of the property <tt>source</tt>
     * 
     * @param value
     *            the source to set.
     */
    public final void setSource(Source value) {
        // May be null; getSource returns the same reference unchanged.
        source = value;
    }
    
    /**
     * Getter of the property <tt>source</tt>
     * 形状行为所作用数据
     * @return Returns the source.
     */
    public final Source getSource() {
        return source;
    }

    /**
     * Getter of the property <tt>indices</tt>
     * 执行的次序
     * @return Returns the indices.
     */
    public final List<Integer> getIndices() {
        // Returns the same list object passed to setIndices, or null if it was never set.
        return indices;
    }

    /**
     * Getter of the property <tt>items</tt>
     * 取得本形状对象的所有行为
     * @return Returns the items.
     */
    public final Item[] getItems() {
        return items;
    }

    /**
     * Getter of the property <tt>owner</tt>
     * 获取形状的拥有者分组<br>
     * @return Returns the owner.
     */
    @Override
    public final Group getOwner() {
        return owner;
    }

    /**
     * Setter of the property <tt>shape</tt>
     * 设置操作的形状<br>
     * @param value
     *            the shape to set.
     */
    public final void setShape(Shape value) {
        shape = value;
    }

    /**
     * Setter of the property <tt>items</tt>
     * 设置本形状的行为集合
     * @param value
     *            the items to set.
     */
    public final void setItems(Item[] value) {
        // Stores the caller's array itself, so later changes to its elements show through
        // getItems.
        items = value;
    }

    /**
     * Setter of the property <tt>owner</tt>
     * 设置形状的拥有者分组
     * @param value
     *            the owner to set.
     */
    @Override
    public final void setOwner(Group value) {
        // Backs Component's owner accessors with this class's own field, which stays null until
        // set.
        owner = value;
    }

    /**
     * Setter of the property <tt>indices</tt>
     * @param value
     *            the indices to set.
     */
    public final void setIndices(List<Integer> value) {
        indices = value;
    }

}
