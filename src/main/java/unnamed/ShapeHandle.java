/*
 * Pairs a shape with the group that owns it, implementing Component's owner accessors with its own
 * field. Both values are plain references that start as null and change only through the setters.
 */
package unnamed;

/**
 * 
 * 绘制引擎形状句柄。
 * <p> 形状句柄存储形状所属的拥有者分组和所操作的形状.
 * 
 */
public final class ShapeHandle extends Component {
    
    /**
     * 当前组件对象所属的拥有者分组容器。<br>
     * 类型 {@code Group}
     * @see unnamed.Group
     */
    private Group owner;

    /**
     * 组件句柄所操作的形状
     * 
     * @see unnamed.Shape
     */
    private Shape shape;
    
    /**
     * 容器拥有者分组getter方法.
     * <p>
     * @return Returns the a Group which the shape handle is in.
     */
    @Override
    public final Group getOwner() {
        return owner;
    }
    
    /**
     * shape句柄的形状getter方法<br>
     * 
     * @return Returns the a shape which is operated.
     */
    public final Shape getShape() {
        return shape;
    }

    /**
     * shape句柄拥有Shape的setter方法.
     * <p>
     * @param value
     *            the shape to set.
     */
    public final void setShape(Shape value) {
        // Replaces the handle's target; the previous shape reference is simply dropped.
        shape = value;
    }
    
    /**
     * 句柄拥有者分组设置方法.
     * <p>
     * 设置形状句柄的拥有者分组
     * @param value
     *            the Group to set.
     */
    @Override
    public final void setOwner(Group value) {
        owner = value;
    }

}
