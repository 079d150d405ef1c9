package unnamed;

public final class ShapeEffectAction 
									extends ShapeEditAction
{	
	private LineStyle effectSource;

	/**
	 * source is the line style passed to the shape node on execute.
	 */
	public ShapeEffectAction(ActionHost host, OfficeElement shape, LineStyle source) {
		super(host, shape);
		this.effectSource = source;
	}

	@Override
	public final void execute() {
		
		//Prepare the action
		this.prepare();
    	
    	// Get the shapeProps
    	shapeProps = (OfficeElement)shape.getChildAt(ElementType.P2006_SPPR, 0);
    	
    	//Save previous start/end
		attach(shape);
		// The marks and a copy of the spPr range are attached before the style change, so the copy
		// holds the prior properties.
		attachProps(shapeProps);
		attachEnd(shapeProps.getEnd());
    	
		//Save properties
		NodeSequence properties = RangeCopier.copyNodes
									(shapeProps, shapeProps.getEnd());
		
		attach(properties);
		
		//Set the line style
		ShapeNode shapeNode = new ShapeNode(shape);
		shapeNode.setLineStyle(effectSource);

		//Execute the base action
		super.execute();
	}
}
