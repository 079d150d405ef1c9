package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import cn.norvavio.moffice.presentation.Presentation;

/**
 * Saves the open presentation before it is shared: in place, or a .ppt as a .pptx beside it (the
 * engine writes .pptx only); getSavedPath gives where the file of a path went.
 */
public final class DocumentSaver {
    private static final Map<String, String> SAVED = new HashMap<String, String>();

    private DocumentSaver() {
    }

    public static void save(String path, PresentationDocument document, Presentation presentation) throws IOException {
        String target = SlideManager.needsSaveAs(path) ? path.replaceFirst("\\.[^./]*$", "") + ".pptx" : path;
        if (!SlideManager.save(target, presentation.getOpenPassword(), presentation.getEditPassword())) {
            throw new IOException("cannot save " + target);
        }
        SAVED.put(path, target);
    }

    public static String getSavedPath(String path) {
        return SAVED.get(path);
    }
}
