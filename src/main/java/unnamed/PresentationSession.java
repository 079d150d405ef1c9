/*
 * Holds the state of one open presentation: a document model built for PPTX, an editing context
 * and controller over it paired with a native document, a loader and the loaded file. Construction
 * stores the session in the static instance field, creates the app, temp, cache, template and io
 * folders, and copies missing template files from the TemplateSource into the template folder.
 * After openFile or reopenFile, the slide count, password and format checks, notes and saving work
 * on the loaded file. close rebuilds every document object except the native document, while
 * recycle destroys the native document and leaves the session unusable.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;

import cn.norvavio.moffice.OfficeApp;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public final class PresentationSession
{
	/**
	 * Set to -1 by every constructor.
	 */
	public static long initialSlideId = 0L;
	public static PresentationSession instance;
	private int thumbnailWidth = 320;
	private int thumbnailHeight = 200;
	
	public PresentationSession()
	{
		// build() calls the factory stored by TemplateSourceBuilder.setFactory, so that must have
		// run before this constructor.
		this( new TemplateSourceBuilder().build() );
	}

	public PresentationSession(TemplateSource templateSource)
	{
		// Creates a new native document to pair with the Java model.
		this(NativeBridge.wrap(NativeFactory.create(null)), templateSource);
	}

	public PresentationSession(NativeDocument nativeDocument, TemplateSource templateSource)
	{
		this.templateSource = templateSource;
		
		// The static instance points at the newest session; each construction replaces it.
		instance = this;
		initialSlideId = -1L;
		thumbnailWidth = 320;
		thumbnailHeight = 200;
		this.nativeDocument = nativeDocument;
		initDocument();
		
		AppPaths appPaths = AppPaths.getInstance();
		appPaths.ensureAppDirs();
		appPaths.ensureTempDirs();
		appPaths.ensureCacheDirs();
		// The folders are made before copyTemplates, which writes into data/template.
		appPaths.makeDir(appPaths.getDataPath() + "template");
		appPaths.makeDir(appPaths.getTempPath() + "io");
		copyTemplates();
		templateCopies = new HashMap();
	}

	private void initDocument()
	{
	  // Runs from the constructor and from close; each run replaces the document, editing context,
	  // controller, loader and resources and clears the file, author, title and flags, but reuses
	  // nativeDocument.
	  resourceCache = new SessionResources();
	  document = ((PresentationDocument)DocumentFactory.create( DocType.IMPRESS_PPTX ));
	  editor = new DocumentContextImpl(document, nativeDocument);
	  controller = new PresentationController(editor);
	  fileLoader = new PresentationLoader(document);
	  currentFile = null;
	  dirty = false;
	  author = null;
	  title = null;
	  saving = false;
	  // Links the document's clipboard to the system clipboard service.
	  document.getEnvironment().getClipboard().setClipboard(
	    (ClipboardManager)OfficeApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE));
	}
	
	// Copies the bundled templates into the template folder when they are missing
	private void copyTemplates()
	{
	    InputStream i = null;
	    DataOutputStream dos = null;
	    try
	    {
	      // Each of the four template files is copied in 1024-byte chunks and only when absent, so
	      // files already present are kept across sessions.
	      int bufferSize;
	      String templateFolder = AppPaths.getInstance().getDataPath() + "template/";
	      File blankFile = new File(templateFolder, "blank.pptx");
	      byte[] buffer = new byte[1024];
	      if (!blankFile.exists()) {
	        i = this.templateSource.openBlank();
	        dos = new DataOutputStream(
	          new BufferedOutputStream(new FileOutputStream(blankFile)));
	        while (true) {
	          if ((bufferSize = i.read(buffer, 0, 1024)) == -1)
	            break;
	          dos.write(buffer, 0, bufferSize);
	        }
	        dos.flush();
	        dos.close();
	        i.close();
	      }
	      File slideLayouts = new File(templateFolder, "defaultslidelayouts.zip");
	      if (!slideLayouts.exists()) {
	        i = this.templateSource.openSlideLayouts();
	        dos = new DataOutputStream(
	          new BufferedOutputStream(new FileOutputStream(slideLayouts)));
	        while (true) {
	          if ((bufferSize = i.read(buffer, 0, 1024)) == -1)
	            break;
	          dos.write(buffer, 0, bufferSize);
	        }
	        dos.flush();
	        dos.close();
	        i.close();
	      }
	      File noteMasters = new File(templateFolder, "noteMasters.zip");
	      if (!noteMasters.exists()) {
	        i = this.templateSource.openNoteMasters();
	        dos = new DataOutputStream(
	          new BufferedOutputStream(new FileOutputStream(noteMasters)));
	        while (true) {
	          if ((bufferSize = i.read(buffer, 0, 1024)) == -1)
	            break;
	          dos.write(buffer, 0, bufferSize);
	        }
	        dos.flush();
	        dos.close();
	        i.close();
	      }
	      File themeNote = new File(templateFolder, "theme-note.zip");
	      if (!themeNote.exists()) {
	        i = this.templateSource.openThemeNote();
	        dos = new DataOutputStream(
	          new BufferedOutputStream(new FileOutputStream(themeNote)));
	        while (true) {
	          if ((bufferSize = i.read(buffer, 0, 1024)) == -1)
	            break;
	          dos.write(buffer, 0, bufferSize);
	        }
	        dos.flush();
	        dos.close();
	        i.close();
	      }
	    } catch (Exception e) {
	      // Any failure ends the copying, so the files after the failing one are not written in
	      // this run; the finally block closes whatever is still open.
	      e.getStackTrace();
	    } finally {
	      try { if (dos != null) dos.close(); } catch (Exception ignored) {}
	      try { if (i != null) i.close(); } catch (Exception ignored) {}
	    }
	}
	
	public final boolean isEditable()
	{
		return this.document.getEnvironment().isEditable();
	}

	public final int getSlideCount()
	{
		// Needs openFile or reopenFile to have set currentFile first.
		return this.currentFile.getSlideCount();
	}

	public final boolean refreshDocument()
	{
		this.document.update();
		return true;
	}

	public final PresentationDocument getDocument()
	{
		return this.document;
	}

	public final DocumentContextImpl getEditor()
	{
		return this.editor;
	}

	/** The formatting context of the document, which lays slides out again after an edit. */
	public final DocumentContextImpl getDocumentContext()
	{
		return this.editor;
	}

	/** Selects a shape (or slide) by its model node; returns the one selected before. */
	public final ModelNode select(ModelNode node)
	{
		ModelNode previous = this.selection;
		this.selection = node;
		return previous;
	}

	/** Where the document's parts are found by key. */
	public final PresentationDocument getPartPool()
	{
		return this.document;
	}

	/** The model of the slide holding the selection. */
	public final ModelNode getSlideModel()
	{
		// Returns null when nothing is selected or the selection has no tree node; otherwise the
		// part holder of the first node in the selection's tree.
		if (this.selection == null || this.selection.getNode() == null)
			return null;
		TreeNode slide = this.selection.getNode().getTree().getFirstNode();
		return slide != null ? slide.getPartHolder() : null;
	}

	public final Presentation2 getCurrentFile()
	{
		return this.currentFile;
	}

	public final SessionResources getResourceCache()
	{
		return this.resourceCache;
	}

	public final boolean isSaving()
	{
		return this.saving;
	}

	public final PasteType resolveElement(TreeNode element)
	{
		return this.document.getEnvironment().getClipboard().getPasteType(element);
	}

	public final void close()
	{
		if (this.resourceCache != null)
			this.resourceCache.dispose();
		initDocument();
	}
	
	/**
	 * Maps each source file path to the path of its copy in the template folder.
	 */
	private Map templateCopies;
	
	public final String copyToTemplate(final String filePath)
	{
		// Each source path is copied once; a repeat call returns the stored copy path.
		if (this.templateCopies.containsKey(filePath))
			return (String)this.templateCopies.get(filePath);
		// The name takes the number of stored copies, so the first copy is template0.ppt and the
		// second template1.ppt.
		final String templateCopyPath = AppPaths.getInstance().getDataPath() + "template/template" + this.templateCopies.size() + ".ppt";
		InputStream input = null;
		DataOutputStream dos = null;
		try
		{
			input = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(templateCopyPath)));
			while (true)
			{
				int bufferSize = input.read(buffer, 0, 1024);
				if (bufferSize == -1) {
					break;
				}
				dos.write(buffer, 0, bufferSize);
			}
			dos.flush();
			dos.close();
			input.close();
			this.templateCopies.put(filePath, templateCopyPath);
			return templateCopyPath;
		}
		catch ( Exception e)
		{
			// A failed copy is not stored, so the method returns null and a later call tries
			// again.
			e.printStackTrace();
			try { if (dos != null) dos.close(); } catch (Exception ignored) {}
			try { if (input != null) input.close(); } catch (Exception ignored) {}
		}
		return null;
	}

	public final boolean openFile(String filePath)
	{
		// Loads only when no file is loaded yet; later calls ignore filePath and just update the
		// document.
		if (this.currentFile == null)
		{
			this.currentFile = this.fileLoader.load(filePath);
			this.document.setPresentation(this.currentFile);
			this.document.setFilePath(filePath);
		}
		this.document.update();
		return true;
	}

	public final boolean reopenFile(String filePath)
	{
		// Unlike openFile, this replaces any loaded file and does not call document.update.
		this.currentFile = null;
		this.currentFile = this.fileLoader.load(filePath);
		this.document.setPresentation(this.currentFile);
		this.document.setFilePath(filePath);
		return true;
	}

	public final boolean checkPassword(String pwd)
	{
		return this.currentFile.verifyPassword(pwd);
	}

	public final boolean checkFileFormat(String fileFormat)
	{
		return this.currentFile.checkFormat(fileFormat);
	}

	public final void setAuthor(String author)
	{
		this.author = author;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final boolean saveAs(String filePath)
	{
		this.saving = true;
		FileHandler handler = this.document.getFileHandler();
		// Author and title are written into the document before saving.
		this.document.setCoreProperties(this.author, this.title);
		// Saving needs a file handler, and its open password is passed on, so the saved file keeps
		// the password it was opened with; without a handler or on a failed save this returns
		// false, and saving is cleared only on success.
		if (handler != null && new PresentationSaver(this.document).save(filePath, handler.getOpenPassword(), null))
		{
			this.saving = false;
			return true;
		}
		return false;
	}

	public final boolean save()
	{
		this.saving = true;
		// Writes back to the document's own path through saveAs.
		if (saveAs(this.document.getFilePath()))
		{
			this.saving = false;
			return true;
		}
		return false;
	}

	// Collects the text of each paragraph in the body placeholder of the slide's notes, keyed by paragraph index
	public final HashMap getNotesText(int slideIndex)
	{
		HashMap notesText = null;
		try
		{
			notesText = new HashMap();
			// The slide index maps to a part id and then to the slide part, whose notes
			// relationship leads to the notes part.
			String pid = this.document.getSlidePartId(slideIndex);
			PartSite slidePart = this.document.getPartById(pid);
			RelationshipSet slideRels = slidePart.getRelationships();
			Collection notesRelationships = slideRels.getByType(ContentType.RELATIONSHIPS_NOTESSLIDE);
			// An empty relationship list throws here, and the catch turns that into a null result.
			Relationship relationship = (Relationship)notesRelationships.toArray()[0];
			if (relationship != null) {
				String relationshipResourcePath = relationship.getTarget();
				PartSite notesPart = this.document.getPartByTarget(relationshipResourcePath);
				TreeNode notesRoot = notesPart.getRootNode();
				TreeNode spTree = notesRoot.getChild(ElementType.P2006_SPTREE, 0);
				EndNode spTreeEnd = spTree.getEnd();
				// Shapes are visited in order by stepping from each shape's end node to the next
				// sibling; the loop stops after the shape whose end is followed by the shape
				// tree's end node.
				int moreShapes = 1;
				TreeNode shape = spTree.getChild(ElementType.P2006_SP, 0);
				while (moreShapes != 0) {
					TreeNode placeholder = shape.getChild(ElementType.P2006_PH, 0);
					if (placeholder != null) {
						Attribute typeAttribute = placeholder.getAttribute(PropertyKey.PR_P2006_PH_TYPE);
						Object placeholderType = typeAttribute.empty() ? null : typeAttribute.getValue();
						// Only the first body placeholder is read: reaching it returns the map at
						// once, and if no shape has one the map comes back empty.
						if (((PlaceholderType) placeholderType) == PlaceholderType.body) {
							TreeNode txBody = shape.getChild(ElementType.P2006_TXBODY, 0);
							EndNode txBodyEnd = txBody.getEnd();
							int paragraphIndex = 0;
							TreeNode paragraph = txBody.getChild(ElementType.A2006_P, 0);
							// Every paragraph but the last is handled here; the loop stops at the
							// paragraph whose end is followed by the text body's end.
							while (paragraph.getEnd().getNext() != txBodyEnd) {
								TreeNode run = paragraph.getChild(ElementType.A2006_R, 0);
								String paragraphText = "";
								// A paragraph's text is the concatenation of the text pieces of
								// its runs; pieces with null text add nothing.
								while (run != null && run != paragraph.getEnd()) {
									TextPiece piece = (TextPiece) run.getChild(ElementType.P2006_PIECE, 0);
									if (piece != null) {
										String pieceText = piece.getText();
										if (pieceText != null) {
											paragraphText = paragraphText + pieceText;
										}
									}
									run = run.getEnd().getNext();
								}
								notesText.put(paragraphIndex, paragraphText);
								paragraph = paragraph.getEnd().getNext();
								paragraphIndex++;
							}
							// The last paragraph is recorded only if it has a run; with three
							// paragraphs the loop puts keys 0 and 1 and key 2 is added here.
							TreeNode lastRun = paragraph.getChild(ElementType.A2006_R, 0);
							if (lastRun != null) {
								String paragraphText = "";
								while (lastRun != paragraph.getEnd()) {
									TextPiece piece = (TextPiece) lastRun.getChild(ElementType.P2006_PIECE, 0);
									if (piece != null) {
										String pieceText = piece.getText();
										if (pieceText != null) {
											paragraphText = paragraphText + pieceText;
										}
									}
									lastRun = lastRun.getEnd().getNext();
								}
								notesText.put(paragraphIndex, paragraphText);
							}
							return notesText;
						}
					}
					if (shape.getEnd().getNext() == spTreeEnd) {
						moreShapes = 0;
					}
					shape = shape.getEnd().getNext();
				}
			}
		} catch (Exception e) {
			notesText = null;
		}
		return notesText;
	}

	public final boolean hasNotes(int slideIndex)
	{
		boolean hasNotes = false;
		try {
			String pid = this.document.getSlidePartId(slideIndex);
			PartSite slidePart = this.document.getPartById(pid);
			RelationshipSet slideRels = slidePart.getRelationships();
			Collection notesRelationships = slideRels.getByType(ContentType.RELATIONSHIPS_NOTESSLIDE);
			// Any exception, including one from an empty or missing relationship list, leaves the
			// result false.
			Relationship r = (Relationship)notesRelationships.toArray()[0];
			if (r != null) {
				hasNotes = true;
			}
		} catch (Exception e) {
		}
		return hasNotes;
	}

	public final void recycle() {
		this.controller = null;
		this.editor = null;
		// The native document is destroyed before its field is cleared; after this call the other
		// methods of the session cannot be used.
		this.nativeDocument.destroy();
		this.nativeDocument = null;
		this.document = null;
		this.currentFile = null;
		this.resourceCache.dispose();
		this.resourceCache = null;
	}
	
	
	private PresentationController controller;
	private DocumentContextImpl editor;
	private TemplateSource templateSource;
	private NativeDocument nativeDocument;
	PresentationDocument document;
	private SessionResources resourceCache;
	private PresentationLoader fileLoader;
	private Presentation2 currentFile;
	private Stack<OfficeElement> undoStack = new Stack<OfficeElement>();
	private boolean dirty;
	private String author;
	private String title;
	private boolean saving;
	/**
	 * Current selection, set by select and read by getSlideModel.
	 */
	private ModelNode selection;
}
