package cn.norvavio.moffice.writer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.EditScrollView;
import cn.norvavio.moffice.common.beans.LoadProgress;
import cn.norvavio.moffice.shell.ShellActivity;
import cn.norvavio.moffice.writer.shell.search.SearchReplaceView;
import cn.norvavio.moffice.writer.shell.search.TextFinder;
import cn.norvavio.moffice.writer.view.SpellCheckView;
import cn.norvavio.moffice.writer.view.TextEditor;
import cn.norvavio.moffice.writer.view.TitleBar;

import unnamed.DeviceScreen;
import unnamed.EditorCommand;
import unnamed.HyperlinkList;
import unnamed.WriterSelectionManager;
import unnamed.TextSelection;
import unnamed.UnitConverter;
import unnamed.WriterDocument;

/**
 * The writer's screen: the title bar over a TextEditor in its EditScrollView. It opens the
 * document named by the intent (extra FILEPATH; NEWDOCUMENT with TEMPLATETYPE for a new one from
 * an asset template, "memo" for a text memo) and runs the editor's commands.
 */
public class Writer extends ShellActivity implements WriterDocument.ProgressListener {
    private TextEditor editor;
    private TitleBar titleBar;
    private EditScrollView scrollView;
    private final LoadProgress progress = new LoadProgress();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String filePath;
    private SpellCheckView spellCheckView;
    private SearchReplaceView searchView;
    private cn.norvavio.moffice.writer.view.BalloonView balloonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceScreen.init(this);
        WriterBase.setCurrent(this);
        Intent intent = getIntent();
        // FILEPATH from the document manager, or the file an outside app gives as data
        filePath = intent.getStringExtra("FILEPATH");
        if (filePath == null && intent.getData() != null && "file".equals(intent.getData().getScheme())) {
            filePath = intent.getData().getPath();
        }
        boolean isNew = intent.getBooleanExtra("NEWDOCUMENT", false);
        String template = intent.getStringExtra("TEMPLATETYPE");
        if (filePath == null) {
            Toast.makeText(this, R.string.writer_no_file, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!isNew && !new File(filePath).canRead()) {
            Toast.makeText(this, R.string.writer_open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.writer_main);
        titleBar = (TitleBar) findViewById(R.id.writer_titlebar);
        scrollView = (EditScrollView) findViewById(R.id.writer_editscroll);
        editor = (TextEditor) findViewById(R.id.writer_texteditor);
        scrollView.setScrollListener(editor);
        scrollView.setTouchListener(editor);
        titleBar.setScrollView(scrollView);
        editor.setTitleBar(titleBar);
        editor.setHandlerOfWriter(handler);
        editor.setProgressData(progress);
        // the loading overlay follows the document's progress and goes at 100
        ((cn.norvavio.moffice.writer.view.beans.CustomProgressBar) findViewById(R.id.writer_progressbar))
                .setChangedObservable(progress);
        editor.setFirstPageVisible(true);
        spellCheckView = (SpellCheckView) findViewById(R.id.writer_spellcheckview);
        spellCheckView.setTextEditor(editor);
        editor.setSpellCheckView(spellCheckView);
        balloonView = (cn.norvavio.moffice.writer.view.BalloonView) findViewById(R.id.writer_balloonview);
        balloonView.setEditor(editor);
        // tracked changes are marked with the user's name from the settings
        String user = ((cn.norvavio.moffice.OfficeApp) getApplication()).getUserName();
        unnamed.TextDocument.setUserName(user == null || user.isEmpty() ? getString(R.string.writer_default_author) : user);
        unnamed.DocumentModel.insertedLabel = getString(R.string.writer_balloon_inserted);
        unnamed.DocumentModel.deletedLabel = getString(R.string.writer_balloon_deleted);
        editor.setBalloonView(balloonView);
        // the edit toolbar: undo, redo and save go through the editor's command path
        for (int id : new int[] {R.id.writer_edittoolbar_undoBtn, R.id.writer_edittoolbar_redoBtn,
                R.id.writer_edittoolbar_saveBtn}) {
            findViewById(id).setOnClickListener(v -> editor.onTextContextMenuItem(v.getId()));
        }
        // the theme has no action bar: the title bar's button opens the menu
        titleBar.setOnTitleButtonClickListener(v -> openOptionsMenu());

        String title = new File(filePath).getName();
        // a new document from a file on disk (an autosaved copy) rather than from an asset template
        boolean fromFile = isNew && new File(filePath).isAbsolute();
        editor.openDocument(title, null, filePath, isNew, template, this, fromFile);
        // the ruler draws from the editor before its lengths are set after the first layout (setUpRuler)
        ((cn.norvavio.moffice.writer.view.BorderRulerView) findViewById(R.id.writer_ruler)).setTextEditor(editor);
        if (isFinishing()) {
            return;
        }
        // a draft recovered after a crash: its text, unsaved; a saved document's is saved to its own file
        String original = intent.getStringExtra("AUTOSAVED_FILEPATH");
        if (original != null) {
            editor.getDocument().recoverAs(isNew ? null : original);
            // the copy is no document of the user's: it leaves the recent list that opening it put it in
            ((cn.norvavio.moffice.OfficeApp) getApplication()).removeRecentFile(filePath, false);
            filePath = isNew ? filePath : original;
        }
        docInfo = new unnamed.DocInfo(editor.getDocument(), isNew ? null : filePath);
        renderCache = new unnamed.RenderCache(this, docInfo);
        unnamed.WriterGlobal.setWriter(this);
        orientationManager = new unnamed.ScreenOrientationManager(this);
        autoSaveMonitor = new unnamed.AutoSaveMonitor(editor.getDocument(), unnamed.WriterGlobal.getSaveState(),
                new unnamed.UnsavedReminder());
        fitPageWidth();
        editor.setLayoutMode(1);
        // the ruler turns its lengths into pixels at the zoom it has when they are set: after the first layout
        editor.post(new Runnable() {
            @Override
            public void run() {
                setUpRuler();
            }
        });
        restorePosition();
        // a never-saved document has no file: the properties show its title alone (TitleBar's empty name)
        titleBar.setFilePath(isNew ? "" : filePath);
        titleBar.setTitle(editor.getDocument().getTitle());
    }

    /** The ruler over the page: its width and margins in points, the caret paragraph's indents. */
    private void setUpRuler() {
        cn.norvavio.moffice.writer.view.BorderRulerView ruler =
                (cn.norvavio.moffice.writer.view.BorderRulerView) findViewById(R.id.writer_ruler);
        unnamed.Section s = editor.getDocument().getSection(0);
        if (editor.isDisposed() || editor.getDocument() == null) {
            return;
        }
        ruler.setTextEditor(editor);
        ruler.setRulerWidth(s.getWidth());
        ruler.setLeftMargin(s.getLeftMargin());
        ruler.setRightMargin(s.getWidth() - s.getRightMargin());
        editor.setBorderRulerView(ruler);
    }

    /** Shows a whole page width at first. */
    private void fitPageWidth() {
        float pageWidth = editor.getDocument().getSection(0).getWidth() * UnitConverter.unitToPixelX;
        editor.setPreferredScale(getResources().getDisplayMetrics().widthPixels / pageWidth);
    }

    @Override
    public void onProgress(int percent) {
        progress.setProgress(percent);
    }

    @Override
    public void onLoadFinished(WriterDocument document, Exception error) {
        if (error != null) {
            Toast.makeText(this, R.string.writer_open_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private unnamed.DocInfo docInfo;
    private unnamed.RenderCache renderCache;
    private unnamed.WriterViewManager viewManager;

    public unnamed.DocInfo getDocInfo() {
        return docInfo;
    }

    public unnamed.DocInfo getActiveDocInfo() {
        return docInfo;
    }

    public unnamed.RenderCache getRenderCache() {
        return renderCache;
    }

    public unnamed.WriterViewManager getViewManager() {
        if (viewManager == null) {
            viewManager = new unnamed.WriterViewManager(this);
        }
        return viewManager;
    }

    public boolean isSoftKeyboardShowing() {
        return editor != null && editor.isSoftInputShown();
    }

    /** Closes what floats over the document before the screen goes. */
    public void prepareExit() {
        if (editor != null) {
            editor.dismissPopups();
            editor.dismissContextMenu();
        }
        hideSearch();
        if (zoomPopup != null) {
            zoomPopup.hide();
        }
    }

    /** Lets go of the document's background work. */
    public void releaseResources() {
        if (renderCache != null) {
            renderCache.release();
        }
    }

    /** Back leaves the writer through the exit chain: a modified document asks to be saved first. */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.getParent() != null) {
            hideWebPreview();
            return;
        }
        // an open find bar, spell-check panel or zoom panel closes first, as the web layout does
        if (searchView != null && searchView.getParent() != null) {
            hideSearch();
            return;
        }
        if (spellCheckView.isSpellCheckEnabled()) {
            toggleSpellCheck();
            return;
        }
        if (zoomPopup != null && zoomPopup.isShowing()) {
            zoomPopup.hide();
            return;
        }
        new unnamed.ExitTaskChain(this).execute();
    }

    private unnamed.OrientationController orientationController;
    private unnamed.ScreenOrientationManager orientationManager;

    public unnamed.OrientationController getOrientationController() {
        if (orientationController == null) {
            orientationController = new unnamed.OrientationController(this);
        }
        return orientationController;
    }

    public unnamed.ScreenOrientationManager getOrientationManager() {
        return orientationManager;
    }

    private unnamed.AutoSaveMonitor autoSaveMonitor;

    @Override
    protected void onResume() {
        super.onResume();
        if (autoSaveMonitor != null) {
            autoSaveMonitor.start();
            handler.postDelayed(autoSaveTask, AUTOSAVE_MS);
        }
        if (orientationManager != null) {
            orientationManager.startListening();
        }
    }

    /** The view-state file of a document (ViewStateLoader's format), in the app's files. */
    private File viewStateFile(String path) {
        File dir = new File(getFilesDir(), "viewstate");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(path.hashCode()) + ".xml");
    }

    /**
     * Puts the caret where it was when this file was last left, and scrolls there after layout;
     * only while the text there is still the text saved with the position.
     */
    private void restorePosition() {
        String path = getFilePath();
        if (path == null || editor.getDocument().isNewFile()) {
            return;
        }
        unnamed.ViewStateLoader state = new unnamed.ViewStateLoader();
        if (!state.loadState(editor.getDocument().getTextDocument().getStyleSheet(), viewStateFile(path).getPath())) {
            return;
        }
        int cp = state.getFirstLineStartCP();
        String text = state.getFirstLineText();
        unnamed.DocumentModel model = editor.getDocument().getModel();
        if (cp > 0 && cp < model.length() && text != null
                && model.getText(cp, Math.min(model.length(), cp + text.length())).equals(text)) {
            editor.setInsertSelection(cp, false);
            editor.pendingScrollPos = cp;
            editor.pendingScroll = true;
        }
    }

    /** Remembers the caret of a saved file for the next time it is opened (a page-view state file). */
    private void savePosition() {
        if (editor == null || editor.getDocument() == null || editor.getSelectionManager() == null
                || editor.getDocument().getPath() == null) {
            return;
        }
        unnamed.StyleSheet styles = editor.getDocument().getTextDocument().getStyleSheet();
        new unnamed.ViewStateLoader().renderView(styles, viewStateFile(editor.getDocument().getPath()).getPath(),
                styles.pageData.layOut(editor.getLayoutManager()), editor.getSelectionManager().getStart(),
                editor.getScrollY2());
    }

    private static final long AUTOSAVE_MS = 60 * 1000L;
    /** The copy this screen keeps of its modified document, recorded for recovery after a crash. */
    private File autoSaved;
    private final Runnable autoSaveTask = new Runnable() {
        @Override
        public void run() {
            autoSave();
            handler.postDelayed(this, AUTOSAVE_MS);
        }
    };

    /** A never-saved document's copy goes under the autosave folder (.autoSave/), a saved one's into the app's files. */
    private File autoSaveFile() {
        WriterDocument d = editor.getDocument();
        if (d.isNewFile()) {
            return new File(((cn.norvavio.moffice.OfficeApp) getApplication()).autoSavePath, d.getTitle());
        }
        return new File(new File(getFilesDir(), "autosave"), Integer.toHexString(d.getPath().hashCode()) + "_" + d.getTitle());
    }

    /** Keeps a copy of the modified document and records it (AutoSaveHelper); a saved document needs none. */
    private void autoSave() {
        WriterDocument d = editor == null ? null : editor.getDocument();
        if (d == null || !d.isLoadFinished()) {
            return;
        }
        File copy = autoSaveFile();
        if (!d.isModified() || !copy.equals(autoSaved)) {
            dropAutoSave();
        }
        if (!d.isModified()) {
            return;
        }
        copy.getParentFile().mkdirs();
        try {
            // a web page's copy as .docx (the Writer writes no web page; the copy is read by its first bytes)
            unnamed.DocumentIO.write(d.getModel(), d.getType().matches("html?|mht(ml)?") ? "docx" : d.getType(), copy, null);
            unnamed.AutoSaveHelper.record(copy.getPath(), d.isNewFile() ? copy.getPath() : d.getPath());
            autoSaved = copy;
        } catch (IOException e) {
            // the next turn tries again
        }
    }

    private void dropAutoSave() {
        if (autoSaved != null) {
            unnamed.AutoSaveHelper.remove(autoSaved.getPath());
            autoSaved.delete();
            autoSaved = null;
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(autoSaveTask);
        autoSave();
        savePosition();
        if (autoSaveMonitor != null) {
            autoSaveMonitor.stop();
        }
        if (orientationManager != null) {
            orientationManager.stopListening();
        }
        super.onPause();
    }

    public TextEditor getTextEditor() {
        return editor;
    }

    public String getFilePath() {
        WriterDocument d = editor.getDocument();
        return d != null && d.getPath() != null ? d.getPath() : filePath;
    }

    /** Saves to the document's own path, or to path as type (doc, docx, txt). */
    public boolean saveAs(String path, String type) {
        try {
            if (path == null) {
                editor.getDocument().save();
            } else {
                editor.getDocument().saveAs(path, type);
                // the document saved under its new name enters the recent list, as the spreadsheet's does
                ((cn.norvavio.moffice.OfficeApp) getApplication()).addRecentFile(editor.getDocument().getPath());
            }
            titleBar.setTitle(editor.getDocument().getTitle());
            titleBar.setFilePath(editor.getDocument().getPath());
            return true;
        } catch (IOException e) {
            Toast.makeText(this, R.string.writer_save_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void executeCommand(EditorCommand command) {
        int id = command.getId();
        WriterSelectionManager sel = editor.getSelectionManager();
        WriterDocument doc = editor.getDocument();
        if (id == android.R.id.selectAll) {
            sel.setSelection(0, doc.getModel().length() - 1, true);
            editor.getSelectionController().show();
        } else if (id == android.R.id.startSelectingText) {
            enterMode(MODE_SHAPE_SELECT); // the select mode the editor's Back and taps read
            editor.setSelectModeOn();
        } else if (id == android.R.id.copy) {
            sel.copy();
        } else if (id == android.R.id.cut) {
            sel.copy();
            editor.getInputHandler().replaceSelection("");
        } else if (id == android.R.id.paste) {
            sel.syncClipboard();
            if (TextSelection.hasClipboardContent()) {
                editor.getInputHandler().paste(TextSelection.getClipboard());
            }
        } else if (id == android.R.id.keyboardView) {
            editor.showSoftInput();
        } else if (id == R.id.writer_edittoolbar_undoBtn || id == R.id.writer_edittoolbar_redoBtn) {
            String before = doc.getModel().getText();
            boolean done = id == R.id.writer_edittoolbar_undoBtn ? doc.undo() : doc.redo();
            if (done) {
                editor.getLayoutManager().reflow();
                // the caret goes to the end of the text the step changed (a format step leaves it where it is)
                String after = doc.getModel().getText();
                int same = 0;
                int end = 0;
                while (same < Math.min(before.length(), after.length()) && before.charAt(same) == after.charAt(same)) {
                    same++;
                }
                while (end < Math.min(before.length(), after.length()) - same
                        && before.charAt(before.length() - 1 - end) == after.charAt(after.length() - 1 - end)) {
                    end++;
                }
                int cp = after.equals(before) ? sel.getStart() : after.length() - end;
                sel.setSelection(cp, cp, true);
            }
        } else if (id == R.id.writer_edittoolbar_saveBtn || id == unnamed.CommandRunner.SAVE) {
            // a never-saved document goes to the save-as dialog, a roaming one is uploaded too
            unnamed.SaveTaskFactory.create(this, (result, exiting) -> {
                if (result == unnamed.SaveCallback.Result.successed) {
                    Toast.makeText(this, R.string.writer_saved, Toast.LENGTH_SHORT).show();
                    // the unsaved reminder (its tap runs this save) goes once the document is saved
                    getViewManager().getBannerController().dismissBanner();
                }
            }).saveNow();
        } else if (id == 896) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, sel.getSelectedText());
            startActivity(Intent.createChooser(send, null));
        } else if (id == -999) {
            HyperlinkList links = sel.getHyperlinks();
            if (links != null && links.isLink()) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(0).getAddress())));
            }
        }
        refreshUi();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add(0, R.id.writer_edittoolbar_saveBtn, 0, R.string.writer_menu_save);
        menu.add(0, R.id.writer_spellcheckview, 0, R.string.writer_menu_spellcheck);
        menu.add(0, R.id.writer_search_container, 0, R.string.writer_menu_find);
        menu.add(0, R.id.writer_zoom_seek, 0, R.string.writer_menu_zoom);
        menu.add(0, R.id.writer_balloonview, 0, R.string.writer_menu_comments);
        menu.add(0, R.id.misc_saveas_save, 0, R.string.writer_menu_saveas);
        menu.add(0, R.id.writer_titlebar, 0, R.string.writer_menu_wordcount);
        menu.add(0, R.id.writer_menu_web_preview, 0, R.string.writer_menu_web_preview);
        menu.add(0, R.id.writer_menu_track_changes, 0, R.string.writer_menu_track_changes).setCheckable(true)
                .setChecked(editor.getDocument().getTextDocument().isTracking());
        menu.add(0, R.id.writer_menu_accept_changes, 0, R.string.writer_menu_accept_changes);
        menu.add(0, R.id.writer_menu_reject_changes, 0, R.string.writer_menu_reject_changes);
        menu.add(0, R.id.writer_menu_protect, 0, R.string.writer_menu_protect);
        menu.add(0, R.id.writer_menu_style, 0, R.string.writer_menu_style);
        menu.add(0, R.id.writer_menu_align, 0, R.string.writer_menu_align);
        menu.add(0, R.id.writer_menu_indent_more, 0, R.string.writer_menu_indent_more);
        menu.add(0, R.id.writer_menu_indent_less, 0, R.string.writer_menu_indent_less);
        menu.add(0, R.id.writer_menu_bold, 0, R.string.writer_menu_bold);
        menu.add(0, R.id.writer_menu_italic, 0, R.string.writer_menu_italic);
        menu.add(0, R.id.writer_menu_underline, 0, R.string.writer_menu_underline);
        menu.add(0, R.id.writer_menu_bullets, 0, R.string.writer_menu_bullets);
        menu.add(0, R.id.writer_menu_numbering, 0, R.string.writer_menu_numbering);
        menu.add(0, R.id.pageSetting_view, 0, R.string.writer_menu_pagesetup);
        return true;
    }

    /** The closed panel is built again, else the title bar's Menu button opens nothing the next time. */
    @Override
    public void onOptionsMenuClosed(android.view.Menu menu) {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.writer_spellcheckview) {
            toggleSpellCheck();
            return true;
        }
        if (item.getItemId() == R.id.writer_menu_web_preview) {
            showWebPreview();
            return true;
        }
        if (item.getItemId() == R.id.writer_titlebar) {
            showWordCount();
            return true;
        }
        if (item.getItemId() == R.id.writer_balloonview) {
            balloonView.setBalloonViewEnable(!balloonView.isBalloonEnabled());
            return true;
        }
        if (item.getItemId() == R.id.writer_menu_track_changes || item.getItemId() == R.id.writer_menu_protect
                || item.getItemId() == R.id.writer_menu_accept_changes
                || item.getItemId() == R.id.writer_menu_reject_changes) {
            trackChangesCommand(item.getItemId());
            return true;
        }
        if (formatCommand(item.getItemId())) {
            return true;
        }
        if (item.getItemId() == R.id.writer_zoom_seek) {
            showZoomPanel();
            return true;
        }
        if (item.getItemId() == R.id.writer_search_container) {
            showSearch();
            return true;
        }
        if (item.getItemId() == R.id.pageSetting_view) {
            showPageSetup();
            return true;
        }
        if (item.getItemId() == R.id.misc_saveas_save) {
            // another name, place or format (doc, docx, txt): the document lives there from then on
            new unnamed.WriterSaveAsHost(this, editor.getDocument().getTitle(), path -> {
                if (path != null) {
                    Toast.makeText(this, R.string.writer_saved, Toast.LENGTH_SHORT).show();
                }
            }).show();
            return true;
        }
        executeCommand(new unnamed.IdCommand(item.getItemId()));
        return true;
    }

    /**
     * The format menu on the paragraphs of the selection: style and alignment (chosen from a
     * list), indents, bold, italic, underline, bullets and numbering. False for other ids.
     */
    public boolean formatCommand(int id) {
        final WriterDocument doc = editor.getDocument();
        if (!doc.isEditable() || !doc.getTextDocument().canEdit()) {
            return false;
        }
        final WriterSelectionManager sel = editor.getSelectionManager();
        final unnamed.FormatCommands format = new unnamed.FormatCommands(doc);
        final int start = sel.getStart();
        final int end = Math.max(sel.getEnd(), start + 1);
        if (id == R.id.writer_menu_style || id == R.id.writer_menu_align) {
            final boolean style = id == R.id.writer_menu_style;
            CharSequence[] names;
            if (style) {
                java.util.List<unnamed.Style> styles = doc.getTextDocument().getStyleSheet().getStyles();
                names = new CharSequence[styles.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = styles.get(i).getName();
                }
            } else {
                names = getResources().getTextArray(R.array.writer_alignments);
            }
            new android.app.AlertDialog.Builder(this).setTitle(style ? R.string.writer_menu_style : R.string.writer_menu_align)
                    .setItems(names, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            if (style) {
                                format.applyStyle(start, end, which);
                            } else {
                                format.setAlignment(start, end, which);
                            }
                            formatDone();
                        }
                    }).show();
            return true;
        }
        if (id == R.id.writer_menu_indent_more || id == R.id.writer_menu_indent_less) {
            format.changeIndent(start, end, id == R.id.writer_menu_indent_more);
        } else if (id == R.id.writer_menu_bold) {
            format.toggleCharacter(start, sel.getEnd(), unnamed.StyleSheet.BOLD);
        } else if (id == R.id.writer_menu_italic) {
            format.toggleCharacter(start, sel.getEnd(), unnamed.StyleSheet.ITALIC);
        } else if (id == R.id.writer_menu_underline) {
            format.toggleCharacter(start, sel.getEnd(), 8);
        } else if (id == R.id.writer_menu_bullets || id == R.id.writer_menu_numbering) {
            format.toggleList(start, end, id == R.id.writer_menu_bullets ? unnamed.ListData.BULLET : unnamed.ListData.DECIMAL);
        } else {
            return false;
        }
        formatDone();
        return true;
    }

    private static final int REQUEST_PAGE_SETUP = 1;

    /** The page setup screen with the document's page size and margins (in points). */
    public void showPageSetup() {
        unnamed.Section s = editor.getDocument().getSection(0);
        startActivityForResult(new Intent(this, cn.norvavio.moffice.writer.pagesetting.PageSetting.class)
                .putExtra("pagesetup", new unnamed.PageSetup(s.getWidth(), s.getHeight(), s.getLeftMargin(),
                        s.getRightMargin(), s.getTopMargin(), s.getBottomMargin())), REQUEST_PAGE_SETUP);
    }

    /** The page setup screen's "pagesetup" (result 1): the page size and margins, an edit saved with the file. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAGE_SETUP || resultCode != 1 || data == null || editor.getDocument() == null) {
            return;
        }
        unnamed.PageSetup p = (unnamed.PageSetup) data.getSerializableExtra("pagesetup");
        unnamed.Section s = editor.getDocument().getSection(0);
        editor.getDocument().beginEdit();
        s.setPageSize(p.getWidth(), p.getHeight());
        s.setMargins(p.getLeftMargin(), p.getTopMargin(), p.getRightMargin(), p.getBottomMargin());
        editor.getLayoutManager().reflow();
        setUpRuler();
        refreshUi();
    }

    /** After a format change: lay out again, the ruler shows the caret paragraph's indents. */
    private void formatDone() {
        editor.getLayoutManager().reflow();
        WriterSelectionManager sel = editor.getSelectionManager();
        sel.setSelection(sel.getStart(), sel.getEnd(), true);
        refreshUi();
    }

    /**
     * Tracked changes: switch tracking, accept or reject the changes of the selection (of the
     * whole text without one), protect the document so that every edit is tracked.
     */
    public void trackChangesCommand(int id) {
        WriterDocument doc = editor.getDocument();
        unnamed.TextDocument td = doc.getTextDocument();
        unnamed.ProtectionController protection = td.getProtectionController(false);
        boolean isProtected = protection != null && protection.isProtectOn();
        if (id == R.id.writer_menu_track_changes) {
            td.start(); // marks the document modified, as Protect does
            if (isProtected) {
                protection.applyProtectMode(!td.isTracking());
            } else {
                td.setTracking(!td.isTracking());
            }
        } else if (id == R.id.writer_menu_protect && protection != null) {
            // protected (or read-only): the same item ends the protection
            td.start();
            td.removeProtection();
            Toast.makeText(this, R.string.writer_unprotected, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.writer_menu_protect) {
            protection = td.getProtectionController(true);
            unnamed.ProtectionSetter setter = new unnamed.ProtectionSetter(protection);
            setter.setMode(unnamed.ProtectionMode.TRACKEDCHANGES);
            setter.setProtectLocked(true);
            setter.setProtectRevisions(true);
            protection.startProtection();
            Toast.makeText(this, R.string.writer_protected_changes, Toast.LENGTH_SHORT).show();
        } else if (isProtected) {
            Toast.makeText(this, R.string.writer_protected_no_accept, Toast.LENGTH_SHORT).show();
        } else {
            WriterSelectionManager sel = editor.getSelectionManager();
            boolean all = !sel.hasSelection();
            int n = doc.resolveRevisions(all ? 0 : sel.getStart(), all ? doc.getModel().length() : sel.getEnd(),
                    id == R.id.writer_menu_accept_changes);
            if (n > 0) {
                editor.getLayoutManager().reflow();
                int cp = Math.min(sel.getStart(), doc.getModel().length() - 1);
                sel.setSelection(cp, cp, true);
            }
            Toast.makeText(this, getString(R.string.writer_changes_resolved, n), Toast.LENGTH_SHORT).show();
        }
        refreshUi();
    }

    /** Opens the spell-check panel and checks the document, or closes it. */
    public void toggleSpellCheck() {
        if (spellCheckView.isSpellCheckEnabled()) {
            spellCheckView.setSpellCheckEnabled(false);
        } else {
            spellCheckView.setSpellCheckEnabled(true);
            spellCheckView.startCheck();
        }
    }

    private cn.norvavio.moffice.writer.view.baseframe.FramePopup zoomPopup;
    private cn.norvavio.moffice.common.beans.ZoomControlView zoomView;

    /** The zoom panel at the bottom: percent of the page's natural size, fit page, fit width. */
    public void showZoomPanel() {
        if (zoomView == null) {
            zoomView = new cn.norvavio.moffice.common.beans.ZoomControlView(this);
            zoomView.setZoomListener(new cn.norvavio.moffice.common.beans.ZoomControlView.ZoomListener() {
                @Override
                public void onZoomCancel() {
                    zoomPopup.hide();
                }

                @Override
                public void onZoomChanged(int zoom) {
                    editor.setNewZoomScale(zoom / 100.0F, true);
                    setUpRuler();
                }

                @Override
                public int getFitPageZoom() {
                    return fitZoom(true);
                }

                @Override
                public int getFitContentZoom() {
                    return fitZoom(false);
                }
            });
            zoomPopup = new cn.norvavio.moffice.writer.view.baseframe.FramePopup(getFrameContainer(), zoomView,
                    android.view.Gravity.BOTTOM, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        zoomView.setFitContentVisibility(android.view.View.VISIBLE);
        zoomView.setMaxZoom(Math.round(TextEditor.maxScale * 100));
        zoomView.setZoom(Math.round(editor.getZoomController().scale * 100));
        zoomPopup.show();
    }

    /** The zoom (percent) showing a whole page, or the page's width, in the document view; applied too. */
    private int fitZoom(boolean wholePage) {
        unnamed.Section s = editor.getDocument().getSection(0);
        float byWidth = scrollView.getWidth() / (s.getWidth() * UnitConverter.unitToPixelX);
        float byHeight = scrollView.getHeight() / (s.getHeight() * UnitConverter.unitToPixelY);
        float scale = wholePage ? Math.min(byWidth, byHeight) : byWidth;
        editor.setNewZoomScale(scale, true);
        setUpRuler();
        return Math.round(editor.getZoomController().scale * 100);
    }

    /**
     * Counts of the document (or of the selection, when there is one): pages, words, characters
     * with and without spaces, paragraphs, by the engine's StatisticsCounter. CJK characters count
     * as words of their own.
     */
    public int[] countWords() {
        unnamed.DocRange range = editor.getDocument().getTextDocument().getMainRange();
        unnamed.WriterSelectionManager sel = editor.getSelectionManager();
        unnamed.IntList runs = new unnamed.IntList();
        // a selection cannot take the last paragraph's mark: one reaching the text's end counts that paragraph
        int end = sel.getEnd() == range.getLength() - 1 ? range.getLength() : sel.getEnd();
        runs.add(sel.hasSelection() ? unnamed.PackedRange.pack(sel.getStart(), end)
                : unnamed.PackedRange.pack(0, range.getLength()));
        unnamed.DocLock lock = range.getDocLock();
        try {
            return new int[] {editor.getLayoutManager().getPageCount(),
                    unnamed.StatisticsCounter.countStatistic(range, runs, unnamed.StatisticType.wtStatisticWords),
                    unnamed.StatisticsCounter.countStatistic(range, runs, unnamed.StatisticType.wtStatisticCharactersWithSpaces),
                    unnamed.StatisticsCounter.countStatistic(range, runs, unnamed.StatisticType.wtStatisticCharacters),
                    unnamed.StatisticsCounter.countStatistic(range, runs, unnamed.StatisticType.wtStatisticParagraphs)};
        } finally {
            lock.unlock();
        }
    }

    public void showWordCount() {
        int[] c = countWords();
        new android.app.AlertDialog.Builder(this).setTitle(R.string.writer_menu_wordcount)
                .setMessage(getString(R.string.writer_wordcount, c[0], c[1], c[2], c[3], c[4]))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** The frame the search bar's popups are shown over. */
    public android.view.ViewGroup getFrameContainer() {
        return (android.view.ViewGroup) findViewById(R.id.writer_frame);
    }

    public SearchReplaceView getSearchView() {
        return searchView;
    }

    /** Shows the search and replace bar above the document. */
    public void showSearch() {
        if (searchView == null) {
            searchView = new SearchReplaceView(this);
            searchView.getSearchButton().setOnClickListener(v -> {
                findNext(true);
                searchView.showFindSearchPopup();
            });
            searchView.setOnForwardClickListener(v -> findNext(true));
            searchView.setOnBackwardClickListener(v -> findNext(false));
            searchView.getReplaceButton().setOnClickListener(v -> replaceCurrent());
            searchView.getRedoButton().setOnClickListener(v -> replaceAll());
            searchView.setOnCloseSearchClickListener(v -> hideSearch());
            searchView.setOnSearchTextKeyListener((v, keyCode, event) -> {
                if (keyCode == android.view.KeyEvent.KEYCODE_ENTER && event.getAction() == android.view.KeyEvent.ACTION_UP) {
                    findNext(true);
                    return true;
                }
                return false;
            });
        }
        android.view.ViewGroup box = (android.view.ViewGroup) findViewById(R.id.writer_search_container);
        if (searchView.getParent() == null) {
            box.addView(searchView);
        }
        searchView.show();
        searchView.getSearchInput().requestFocus();
    }

    public void hideSearch() {
        if (searchView != null && searchView.getParent() != null) {
            searchView.hide();
            searchView.hideFindSearchPopup();
            ((android.view.ViewGroup) searchView.getParent()).removeView(searchView);
            editor.requestFocus();
        }
    }

    /** The text searched: characters deleted while changes are tracked stay in it, blanked out ('\0'). */
    private String searchText() {
        return editor.getDocument().getModel().getUndeletedText();
    }

    private TextFinder finder() {
        return new TextFinder(searchView.getSearchInput().getText().toString(),
                searchView.getMatchCaseBox().isChecked(), searchView.getMatchWordBox().isChecked());
    }

    /** Selects the next (or previous) match from the selection; false with a toast when there is none. */
    public boolean findNext(boolean forward) {
        if (searchView.getSearchInput().length() == 0) {
            return false;
        }
        WriterSelectionManager sel = editor.getSelectionManager();
        String text = searchText();
        TextFinder f = finder();
        int[] m = f.find(text, forward ? sel.getEnd() : sel.getStart(), forward);
        if (m == null) {
            // wrap round once
            m = f.find(text, forward ? 0 : text.length(), forward);
        }
        if (m == null || m[0] == m[1]) {
            Toast.makeText(this, R.string.writer_find_none, Toast.LENGTH_SHORT).show();
            return false;
        }
        sel.setSelection(m[0], m[1], true);
        editor.scrollToOffset(m[0], false);
        return true;
    }

    /** Replaces the selected match, then finds the next one. */
    public void replaceCurrent() {
        WriterSelectionManager sel = editor.getSelectionManager();
        String text = searchText();
        if (sel.hasSelection() && finder().matches(text, sel.getStart(), sel.getEnd())) {
            editor.getInputHandler().replaceSelection(
                    TextFinder.replacementOf(searchView.getReplaceInput().getText().toString()));
        }
        findNext(true);
    }

    /** Replaces every match in one undo step; returns how many. */
    public int replaceAll() {
        TextFinder f = finder();
        String replacement = TextFinder.replacementOf(searchView.getReplaceInput().getText().toString());
        WriterDocument doc = editor.getDocument();
        int count = 0;
        int at = 0;
        doc.beginGroup();
        try {
            int[] m;
            while ((m = f.find(searchText(), at, true)) != null && m[1] > m[0]
                    && m[1] < doc.getModel().length()) {
                doc.replaceText(m[0], m[1], replacement);
                at = m[0] + replacement.length();
                count++;
            }
        } finally {
            doc.endGroup();
        }
        editor.getLayoutManager().reflow();
        editor.setInsertSelection(Math.min(at, doc.getModel().length() - 1), false);
        Toast.makeText(this, getString(R.string.writer_replaced_count, count), Toast.LENGTH_SHORT).show();
        return count;
    }

    private cn.norvavio.moffice.writer.view.beans.CustomWebView webView;

    /**
     * Web layout: the document as a web page (its paragraphs as HTML) in a CustomWebView over the
     * editor; back returns to the pages.
     */
    public void showWebPreview() {
        if (webView == null) {
            webView = new cn.norvavio.moffice.writer.view.beans.CustomWebView(this);
            webView.setFileFmt(6);
        }
        String html = editor.getSelectionManager().getHtml(0, editor.getDocument().getModel().length() - 1);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        if (webView.getParent() == null) {
            getFrameContainer().addView(webView, new android.widget.FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hideWebPreview() {
        if (webView != null && webView.getParent() != null) {
            getFrameContainer().removeView(webView);
            if (!isInMode(MODE_TOOLBARS)) {
                onPageTap();
            }
        }
    }

    /** A new or modified document has no saved file to preview (CustomWebView). */
    public boolean isPreviewSuppressed() {
        WriterDocument d = editor == null ? null : editor.getDocument();
        return d == null || d.isNewFile() || d.isModified();
    }

    /** Taps on a web preview page act unless the search bar is up. */
    public boolean isTapActionEnabled() {
        return searchView == null || searchView.getParent() == null;
    }

    /** A tap on a web preview page shows or hides the toolbars (the title bar). */
    public void onPageTap() {
        if (isInMode(MODE_TOOLBARS)) {
            hideToolbars();
        } else {
            showToolbars();
        }
        titleBar.setVisibility(isInMode(MODE_TOOLBARS) ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public cn.norvavio.moffice.writer.view.BalloonView getBalloonView() {
        return balloonView;
    }

    public SpellCheckView getSpellCheckView() {
        return spellCheckView;
    }

    @Override
    public void refreshUi() {
        if (editor != null) {
            editor.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            // closed as the user chose (saved or not): no draft to recover
            dropAutoSave();
        }
        if (orientationManager != null) {
            orientationManager.dispose();
        }
        if (editor != null && editor.getDocument() != null) {
            editor.stopRenderThread();
            editor.dispose();
        }
        super.onDestroy();
    }
}
