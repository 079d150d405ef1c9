/*
 * Measures the width of one space in Arial at the given font size, with the style change made
 * inside a push/pop pair on the document.
 */
package unnamed;

public class SpaceMeasurer extends BaseFormatter {
    
	protected static float measureSpaceWidth(NativeDocument doc, int fontSize) {
        doc.push();
        //Arial
        TextStyle ts = doc.getTextStyle();
        ts.setFontName("Arial");
        ts.setSize(fontSize);
        
        float spaceWidth = doc.measureText(" ");
        
        doc.pop();
        return spaceWidth;
    }
}
