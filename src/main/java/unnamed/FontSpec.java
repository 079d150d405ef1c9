/*
 * Mutable font description holding size, typeface, underline, slant and weight. The String
 * constructor sets the typeface and the defaults: size 12*100, no underline, no slant and normal
 * weight. The FontSpec constructor copies all five from the given spec.
 */
package unnamed;

public final class FontSpec
{
	private float size;
	
	private String typeface;
	
	private UnderlineStyle underline;
	
	private FontSlant slant;
	
        private FontWeight weight;
	public FontSpec(FontSpec fSpec)
	{
		size = fSpec.size;
		typeface =  fSpec.typeface;
		underline = fSpec.underline;
		slant = fSpec.slant;
                    weight = fSpec.weight;
	}
	public FontSpec(String tFace)
	{
		size = 12 * 100;
		typeface =  tFace;
		underline = underline.none;
		slant = FontSlant.NONE;
                    weight = FontWeight.NORMAL;
	}
	public final FontWeight getWeight()
	{
		return weight;
	}
	
	public final FontSlant getSlant()
	{
		return slant;
	}
	
	public final UnderlineStyle getUnderline()
	{
		return underline;
	}
	
	public final String getTypeface()
	{
		return typeface;
	}
	
	public final float getSize()
	{
		return size;
	}
	
	/**
	 * The new spec comes from the String constructor;
	 * size, slant, underline and weight are then copied over.
	 */
	public final FontSpec copy()
	{
		FontSpec spec = new FontSpec(typeface);
		spec.size = size;
		spec.slant = slant;
		spec.underline = underline;
		spec.weight = weight;
		return spec;
	}
	
	public final void setSize(float size){this.size = size;}
	
	public final void setSlant(FontSlant sl){this.slant = sl;}
	
	public final void setTypeface(String tp){this.typeface = tp;}
	
	public final void setUnderline(UnderlineStyle uS){this.underline = uS;}
	
	public final void setWeight(FontWeight wt){this.weight = wt;}
}
