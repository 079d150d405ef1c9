package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet shapes grouped under one anchor. Each child has a box in the group's own coordinates;
 * updateGroupBounds finds the span of those boxes, updateChildBounds each child's part of it.
 */
public final class GroupShape extends Shape {
  final List<Shape> children = new ArrayList<Shape>();
  /** Child boxes (left, top, right, bottom) in the group's coordinates, as read. */
  final List<float[]> childBoxes = new ArrayList<float[]>();
  /** Each child's box as fractions (0..1) of the group's box, set by updateChildBounds. */
  final List<float[]> childParts = new ArrayList<float[]>();
  private final float[] span = new float[4];

  GroupShape(ShapeAnchor anchor) {
    super(anchor, TYPE_RECT);
  }

  @Override
  public void updateGroupBounds() {
    span[0] = span[1] = Float.MAX_VALUE;
    span[2] = span[3] = -Float.MAX_VALUE;
    for (float[] b : childBoxes) {
      span[0] = Math.min(span[0], b[0]);
      span[1] = Math.min(span[1], b[1]);
      span[2] = Math.max(span[2], b[2]);
      span[3] = Math.max(span[3], b[3]);
    }
  }

  @Override
  public void updateChildBounds() {
    childParts.clear();
    float w = Math.max(1e-6f, span[2] - span[0]), h = Math.max(1e-6f, span[3] - span[1]);
    for (float[] b : childBoxes) {
      childParts.add(new float[] { (b[0] - span[0]) / w, (b[1] - span[1]) / h, (b[2] - span[0]) / w, (b[3] - span[1]) / h });
    }
  }
}
