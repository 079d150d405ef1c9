package cn.norvavio.moffice.pdf;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import unnamed.DocumentCallback;

/**
 * The reading side handed to the document loader when a file is opened. Making it prepares the
 * PDF engine's resources (fonts, glyph lists and cmaps in the app's assets) for the reader.
 */
final class ReadingHelper implements DocumentCallback {
    ReadingHelper(PDFReader reader, ScrollReadingView view) {
        PDFBoxResourceLoader.init(reader);
    }
}
