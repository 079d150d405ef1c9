/*
 * Test view that opens a fixed presentation file when it is built and wraps the file in a
 * renderer. Its drawing only paints a red circle of radius 20 centred at (100, 100).
 */
package cn.norvavio.moffice.presentation._test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import unnamed.PresentationDocument;
import unnamed.PresentationRenderer;

public class MyView extends View {

    private PresentationDocument presentation;

    private PresentationRenderer renderer;

    public MyView(Context context) {
        super(context);

        presentation = new PresentationDocument();
        presentation.open("/sdcard/_test_files/pptx_10/001_1(2010).pptx");

        renderer = new PresentationRenderer(presentation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Paint p = new Paint();
        p.setColor(Color.RED);
        canvas.drawCircle(100, 100, 20, p);
    }
}
