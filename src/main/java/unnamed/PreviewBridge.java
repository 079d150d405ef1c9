// GEN
package unnamed;

public interface PreviewBridge {
}
