/*
 * Loads a saved view-state XML file and chooses the parser or writer for it. loadState must
 * succeed first: it reads the root element and keeps the document only when the root's version is
 * above 0. The getters read attributes from that root; when an attribute cannot be read, they log
 * the exception and fall back to a default. parseState picks a parser from the view type and
 * version, and renderView picks a writer from the row's view type.
 */
package unnamed;

import cn.norvavio.base.log.Log;

import java.io.File;

public class ViewStateLoader extends ViewStateBase {
    private static final String TAG = ViewStateLoader.class.getSimpleName();

    private StyleSheet document;

    private final int formatVersion;

    private XmlElement viewState;

    public ViewStateLoader() {
        formatVersion = 1;
        viewState = null;
    }

    /**
     * View type 0 selects the notes writer, 1 and 3 the web writer, and 2 the phone writer.
     */
    public final void renderView(StyleSheet document, String path, RowInfo2 row, int cp, float scrollPos) {
        StateWriter writer = null;
        switch (row.getViewType()) {
        case 0:
            writer = new NotesStateWriter(document, row);
            break;
        case 1:
        case 3:
            writer = new WebStateWriter(document, row);
            break;
        case 2:
            writer = new PhoneStateWriter(document, row);
            break;
        default:
            break;
        }
        writer.write(path, cp, scrollPos);
    }

    public final boolean loadState(StyleSheet document, String path) {
        boolean loaded = false;
        try {
            File f = new File(path);
            if (f.exists()) {
                viewState = new XmlReader().read(f).getRoot();

                // check version validity
                if (this.getVersion() > 0) {
                    this.document = document;
                    loaded = true;
                }
            }
        } catch (Exception e) {
            Log.f(TAG, "Exception", e);
        }
        return loaded;
    }

    public final int getViewType() {
        int type = 0;
        try {
            String viewStr = readString("view", viewState);
            // Maps web to 1 and phone to 2. Any other value, such as page, and any read failure
            // give 0.
            if (viewStr.equals("web"))
                type = 1;
            else if (viewStr.equals("phone"))
                type = 2;
        } catch (Exception e) {
            Log.f(TAG, "Exception", e);
        }
        return type;
    }

    public final void dispose() {
        viewState = null;
    }

    public final float getCurScroll() {
        float scroll;
        try {
            scroll = readFloat("curScroll", viewState);
        } catch (Exception e) {
            Log.f(TAG, "Exception", e);
            scroll = 0.0f;
        }
        return scroll;
    }

    public final String getFirstLineText() {
        String text = null;
        try {
            text = readString("firstLineText", viewState);
        } catch (Exception e) {
            Log.f(TAG, "Exception", e);
        }
        return text;
    }

    /**
     * Only the page view (type 0) is restored in detail. Version 2 uses the plain page parser;
     * version 3, which every writer here emits, adds note ranges; any other version gets a parser
     * that fails.
     */
    public final boolean parseState() {
        int type = this.getViewType();
        int version = this.getVersion();
        ViewStateParser parser = null;
        switch (type) {
        case 0:
            switch (version) {
            case 2:
                parser = new PageStateParser(document, viewState);
                break;
            case 3:
                parser = new NotesStateParser(document, viewState);
                break;
            default:
                parser = new UnknownStateParser(document, viewState);
                break;
            }
            break;
        case 1:
        case 3:
            parser = new UnknownStateParser(document, viewState);
            break;
        case 2:
            parser = new PhoneStateParser(document, viewState);
            break;
        default:
            break;
        }

        return parser.parseDocument();
    }

    public final int getFirstLineStartCP() {
        int startCP = 0;
        try {
            startCP = readInt("firstLineStartCP", viewState);
        } catch (Exception e) {
            Log.f(TAG, "Exception", e);
        }
        return startCP;
    }

    public final int getCurPageIndex() {
        int index = 0;
        try {
            // Returns the stored index plus one, so a stored 4 gives 5 and a read failure gives 0.
            index = readInt("curPageIndex", viewState) + 1;
        } catch (Exception e) {
            Log.f(TAG, "Exception", e);
        }
        return index;
    }

    public final int getVersion() {
        int ver = 0;
        try {
            ver = readInt("v", viewState);
        } catch (Exception e) {
        }
        return ver;
    }
}
