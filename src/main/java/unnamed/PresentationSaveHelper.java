package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes presentation changes as ppt or pptx and adds, updates or removes the modify verifier
 * element in the main part.
 */
public final class PresentationSaveHelper {
    /**
     * Shared across instances: 0 before any save, 1 after a ppt save, 2 after a pptx save.
     */
    private static int lastSavedFormat = 0;
    private final String encodedConstant;
    private PresentationDocument presentation;

    public PresentationSaveHelper(PresentationDocument presentation) {
        encodedConstant = "4uuCYt0DOM3xLNxVgw9RwA==";
        this.presentation = presentation;
    }

    /**
     * Copies through a 40 KB buffer after deleting any existing target. Returns false when the
     * target cannot be created or an I/O error occurs; the error is printed, not thrown.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        boolean result = false;
        File source = new File(sourcePath);
        File target = new File(targetPath);
        if (target.exists()) {
            target.delete();
        }
        try {
            // createNewFile returns false if the target still exists, for example when the delete
            // above failed; in that case nothing is copied.
            if (target.createNewFile()) {
                try (FileInputStream input = new FileInputStream(source);
                        FileOutputStream output = new FileOutputStream(target)) {
                    byte[] buffer = new byte[40960];
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                }
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always returns true. The working file enTemp.pptx sits in the shared temp dir.
     */
    public static boolean encryptFile(String sourcePath, String targetPath, String password) {
        PasswordCrypto crypto = new PasswordCrypto();
        crypto.setPassword(password);
        crypto.encrypt(sourcePath, targetPath, AppPaths.getInstance().getTempDir() + "enTemp.pptx");
        return true;
    }

    /**
     * Updates salt and hash in place when a verifier element exists, and otherwise creates one
     * with fixed algorithm attributes. The main part is marked modified in both cases.
     */
    public final void setModifyVerifier(String salt, String hash) {
        DocumentPart mainPart = presentation.getMainPart();
        TreeNode root = mainPart.getDocument().getRoot();
        TreeNode verifier = root.getChild(ElementType.P2006_MODIFYVERIFIER, 0);
        if (verifier != null) {
            AttributeValue saltValue = verifier.getProperty(PropertyKey.PR_P2006_MODIFYVERIFIER_SALTDATA);
            if (!saltValue.empty()) {
                saltValue.setValue(salt);
            } else {
                verifier.setProperty(PropertyKey.PR_P2006_MODIFYVERIFIER_SALTDATA, salt);
            }
            AttributeValue hashValue = verifier.getProperty(PropertyKey.PR_P2006_MODIFYVERIFIER_HASHDATA);
            if (!hashValue.empty()) {
                hashValue.setValue(hash);
            } else {
                verifier.setProperty(PropertyKey.PR_P2006_MODIFYVERIFIER_HASHDATA, hash);
            }
        } else {
            TreeNode current = new XmlCursor(root.position()).enter().current();
            // When this node has no children, no verifier is created, but the part is still marked
            // modified below.
            if (current.hasChildren()) {
                TreeNode lastChild = current.lastChild();
                XmlCursor cursor;
                // The verifier goes in front of an extension list, otherwise after the current node.
                if (lastChild.getType().equals(ElementType.P2006_EXTLST)) {
                    cursor = new XmlCursor(lastChild);
                } else {
                    cursor = new XmlCursor(current);
                    cursor.exit();
                }
                TreeNode newVerifier = mainPart.getDocument().createElement(cursor, ElementType.P2006_MODIFYVERIFIER);
                newVerifier.setProperty(PropertyKey.PR_P2006_MODIFYVERIFIER_SALTDATA, salt);
                newVerifier.setProperty(PropertyKey.PR_P2006_MODIFYVERIFIER_HASHDATA, hash);
                // The algorithm attributes go in as one raw string; its leading and trailing
                // spaces separate it from neighbouring attributes.
                newVerifier.setProperty(PropertyKey.PR_UNKNOWNS,
                        " cryptProviderType=\"rsaFull\" cryptAlgorithmClass=\"hash\" cryptAlgorithmType=\"typeAny\" cryptAlgorithmSid=\"4\" spinCount=\"100000\" cryptProvider=\"\" algIdExt=\"0\" algIdExtSource=\"\" cryptProviderTypeExt=\"0\" cryptProviderTypeExtSource=\"\" ");
            }
        }
        mainPart.setModified(true);
    }

