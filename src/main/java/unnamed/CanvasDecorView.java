/*
 * drawDecor takes an untyped first object plus an Android Canvas.
 */
package unnamed;

import android.graphics.Canvas;

/**
 * Canvas类型装饰视图接口，在DecorView基础上增加drawDecor方法。
 */
public interface CanvasDecorView extends DecorView {
    void drawDecor(Object canvas, Canvas pageCanvasRect);
}
