package unnamed;

public final class ShapeFillAction 
									extends ShapeEditAction
{	
	private ColorValue fillSource;

	/**
	 * source is the color passed to the shape node on execute.
	 */
	public ShapeFillAction(ActionHost host, OfficeElement shape, ColorValue source) {
		super(host, shape);
		this.fillSource = source;
	}

	@Override
	public final void execute() {
		
		//Prepare the action
		this.prepare();
    	
    	// Get the shapeProps
    	shapeProps = (OfficeElement)shape.getChildAt(ElementType.P2006_SPPR, 0);
    	
    	//Save previous start/end
		attach(shape);
		// The marks and a copy of the spPr range are attached before the color change, so the copy
		// holds the prior properties.
		attachProps(shapeProps);
		attachEnd(shapeProps.getEnd());
    	
		//Save properties
		NodeSequence properties = RangeCopier.copyNodes
									(shapeProps, shapeProps.getEnd());
		
		attach(properties);
		
		//Set the fill color
		ShapeNode shapeNode = new ShapeNode(shape);
		shapeNode.setFillColor(fillSource);

		//Execute the base action
		super.execute();
	}
}
