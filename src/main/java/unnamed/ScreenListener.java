/*
 * Callback through which one screen activates another with an index, an object and an action code.
 */
package unnamed;

public interface ScreenListener {
  public void setActive(int index, Object object, byte action);
}
