/*
 * Raises a text scale factor so that a character range's average font size, converted to pixels
 * and scaled, does not fall below a minimum. Both methods walk character-property runs from cpMin
 * toward cpLim. They skip runs whose boolean property 28 is true or whose first character is a
 * space, and weight each remaining run's font size by its length; a run without a size counts as
 * 10, and 10 is also used when no run counts. The DocLock from getDocLock is released in finally,
 * and any exception is swallowed, leaving the scale unadjusted.
 */
package unnamed;

final class ParagraphScaleUtil  {
    private static final String TAG = null;

    static float scaleForMinLineHeight(DocRange dr, int cpMin, int cpLim, float scale) {
        DocLock lock = null;
        try {
	        lock = dr.getDocLock();
			PropertyStore props = dr.getPropStore();
			PropertyStore.CharRunIterator iter= props.iteratorAt(cpMin);
			int cTotal= 0;
			float aveFontSize= 0;
			while (!iter.isEnd() ) {
			    // The walk ends once the iterator's position reaches cpLim. Each run still counted
			    // contributes its whole length as taken from current().
			    if(iter.position() >= cpLim) {
			        break;
			    }
			    // run start in the high 32 bits, run end in the low 32 bits
			    long run= iter.current();
	            if( !iter.props().getBoolean( 28, false)  
	                    && !isSpaceAt( dr, (int) (run>>>32) ) ) {
	                TextSelection sel= dr.selectionAt((int) (run>>>32), (int) run);
	                // Run length is end minus start. Example: a run 10..14 at 12pt adds 4 to
	                // cTotal and 48 to the weighted sum.
	                int cchSel= (int) run - (int) (run>>>32);
	                cTotal+= cchSel;
	                Float fs= sel.getStyleHelper().getFontSize();
	                float fontSize= fs != null ? fs.floatValue() : 10;
	                aveFontSize+= fontSize*cchSel;
	                sel.dispose();
	            }
	            iter= iter.next();
	        }
			
			// Example: 4 characters at 12 and 6 at 10 average (48+60)/10 = 10.8.
			if(cTotal>0)
				aveFontSize/= cTotal;
			else
				aveFontSize= 10f;
			
			aveFontSize= Units.toPixels(aveFontSize)*scale;
			// The floor is a fixed value times the display density. Below it, scale is multiplied
			// by floor/size so the result lands exactly on the floor; for example, 10px scaled
			// against a 20px floor doubles scale.
			float minHeight= 16.666666F * DisplayUtil.getDensity();
			if(aveFontSize < minHeight)
				scale*= minHeight/aveFontSize;
        } catch (Exception e) {
		} finally {
		    if (null != lock) {
		        lock.unlock();
		    }
		}
		
        return scale;
    }
    
	/**
	 * Same walk, but each font size is first rounded by FontSizes.roundFontSize, and the floor is
	 * metrics.getMinRowHeight(). scale is replaced by the floor divided by the unscaled pixel
	 * size, which equals the first method's multiplication.
	 */
	public static float scaleForMinLineSpacing(DocRange dr, int cpMin, int cpLim, LayoutMetrics metrics, float scale) {
        DocLock lock = null;
        try {
			lock = dr.getDocLock();
			PropertyStore props = dr.getPropStore();
			PropertyStore.CharRunIterator iter= props.iteratorAt(cpMin);
			int cTotal= 0;
			float aveFontSize= 0;
			while (!iter.isEnd() ) {
				if(iter.position() >= cpLim) {
					break;
				}
				// run start in the high 32 bits, run end in the low 32 bits
				long run= iter.current();
				if( !iter.props().getBoolean( 28, false)  
						&& !isSpaceAt( dr, (int) (run>>>32) ) ) {
					TextSelection sel= dr.selectionAt((int) (run>>>32), (int) run);
					int cchSel= (int) run - (int) (run>>>32);
					cTotal+= cchSel;
					Float fs= sel.getStyleHelper().getFontSize();
					float fontSize= fs != null ? fs.floatValue() : 10;
					fontSize= FontSizes.roundFontSize(fontSize);
					aveFontSize+= fontSize*cchSel;
					sel.dispose();
				}
				iter= iter.next();
			}
			
			if(cTotal>0) {
				aveFontSize/= cTotal;
				// Example: 12px unscaled at scale 1.0 with a minimum row height of 18 gives scale
				// 1.5; at scale 2.0 the value is already 24 and scale is kept.
				if(Units.toPixels(aveFontSize)*scale < metrics.getMinRowHeight())
					scale= metrics.getMinRowHeight()/Units.toPixels(aveFontSize);
			} else {
				aveFontSize= 10;
				if(Units.toPixels(aveFontSize)*scale < metrics.getMinRowHeight())
					scale= metrics.getMinRowHeight()/Units.toPixels(aveFontSize);
			}
        } catch (Exception e) {
        } finally {
			if (null != lock) {
				lock.unlock();
			}
		}
		return scale;
    }

    /**
     * Only the character at the run's first position is tested.
     */
    private static final boolean isSpaceAt( DocRange docRange, int cp ) {
        return CharClass.isSpace( docRange.charAt( cp ) );
    }
}
