package unnamed;

import cn.norvavio.base.log.Log;
import cn.norvavio.core.runtime.Platform;

import java.io.File;
import java.io.IOException;

import unnamed.writer.Paragraph;

public final class PictureInserter {
    private static final String TAG = null;

    private static int prepareImage(String path,
                                         TextSelection selection, ChangeSet bounds) {
        int result;
        ImageInfo imageInfo = Platform.getImageService().readImageInfo(path);
        if (imageInfo == null) {
            result = -1;
        } else {
            String suffix;
            String fileName = StringUtil.getFileName(path);
            int lastIndexOf = fileName.lastIndexOf(".");
            if (-1 != lastIndexOf) {
                suffix = fileName.substring(lastIndexOf + 1).toLowerCase();
            } else {
                suffix = null;
                String message = "no suffix in the pic filename: " + fileName;
                Check.fail();
            }
            PictureStore store = selection.getDocument().getModel().getPictureStore();
            try {
                String tempName = StringUtil.toHexString(FileDigest.digest(path));
                if (suffix != null && suffix.length() > 0) {
                    tempName = tempName + "." + suffix;
                }
                result = store.find(tempName, MediaType.PICTURE);
                if (result == -1) {
                    String tempPath = Platform.getTempDirectory() + File.separator + tempName;
                    StreamUtil.copyFile(path, tempPath);
                    result = store.add(tempName, tempPath, MediaType.PICTURE);
                }
            } catch (IOException e) {
                Log.f(TAG, "IOException", e);
                return -1;
            }
            PageSize2 pageSize = selection.getPageLayout().getPageSizeAt(selection.getStart());
            float imageWidth = (float) imageInfo.getWidth();
            float imageHeight = (float) imageInfo.getHeight();
            float availWidth = pageSize.getWidth() - pageSize.getLeftMargin() - pageSize.getRightMargin();
            float availHeight = pageSize.getHeight() - pageSize.getTopMargin() - pageSize.getBottomMargin();
            float unitWidth = Units.toDocWidth(imageWidth);
            float unitHeight = Units.toDocHeight(imageHeight);
            float ratioW = availWidth / unitWidth;
            float ratioH = availHeight / unitHeight;
            // Shrink to fit the page's text area, keeping the aspect ratio
            if (ratioW < 1.0f || ratioH < 1.0f) {
                if (!(ratioW > ratioH)) {
                    ratioH = ratioW;
                }
                unitWidth *= ratioH;
                unitHeight = ratioH * unitHeight;
            }
            Vector2 size = new Vector2(unitWidth, unitHeight);
            bounds.left = 0.0f;
            bounds.right = size.x;
            bounds.top = 0.0f;
            bounds.bottom = size.y;
        }
        return result;
    }

    public final HighlightModel insertPicture(String path, TextSelection selection, float maxWidth, float maxHeight) {
        ChangeSet bounds = new ChangeSet();
        int imageId = prepareImage(path, selection, bounds);
        if (bounds.width() > maxWidth || bounds.height() > maxHeight) {
            float scale = Math.min(maxWidth / bounds.width(), maxHeight / bounds.height());
            float newWidth = bounds.width() * scale;
            float newHeight = scale * bounds.height();
            bounds.right = newWidth + bounds.left;
            bounds.bottom = newHeight + bounds.top;
        }
        HighlightModel highlight;
        if (imageId == -1) {
            highlight = null;
        } else {
            DocRange doc = selection.getDocument();
            ShapeFactory.getInstance();
            Paragraph paragraph = ShapeFactory.createShape(doc.getModel());
            paragraph.setDocument(doc.getModel());
            paragraph.setShapeType(204);
            paragraph.setPicture(new PictureRef(imageId));
            paragraph.setInline(true);
            paragraph.setLockAspectRatio(true);
            paragraph.setAutoFit(false);
            ShapeGeometry props = new ShapeGeometry();
            props.setBounds(bounds);
            paragraph.setGeometry(props);
            paragraph.setFlip(new ShapeFlip());
            paragraph.setShapeId(doc.getModel().nextShapeId());
            doc.getUndoManager().start();
            doc.getObjectEditor().insert(selection.getStart(), '\u0001', paragraph, PropertySet.single(28, true));
            doc.getUndoManager().commit("insert pictrue");
            selection.setRange(selection.getStart() + 1, selection.getStart() + 1);
            highlight = new HighlightModel(paragraph);
        }
        return highlight;
    }

    public final HighlightModel insertPictureDefault(String path, boolean isWrapPicture, boolean isAddHyper, TextSelection selection) {
        return insertPicture(path, selection, 9999.0f, 9999.0f);
    }
}
