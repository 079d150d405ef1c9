package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Paint;

/** Sets the paint for each part of the selection overlay before SelectionView draws it. */
public interface SelectionPainter {
  void applyResizeLineStyle(Paint paint);

  void applyFillStyle(Paint paint);

  void applyBorderStyle(Paint paint);

  /** atEnd: the header highlight on the side the selection reaches the sheet's last row or column. */
  void applyHeaderStyle(Paint paint, boolean atEnd);

  void applyOutlineStyle(Paint paint);
}
