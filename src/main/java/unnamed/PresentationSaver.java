package unnamed;

/**
 * Chooses between saving, copying and encrypting, then brings the file handler and the stored file
 * path in line with the written file.
 */
public final class PresentationSaver {
    PresentationDocument presentation;
    AppPaths appPaths;

    public PresentationSaver(PresentationDocument presentation) {
        this.presentation = presentation;
        appPaths = AppPaths.getInstance();
    }

    public final boolean save(String targetPath, String openPassword, String modifyPassword) {
        boolean result = true;
        FileHandler handler = presentation.getFileHandler();
        PresentationSaveHelper helper = new PresentationSaveHelper(presentation);
        String currentOpenPassword = handler.getOpenPassword();
        String currentModifyPassword = handler.getModifyPassword();
        String savedPath = "";
        // Runs once, before the verifier changes below, since it clears a pending list it finds;
        // the verifier changes may then force a save.
        boolean needsSave = helper.needsSave(targetPath);
        // A non-empty modify password that differs from the current one writes a fresh verifier
        // and forces a save.
        if (modifyPassword != null && !modifyPassword.equals("") && !modifyPassword.equals(currentModifyPassword)) {
            PasswordCrypto crypto = new PasswordCrypto();
            PasswordCrypto.initialize(modifyPassword);
            crypto.computeVerifier(modifyPassword);
            helper.setModifyVerifier(crypto.getVerifier().getSalt(), crypto.getVerifier().getHash());
            needsSave = true;
        }
        // For ppt, a verifier is written whenever a non-empty modify password is given, even if it
        // has not changed.
        if (modifyPassword != null && !modifyPassword.equals("") && presentation.getFileHandler().getFormat().equals(FileFormat.IMPRESS_PPT)) {
            PasswordCrypto crypto = new PasswordCrypto();
            crypto.computeVerifier(modifyPassword);
            helper.setModifyVerifier(crypto.getVerifier().getSalt(), crypto.getVerifier().getHash());
        }
        // An empty modify password removes the verifier; null leaves it as it is.
        if (modifyPassword != null && modifyPassword.equals("") && !modifyPassword.equals(currentModifyPassword)) {
            helper.removeModifyVerifier();
            needsSave = true;
        }
        String tempDir = appPaths.getTempDir();
        String handlerPath = handler.getFilePath();
        String outputPath;
        // A pptx cannot be written over the file it is read from, so it goes to a temp file first.
        if (presentation.getFileHandler().getFormat().equals(FileFormat.IMPRESS_PPTX) && presentation.getFileHandler().getFilePath().equals(targetPath)) {
            outputPath = tempDir + "sameFileName.pptx";
        } else {
            outputPath = targetPath;
        }
        String finalPath;
        if (needsSave) {
            // With an open password, the file is first saved unencrypted to a temp file, then
            // encrypted into the output path.
            if (openPassword != null && !openPassword.equals("")) {
                savedPath = tempDir + "modifyTemp.pptx";
                helper.save(savedPath, modifyPassword, targetPath);
                PresentationSaveHelper.encryptFile(savedPath, outputPath, openPassword);
                finalPath = outputPath;
            } else {
                helper.save(outputPath, modifyPassword, targetPath);
                savedPath = outputPath;
                finalPath = "";
            }
        } else if (currentOpenPassword.equals(openPassword)) {
            String sourcePath = presentation.getFilePath();
            if (targetPath.equals(outputPath)) {
                PresentationSaveHelper.copyFile(sourcePath, outputPath);
                finalPath = outputPath;
            } else {
                finalPath = "";
            }
        } else {
            String sourcePath;
            // If the file was opened with a password and the new one is empty, the copy is taken
            // from the handler's opened path.
            if (!currentOpenPassword.equals("")) {
                sourcePath = presentation.getFileHandler().getFilePath();
                if (openPassword.equals("")) {
                    sourcePath = ((PptxFileHandler) handler).getOpenedPath();
                }
            } else {
                sourcePath = presentation.getFilePath();
            }
            if (openPassword != null && !openPassword.equals("")) {
                if (openPassword != null && !openPassword.equals("")) {
                    savedPath = tempDir + "modifyTemp.pptx";
                    helper.save(savedPath, modifyPassword, targetPath);
                    PresentationSaveHelper.encryptFile(savedPath, outputPath, openPassword);
                    finalPath = outputPath;
                } else {
                    finalPath = "";
                }
            } else {
                PresentationSaveHelper.copyFile(sourcePath, outputPath);
                savedPath = outputPath;
                finalPath = "";
            }
        }
        // These checks compare references, so they depend on the "" literals being one interned
        // object; any path assigned above counts as set. This branch covers unencrypted output,
        // which may sit at a temp path.
        if (savedPath != "" && finalPath == "") {
            if (!targetPath.equals(outputPath)) {
                if (targetPath.equals(handlerPath)) {
                    ((PptxFileHandler) handler).closeFile();
                }
                // If copying from the temp output to the target fails, the handler is reopened on
                // its own path and the method returns false.
                if (!PresentationSaveHelper.copyFile(outputPath, targetPath)) {
                    if (targetPath.equals(handlerPath)) {
                        ((PptxFileHandler) handler).openFile(handlerPath);
                    }
                    return false;
                }
                ((PptxFileHandler) handler).openFile(targetPath);
            } else if (FileFormat.IMPRESS_PPT.equals(handler.getFormat())) {
                // After a ppt save, the document is reopened from the written file through a new
                // handler that is marked converted.
                FileHandler newHandler = new FileHandlerFactory(presentation).open(savedPath);
                presentation.setFileHandler(newHandler);
                presentation.setFilePath(savedPath);
                ((PptxFileHandler) newHandler).setConverted(true);
                newHandler.reload();
            } else {
                ((PptxFileHandler) handler).openFile(savedPath);
                ((PptxFileHandler) handler).setFilePath(savedPath);
                presentation.setFilePath(targetPath);
            }
        }
        if (savedPath != "" && finalPath != "") {
            if (FileFormat.IMPRESS_PPT.equals(handler.getFormat())) {
                handler = new FileHandlerFactory(presentation).open(savedPath);
                presentation.setFileHandler(handler);
                presentation.setFilePath(savedPath);
                ((PptxFileHandler) handler).setConverted(true);
                handler.reload();
            }
            if (!targetPath.equals(outputPath)) {
                if (!PresentationSaveHelper.copyFile(outputPath, targetPath)) {
                    return false;
                }
                if (FileFormat.IMPRESS_PPTX.equals(handler.getFormat())) {
                    PptxFileHandler pptxHandler = (PptxFileHandler) handler;
                    pptxHandler.clearEncryption();
                    pptxHandler.setOpenPassword(openPassword);
                }
            }
            if (!((PptxFileHandler) handler).getOpenedPath().equals(savedPath)) {
                ((PptxFileHandler) handler).openFile(savedPath);
            }
            // This compares path contents, so equal paths held in different String objects
            // count as the same.
            if (!targetPath.equals(handlerPath)) {
                ((PptxFileHandler) handler).setFilePath(savedPath);
                presentation.setFilePath(targetPath);
            }
        }
        if (savedPath == "" && finalPath != "") {
            presentation.setFilePath(finalPath);
        }
        // This repeats the removal; if the earlier call already removed the element, it finds none
        // and changes nothing.
        if (modifyPassword != null && modifyPassword.equals("") && !modifyPassword.equals(currentModifyPassword)) {
            helper.removeModifyVerifier();
        }
        return result;
    }
}
