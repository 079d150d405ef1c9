/*
 * Pooled record of one flow position: a paragraph, a line box, a control point, a wrap state, a
 * flowed flag and start and end offsets. FlowPointPool builds instances through the private
 * constructor and resets every field on both recycle and init, so a reused point carries nothing
 * from its last use. dispose also disposes the line box.
 */
package unnamed;

import unnamed.writer.Paragraph;

public final class FlowPoint extends ObjectList.Pooled {
	
	public Paragraph frame;
	public SectionProperties lineBox;
	/**
	 * -1 means no control point yet; resetFields restores it on every reuse.
	 */
	public int controlPoint = -1;
	public WrapState wrapState;
	public boolean hasFlowed;
	public int startOffset = 0;
	public int endOffset = 0;
	
	
	public static final class FlowPointPool extends ObjectList.PoolFactory {

		@Override
		public final void recycleItem(ObjectList.Pooled item) {
			FlowPoint point = (FlowPoint)item;
			this.resetFields(point);
		}

		@Override
		public final ObjectList.PoolItem createItem() {
			return new FlowPoint();
		}

		private void resetFields(FlowPoint f) {
			super.recycleItem(f);
			f.frame = null;
			f.controlPoint = -1;
			f.lineBox = null;
			f.hasFlowed = false;
			f.wrapState = null;
			f.startOffset = 0;
			f.endOffset = 0;
		}


		@Override
		public final void initItem(ObjectList.PoolItem item) {
			FlowPoint point = (FlowPoint)item;
			this.resetFields(point);
		}
	} // end public static final class FlowPointPool extends ObjectList.PoolFactory
	
	
	private FlowPoint() {}
	
	
	@Override
	public final void dispose() {
		this.frame = null;
		if (this.lineBox != null) {
			this.lineBox.dispose();
			this.lineBox = null;
		}
		super.dispose();
	}
	
	
	@Override
	public final String toString() {
		return String.format("cp = %d, hasFlowed = %s", this.controlPoint, this.hasFlowed);
	}
	
	
	
} // end public final class FlowPoint extends ObjectList.Pooled
