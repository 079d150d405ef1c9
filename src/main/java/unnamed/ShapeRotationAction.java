package unnamed;

public final class ShapeRotationAction 
								extends ShapeEditAction
{
	private int angle;
	
	/**
	 * angle is passed unchanged to the shape node on execute.
	 */
	public ShapeRotationAction(ActionHost host, OfficeElement shape, int angle) {
		super(host, shape);
		this.angle = angle;
	}

	@Override
	public final void execute() {
		
		//Prepare the action
		this.prepare();
    	
    	// Get the shapeProps
    	shapeProps = (OfficeElement)shape.getChildAt(ElementType.P2006_SPPR, 0);
    	
    	//Save previous start/end
		attach(shape);
		// The marks and a copy of the spPr range are attached before the change, so the copy holds
		// the prior properties.
		attachProps(shapeProps);
		attachEnd(shapeProps.getEnd());
    	
		//Save properties
		NodeSequence properties = RangeCopier.copyNodes
									(shapeProps, shapeProps.getEnd());
		
		attach(properties);
		
		//Set the line width
		ShapeNode shapeNode = new ShapeNode(shape);
		shapeNode.setLineWidth(angle);

		//Execute the base action
		super.execute();
	}
}