    public final void removeModifyVerifier() {
        DocumentPart mainPart = presentation.getMainPart();
        TreeNode root = mainPart.getDocument().getRoot();
        TreeNode verifier = root.getChild(ElementType.P2006_MODIFYVERIFIER, 0);
        if (verifier != null) {
            root.getTree().addNode((OfficeElement) verifier);
            mainPart.setModified(true);
        }
    }

    /**
     * True for ppt, when the extension changes, or when a slide, the main part or a pending part
     * list shows changes. The first non-empty pending list found is cleared, so an immediate
     * second call can return false.
     */
    public final boolean needsSave(String targetPath) {
        boolean result;
        if (presentation.getFileHandler().getFormat().equals(FileFormat.IMPRESS_PPT)) {
            result = true;
        } else {
            String currentPath = presentation.getFilePath();
            // The last four characters stand in for the extension: "a.pptx" gives "pptx" and
            // "a.ppt" gives ".ppt", so they differ and the result is true. A null path or one of
            // four characters or fewer falls through to the change checks.
            if (currentPath == null || currentPath.length() <= 4 || targetPath == null || targetPath.length() <= 4
                    || currentPath.substring(currentPath.length() - 4).equals(targetPath.substring(targetPath.length() - 4))) {
                Map<String, DocumentPart> slideParts = presentation.getSlideParts();
                Iterator iterator = slideParts.keySet().iterator();
                // Returns true on the first modified slide part; the pending lists are only
                // checked when no slide part is modified.
                do {
                    if (!iterator.hasNext()) {
                        List<String> slidePaths = presentation.getPendingSlidePaths();
                        if (slidePaths != null && slidePaths.size() > 0) {
                            slidePaths.clear();
                            return true;
                        }
                        if (presentation.getMainPart().isModified()) {
                            return true;
                        }
                        List<String> masterPaths = presentation.getPendingMasterPaths();
                        if (masterPaths != null && masterPaths.size() > 0) {
                            masterPaths.clear();
                            return true;
                        }
                        List<String> notesSlidePaths = presentation.getPendingPaths(PartType.NOTESLD);
                        if (notesSlidePaths != null && notesSlidePaths.size() > 0) {
                            notesSlidePaths.clear();
                            return true;
                        }
                        List<String> notesMasterPaths = presentation.getPendingPaths(PartType.NOTEMASTER);
                        if (notesMasterPaths != null && notesMasterPaths.size() > 0) {
                            notesMasterPaths.clear();
                            return true;
                        }
                        return false;
                    }
                } while (!slideParts.get(iterator.next()).isModified());
                return true;
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns false when the format is neither ppt nor pptx or when the saver reports failure.
     */
    public final boolean save(String outputPath, String modifyPassword, String targetPath) {
        boolean result = false;
        FileFormat format = presentation.getFileHandler().getFormat();
        if (format.equals(FileFormat.IMPRESS_PPT)) {
            if (modifyPassword != null) {
                modifyPassword.equals("");
            }
            if (new PptSaver(outputPath, presentation).save()) {
                lastSavedFormat = 1;
                result = true;
            }
        } else if (format.equals(FileFormat.IMPRESS_PPTX)) {
            if (modifyPassword != null) {
                modifyPassword.equals("");
            }
            Map<String, DocumentPart> slideParts = presentation.getSlideParts();
            // Part paths to write, each mapped to its sort key.
            HashMap partOrder = new HashMap<>();
            SlideOrder slideOrder = presentation.getSlideOrder();
            for (Object key : slideParts.keySet()) {
                DocumentPart part = slideParts.get(key);
                if (!part.getImportState().equals(ImportState.NOT_IMPORT) && part.isModified()) {
                    String partPath = part.getPath();
                    // Keys used: a slide's index in slide order, -1 for rels parts, -2 for pending
                    // slides, 100000 for the main part, 100001 for masters, 100100 for notes
                    // slides, 100200 for notes masters, 100500 for themes.
                    partOrder.put(partPath, slideOrder.indexOf(partPath));
                    partOrder.put(PartPaths.getRelsPath(part.getPath()), -1);
                }
            }
            List slidePaths = presentation.getPendingSlidePaths();
            if (slidePaths != null && slidePaths.size() > 0) {
                for (int i = 0; i < slidePaths.size(); i++) {
                    // A pending slide that is already entered as a modified slide keeps its
                    // slide-order key.
                    if (!partOrder.containsKey(slidePaths.get(i))) {
                        partOrder.put(slidePaths.get(i), -2);
                    }
                }
            }
            if (presentation.getMainPart().isModified()) {
                String mainPath = presentation.getMainPart().getPath();
                partOrder.put(mainPath, 100000);
                partOrder.put(PartPaths.getRelsPath(mainPath), -1);
            }
            List masterPaths = presentation.getPendingMasterPaths();
            if (masterPaths != null && masterPaths.size() > 0) {
                for (int i = 0; i < masterPaths.size(); i++) {
                    // A later put replaces an earlier key for the same path.
                    partOrder.put(masterPaths.get(i), 100001);
                }
            }
            List notesSlidePaths = presentation.getPendingPaths(PartType.NOTESLD);
            if (notesSlidePaths != null && notesSlidePaths.size() > 0) {
                for (int i = 0; i < notesSlidePaths.size(); i++) {
                    partOrder.put(notesSlidePaths.get(i), 100100);
                    partOrder.put(PartPaths.getRelsPath((String) notesSlidePaths.get(i)), -1);
                }
            }
            List notesMasterPaths = presentation.getPendingPaths(PartType.NOTEMASTER);
            if (notesMasterPaths != null && notesMasterPaths.size() > 0) {
                for (int i = 0; i < notesMasterPaths.size(); i++) {
                    partOrder.put(notesMasterPaths.get(i), 100200);
                }
            }
            List themePaths = presentation.getPendingPaths(PartType.THEME);
            if (themePaths != null && themePaths.size() > 0) {
                for (int i = 0; i < themePaths.size(); i++) {
                    partOrder.put(themePaths.get(i), 100500);
                }
            }
            String openedPath = ((PptxFileHandler) presentation.getFileHandler()).getOpenedPath();
            if (openedPath.equals(outputPath)) {
                // Writing over the opened file: save to a sibling file first, then copy it back.
                int lastIndexOf = openedPath.lastIndexOf(".");
                String siblingPath;
                // "/a/deck.pptx" becomes "/a/deck2.pptx". A name with no dot, or only a leading
                // dot such as ".pptx", gets "2" appended at the end. A dot that appears only in a
                // directory name gets the "2" there instead: "/a.b/deck" becomes "/a2.b/deck".
                if (lastIndexOf > 0) {
                    siblingPath = openedPath.substring(0, lastIndexOf) + "2" + openedPath.substring(lastIndexOf, openedPath.length());
                } else {
                    siblingPath = openedPath + "2";
                }
                if (new PptxSaver(presentation, openedPath, siblingPath, partOrder, targetPath).save()) {
                    ((PptxFileHandler) presentation.getFileHandler()).closeFile();
                    boolean copied = copyFile(siblingPath, openedPath);
                    ((PptxFileHandler) presentation.getFileHandler()).openFile(openedPath);
                    if (copied) {
                        lastSavedFormat = 2;
                        File file = new File(siblingPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        result = true;
                    }
                }
            } else if (new PptxSaver(presentation, openedPath, outputPath, partOrder, targetPath).save()) {
                lastSavedFormat = 2;
                result = true;
            }
        }
        return result;
    }
}
