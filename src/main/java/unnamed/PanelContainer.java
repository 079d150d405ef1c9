// GEN
package unnamed;

public class PanelContainer {
  public void addPanel(unnamed.FontStylePanel a0) { }
}
