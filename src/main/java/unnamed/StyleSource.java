package unnamed;

/** Takes style values (a style event) resolved in a context. */
public interface StyleSource {
    void apply(Event value, BaseContext context);
}
