package unnamed;

/** What a cell shows, as a render pass holds it (CellRenderData: the text, its font and alignment). */
public abstract class CellContent {
}
