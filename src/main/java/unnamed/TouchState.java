/*
 * A mutable record of one touch: start point, drag flag, pointer id and view.
 */
package unnamed;

public final class TouchState {
  public float startX;
  public float startY;
  public boolean dragging;
  public int pointerId;
  public Object view;
}
