/*
 * Decor contract: bind to a DecorEntry, react to changes, view or page kinds.
 */
package unnamed;

/**
 * 装饰视图接口，扩展ViewDecorProvider。
 */
public interface DecorView extends ViewDecorProvider {
    enum DecorType {decor_view, decor_page}

    void bind(DecorEntry entry);

    void onDecorChanged();
}
