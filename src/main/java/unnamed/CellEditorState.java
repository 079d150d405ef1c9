// GEN
package unnamed;

public class CellEditorState {
}
