/*
 * Pooled footnote record: anchor line, number text, number style, control point, owner type and a
 * Bounds. The Bounds is allocated once in the constructor and kept across reuse, because
 * FootnotePool's reset empties it instead of replacing it. The same reset, run on both recycle and
 * init, clears the other references and sets the control point to -1.
 */
package unnamed;

public final class Footnote extends ObjectList.Pooled {

	
	public LayoutLine anchorLine;
	public String number;
	public int controlPoint;
	public Bounds bounds;
	public AnnotationTable.AnnotationNode numberStyle;
	public OwnerType ownerType;
	
	
	private Footnote() {
		this.bounds = new Bounds();
	}
	
	
	@Override
	public final void dispose() {
		this.number = null;
		this.anchorLine = null;
		this.numberStyle = null;
		this.ownerType = null;
		this.bounds = null;
		super.dispose();
	}
	
	
	@Override
	public final String toString() {
		// toString reads anchorLine.toString(), so it needs a non-null anchor line.
		return new StringBuffer()
		.append("FOOTNTOE cp=")
		.append(this.controlPoint)
		.append(" numStr=")
		.append(this.number)
		.append("anchorLine=")
		.append(this.anchorLine.toString())
		.toString();
	}
	
	
	public static final class FootnotePool extends ObjectList.PoolFactory {

		private void resetFields(Footnote f) {
			super.recycleItem(f);
			f.controlPoint = -1;
			f.number = null;
			f.anchorLine = null;
			f.numberStyle = null;
			f.ownerType = null;
			f.bounds.setEmpty();
		}

		@Override
		public final void recycleItem(ObjectList.Pooled item) {
			resetFields((Footnote) item);
		}

		@Override
		public final ObjectList.PoolItem createItem() {
			return new Footnote();
		}

		@Override
		public final void initItem(ObjectList.PoolItem item) {
			resetFields((Footnote) item);
		}
	} // end public static final class FootnotePool extends ObjectList.PoolFactory
	
} // end public final class Footnote extends ObjectList.Pooled
