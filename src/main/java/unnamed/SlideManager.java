package unnamed;

import android.graphics.Bitmap;

import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.ooxml.POIXMLDocumentPart;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFChart;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFSlideLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The presentation screen's document engine: opens one .pptx or .ppt (through Apache POI, which
 * stands in for the missing package and record layer), checks its open and edit passwords, renders
 * slides into bitmaps and saves as .pptx with the passwords the user set.
 */
public final class SlideManager {
	private static SlideManager instance;

	/** The document's file; a save under another name moves it there. */
	private String path;
	private boolean encrypted;
	private String openPassword;
	private SlideShow<?, ?> show;
	private final Set<Integer> dirty = new HashSet<Integer>();
	private final Set<Integer> loaded = new HashSet<Integer>();
	private final Map<Integer, String> imagePaths = new HashMap<Integer, String>();
	private final Map<Integer, SlideLayoutEntry> layoutEntries = new HashMap<Integer, SlideLayoutEntry>();
	private final MediaInfo mediaInfo = new MediaInfo();

	private SlideManager(String path) {
		this.path = path;
	}

	public static SlideManager getInstance() {
		return instance;
	}

	public static SlideShow<?, ?> getSlideShow() {
		return instance == null ? null : instance.show;
	}

	public static String getPath() {
		return instance == null ? null : instance.path;
	}

	/** Makes sure the blank template is in the app directory before a new file is made from it. */
	public static void createNewFile() throws IOException {
		File blank = new File(Settings2.getInstance().getAppDir() + "template/blank.pptx");
		if (!blank.exists()) {
			blank.getParentFile().mkdirs();
			InputStream in = AppContext.context.getAssets().open("template/blank.pptx");
			try {
				FileUtils.copy(in, blank);
			} finally {
				in.close();
			}
		}
	}

	/** Copies a downloaded template to a new document in the documents folder; returns its path. */
	public static String createFromTemplate(String templatePath) throws IOException {
		File dir = new File(Settings2.getInstance().getDataDir(), "documents");
		dir.mkdirs();
		String name = PathUtil.getFileName(templatePath);
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		File out = new File(dir, base + ".pptx");
		for (int n = 1; out.exists(); n++) {
			out = new File(dir, base + "(" + n + ").pptx");
		}
		InputStream in = new FileInputStream(templatePath);
		try {
			FileUtils.copy(in, out);
		} finally {
			in.close();
		}
		return out.getPath();
	}

	/** Opens the file far enough to know whether it needs an open password. */
	public static void openDocument(String path) throws IOException {
		release();
		SlideDocument.getInstance().getUndoManager().clear();
		if (!new File(path).isFile()) {
			throw new IOException("no such file: " + path);
		}
		SlideManager manager = new SlideManager(path);
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			if (FileMagic.valueOf(in) == FileMagic.OLE2) {
				POIFSFileSystem fs = new POIFSFileSystem(new File(path), true);
				try {
					manager.encrypted = fs.getRoot().hasEntry("EncryptionInfo") || fs.getRoot().hasEntry("Current User")
							&& new org.apache.poi.hslf.record.CurrentUserAtom(fs.getRoot()).isEncrypted(); // an encrypted .ppt
				} finally {
					fs.close();
				}
			}
		} finally {
			in.close();
		}
		instance = manager;
	}

	public static boolean requiresOpenPassword() {
		return instance != null && instance.encrypted && instance.openPassword == null;
	}

	public static boolean verifyOpenPassword(String password) {
		if (instance == null) {
			return false;
		}
		try {
			POIFSFileSystem fs = new POIFSFileSystem(new File(instance.path), true);
			try {
				if (!fs.getRoot().hasEntry("EncryptionInfo")) {
					readPpt(fs, password); // throws on a wrong password
					instance.openPassword = password;
					return true;
				}
				Decryptor d = Decryptor.getInstance(new EncryptionInfo(fs));
				if (d.verifyPassword(password)) {
					instance.openPassword = password;
					return true;
				}
			} finally {
				fs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** Reads the whole document; an encrypted one needs verifyOpenPassword first. */
	public static void loadDocument() {
		SlideManager m = instance;
		try {
			if (m.encrypted) {
				POIFSFileSystem fs = new POIFSFileSystem(new File(m.path), true);
				try {
					if (!fs.getRoot().hasEntry("EncryptionInfo")) {
						m.show = PptImport.convert(readPpt(fs, m.openPassword));
					} else {
						Decryptor d = Decryptor.getInstance(new EncryptionInfo(fs));
						if (!d.verifyPassword(m.openPassword)) {
							throw new IOException("wrong password");
						}
						InputStream in = d.getDataStream(fs);
						m.show = new XMLSlideShow(in);
						in.close();
					}
				} finally {
					fs.close();
				}
			} else {
				InputStream in = new BufferedInputStream(new FileInputStream(m.path));
				try {
					m.show = SlideShowFactory.create(in);
					if (m.show instanceof org.apache.poi.hslf.usermodel.HSLFSlideShow) {
						m.show = PptImport.convert((org.apache.poi.hslf.usermodel.HSLFSlideShow) m.show);
					}
				} finally {
					in.close();
				}
			}
			if (m.show instanceof XMLSlideShow) {
				// POI builds a master's layout map on first use: built here, before the UI and the render thread both ask
				for (org.apache.poi.xslf.usermodel.XSLFSlideMaster master : ((XMLSlideShow) m.show).getSlideMasters()) {
					master.getSlideLayouts();
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An encrypted .ppt read with its password (POI decrypts it as it reads, pictures too); a wrong one throws. */
	private static org.apache.poi.hslf.usermodel.HSLFSlideShow readPpt(POIFSFileSystem fs, String password) throws IOException {
		org.apache.poi.hssf.record.crypto.Biff8EncryptionKey.setCurrentUserPassword(password);
		try {
			org.apache.poi.hslf.usermodel.HSLFSlideShow ppt = new org.apache.poi.hslf.usermodel.HSLFSlideShow(fs.getRoot());
			ppt.getPictureData();
			return ppt;
		} finally {
			org.apache.poi.hssf.record.crypto.Biff8EncryptionKey.setCurrentUserPassword(null);
		}
	}

	public static boolean requiresEditPassword() {
		return instance != null && instance.show instanceof XMLSlideShow
				&& EditPassword.isSet((XMLSlideShow) instance.show);
	}

	public static boolean verifyEditPassword(String password) {
		return instance != null && instance.show instanceof XMLSlideShow
				&& EditPassword.verify((XMLSlideShow) instance.show, password);
	}

	/** Only .pptx is written: any other file has to be saved under a new name first. */
	public static boolean needsSaveAs(String path) {
		return path == null || !path.toLowerCase().endsWith(".pptx") || !new File(path).canWrite()
				&& new File(path).exists();
	}

	public static boolean save(String openPassword, String editPassword) {
		return instance != null && save(instance.path, openPassword, editPassword);
	}

	/**
	 * Writes the document as .pptx to path, encrypted when an open password is given; path becomes
	 * the document's file.
	 */
	public static boolean save(String path, String openPassword, String editPassword) {
		SlideManager m = instance;
		if (m == null || !(m.show instanceof XMLSlideShow)) {
			return false;
		}
		XMLSlideShow pptx = (XMLSlideShow) m.show;
		File target = new File(path);
		File tmp = new File(target.getPath() + ".tmp");
		try {
			EditPassword.set(pptx, editPassword);
			OutputStream out = new FileOutputStream(tmp);
			try {
				if (openPassword != null && openPassword.length() > 0) {
					ByteArrayOutputStream plain = new ByteArrayOutputStream();
					pptx.write(plain);
					PasswordCrypto.encrypt(new ByteArrayInputStream(plain.toByteArray()), out, openPassword);
				} else {
					pptx.write(out);
				}
			} finally {
				out.close();
			}
			if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
				throw new IOException("cannot replace " + target);
			}
			m.path = target.getPath();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		}
	}

	/** Width over height of the slides. */
	public static float getAspectRatio() {
		java.awt.Dimension page = instance.show.getPageSize();
		return page.width / (float) page.height;
	}

	public static int getSlideCount() {
		return instance == null || instance.show == null ? 0 : instance.show.getSlides().size();
	}

	public static Slide<?, ?> getSlide(int index) {
		return instance.show.getSlides().get(index);
	}

	/** Renders a slide to a bitmap of the given width; the height follows the page's ratio. */
	public static BitmapHolder renderSlide(Bitmap reuse, int index, int width, RenderQuality quality,
			Bitmap.Config config) {
		if (index < 0 || index >= getSlideCount()) {
			return null;
		}
		synchronized (SlideManager.class) {
			Bitmap bitmap = SlidePainter.render(instance.show, index, width, config);
			instance.loaded.add(index);
			return BitmapHolder.wrap(bitmap);
		}
	}

	/**
	 * The slide read into the engine's layout model from the XML POI holds for it now (with its
	 * layout, master and theme), so the model shows every edit made through POI.
	 */
	public static unnamed.Slide readSlideModel(XSLFSlide slide) throws Exception {
		return SlideModelReader.read(slide, new File(AppContext.context.getCacheDir(), "slidemodel"));
	}

	/** The slide at index read into the layout model; null for a .ppt document's slide. */
	public static unnamed.Slide getSlideModel(int index) throws Exception {
		Slide<?, ?> slide = getSlide(index);
		return slide instanceof XSLFSlide ? readSlideModel((XSLFSlide) slide) : null;
	}

	public static BitmapHolder renderSlideWithOptions(Bitmap reuse, int index, int width, boolean background,
			boolean shapes, boolean text, boolean pictures, RenderQuality quality, Bitmap.Config config) {
		return renderSlide(reuse, index, width, quality, config);
	}

	/** The last rendered image of a slide, from the slide cache, or a fresh render. */
	public static Bitmap getSlideBitmap(int index) {
		BitmapHolder cached = BitmapUtil.loadSlideBitmap(index);
		if (cached != null) {
			return cached.getBitmap();
		}
		BitmapHolder holder = renderSlide(null, index, ScreenUtil.getSlideWidth(), RenderQuality.MIDDLE,
				Bitmap.Config.RGB_565);
		return holder == null ? null : holder.getBitmap();
	}


	private static XMLSlideShow pptx() {
		if (instance == null || !(instance.show instanceof XMLSlideShow)) {
			throw new IllegalStateException("slides are edited in .pptx documents only");
		}
		return (XMLSlideShow) instance.show;
	}

	/** Adds an empty slide after index with the layout of the slide at index; returns its index. */
	public static synchronized int insertSlide(int index) {
		return insertSlide(index, -1);
	}

	/**
	 * Adds an empty slide after index with the layout at layoutIndex of the master (-1: the layout
	 * of the slide at index); returns its index.
	 */
	public static synchronized int insertSlide(int index, int layoutIndex) {
		final XMLSlideShow p = pptx();
		final int at = Math.max(0, Math.min(index + 1, p.getSlides().size()));
		XSLFSlideLayout layout = null;
		if (p.getSlides().size() > 0) {
			layout = p.getSlides().get(Math.max(0, Math.min(index, p.getSlides().size() - 1))).getSlideLayout();
		}
		XSLFSlideLayout[] all = p.getSlideMasters().get(0).getSlideLayouts();
		if (layoutIndex >= 0 && layoutIndex < all.length) {
			layout = all[layoutIndex];
		}
		final XSLFSlideLayout chosen = layout;
		record(new SlideDocument.UndoableCommand() {
			public void execute() {
				XSLFSlide slide = chosen == null ? p.createSlide() : p.createSlide(chosen);
				// POI copies the layout's placeholders with their prompt texts: a new slide's are empty
				for (org.apache.poi.xslf.usermodel.XSLFShape sh : slide.getShapes()) {
					if (sh instanceof org.apache.poi.xslf.usermodel.XSLFTextShape) {
						((org.apache.poi.xslf.usermodel.XSLFTextShape) sh).setText("");
					}
				}
				p.setSlideOrder(slide, at);
				instance.shiftCaches();
			}

			public void undo() {
				p.removeSlide(at);
				instance.shiftCaches();
			}
		});
		return at;
	}

	/** Copies the slide at index to just after it; returns the copy's index. */
	public static synchronized int duplicateSlide(final int index) {
		final XMLSlideShow p = pptx();
		record(new SlideDocument.UndoableCommand() {
			public void execute() {
				XSLFSlide src = p.getSlides().get(index);
				XSLFSlide copy = p.createSlide(src.getSlideLayout());
				copy.importContent(src);
				copyRest(src.getXmlObject(), copy);
				p.setSlideOrder(copy, index + 1);
				instance.shiftCaches();
			}

			public void undo() {
				p.removeSlide(index + 1);
				instance.shiftCaches();
			}
		});
		return index + 1;
	}

	/** Removes the slide at index; the last slide of a document stays. Undo puts a copy of it back. */
	public static synchronized boolean deleteSlide(final int index) {
		final XMLSlideShow p = pptx();
		if (p.getSlides().size() <= 1) {
			return false;
		}
		record(new SlideDocument.UndoableCommand() {
			XSLFSlide removed;
			XSLFSlideLayout layout;
			String notes;
			org.apache.xmlbeans.XmlObject sld;

			public void execute() {
				layout = p.getSlides().get(index).getSlideLayout();
				notes = NoteText.get(p, index);
				sld = p.getSlides().get(index).getXmlObject().copy();
				// copied aside first: POI's removeSlide drops the slide's picture relations (undo found no picture)
				removed = new XMLSlideShow().createSlide().importContent(p.getSlides().get(index));
				// removeSlide leaves a chart's workbook part behind, whose name the undo's chart takes on saving
				for (POIXMLDocumentPart chart : p.getSlides().get(index).getRelations()) {
					if (chart instanceof XSLFChart) {
						for (POIXMLDocumentPart.RelationPart r : chart.getRelationParts()) {
							if (POIXMLDocument.PACK_OBJECT_REL_TYPE.equals(r.getRelationship().getRelationshipType())) {
								p.getPackage().removePart(r.getDocumentPart().getPackagePart());
							}
						}
					}
				}
				p.removeSlide(index);
				instance.shiftCaches();
			}

			public void undo() {
				XSLFSlide back = p.createSlide(layout);
				back.importContent(removed);
				copyRest(sld, back);
				p.setSlideOrder(back, index);
				if (notes.length() > 0) {
					NoteText.set(p, index, notes);
				}
				instance.shiftCaches();
			}
		});
		return true;
	}

	/**
	 * Gives a slide made by importContent (which copies the shapes and background) what else the slide sld held: its
	 * attributes (hidden ...) and the elements after its shapes and colour map (transition, timing ...).
	 */
	private static void copyRest(org.apache.xmlbeans.XmlObject sld, XSLFSlide to) {
		org.apache.xmlbeans.XmlCursor from = sld.newCursor(), at = to.getXmlObject().newCursor();
		for (boolean a = from.toFirstAttribute(); a; a = from.toNextAttribute()) {
			at.setAttributeText(from.getName(), from.getTextValue());
		}
		if (from.isAttr()) {
			from.toParent();
		}
		at.toEndToken();
		for (boolean c = from.toFirstChild(); c; c = from.toNextSibling()) {
			if (!from.getName().getLocalPart().matches("cSld|clrMapOvr")) {
				from.copyXml(at);
			}
		}
		from.dispose();
		at.dispose();
	}

	public static synchronized void moveSlide(final int from, final int to) {
		final XMLSlideShow p = pptx();
		record(new SlideDocument.UndoableCommand() {
			public void execute() {
				p.setSlideOrder(p.getSlides().get(from), to);
				instance.shiftCaches();
			}

			public void undo() {
				p.setSlideOrder(p.getSlides().get(to), from);
				instance.shiftCaches();
			}
		});
	}

	/** Slide operations are undo steps of the document, as shape edits are. */
	private static void record(SlideDocument.UndoableCommand command) {
		SlideDocument doc = SlideDocument.getInstance();
		new CommandExecutor(doc, doc.getUndoManager()).execute(command);
	}

	/** Gives the slide at index the layout at layoutIndex among its master's layouts. */
	public static synchronized void changeLayout(int index, int layoutIndex) {
		XSLFSlide slide = pptx().getSlides().get(index);
		XSLFSlideLayout[] layouts = slide.getSlideMaster().getSlideLayouts();
		if (layoutIndex < 0 || layoutIndex >= layouts.length || layouts[layoutIndex] == slide.getSlideLayout()) {
			return;
		}
		XSLFSlideLayout old = slide.getSlideLayout();
		String rel = slide.getRelationId(old);
		try {
			java.lang.reflect.Method remove = org.apache.poi.ooxml.POIXMLDocumentPart.class.getDeclaredMethod(
					"removeRelation", org.apache.poi.ooxml.POIXMLDocumentPart.class, boolean.class);
			remove.setAccessible(true);
			remove.invoke(slide, old, false);
			slide.addRelation(rel, org.apache.poi.xslf.usermodel.XSLFRelation.SLIDE_LAYOUT, layouts[layoutIndex]);
			java.lang.reflect.Field cached = XSLFSlide.class.getDeclaredField("_layout");
			cached.setAccessible(true);
			cached.set(slide, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		instance.shiftCaches();
	}

	/** Puts a picture in the middle of the slide at index, at most half the slide wide (an undo step). */
	public static synchronized void insertPicture(final int index, byte[] data) {
		final XMLSlideShow p = pptx();
		org.apache.poi.sl.usermodel.PictureData.PictureType type = data.length > 3 && (data[0] & 0xff) == 0x89
				? org.apache.poi.sl.usermodel.PictureData.PictureType.PNG
				: org.apache.poi.sl.usermodel.PictureData.PictureType.JPEG;
		final org.apache.poi.xslf.usermodel.XSLFPictureData pd = p.addPicture(data, type);
		java.awt.Dimension page = p.getPageSize();
		java.awt.Dimension img = pd.getImageDimension();
		double w = Math.min(page.width / 2.0, img.width > 0 ? img.width : page.width / 2.0);
		double h = img.width > 0 ? w * img.height / img.width : w;
		final java.awt.geom.Rectangle2D box = new java.awt.geom.Rectangle2D.Double((page.width - w) / 2, (page.height - h) / 2, w, h);
		record(new SlideDocument.UndoableCommand() {
			int at;

			public void execute() {
				org.apache.poi.xslf.usermodel.XSLFPictureShape pic = p.getSlides().get(index).createPicture(pd);
				pic.setAnchor(box);
				at = p.getSlides().get(index).getShapes().indexOf(pic);
				setSlideDirty(index, true);
			}

			public void undo() {
				// the picture's part stays (removeShape dropped it), as the same picture inserted again uses its data
				org.apache.xmlbeans.XmlCursor c = p.getSlides().get(index).getShapes().get(at).getXmlObject().newCursor();
				c.removeXml();
				c.dispose();
				SlideShapes.reloadShapes(p.getSlides().get(index));
				setSlideDirty(index, true);
			}
		});
	}

	/**
	 * Slide indexes changed: every slide is drawn again. Each is marked dirty (not unmarked), so a
	 * drawing begun before the change, and stored after it under its old index, is done again.
	 */
	private void shiftCaches() {
		loaded.clear();
		imagePaths.clear();
		layoutEntries.clear();
		for (int i = 0; i < show.getSlides().size(); i++) {
			dirty.add(i);
		}
	}

	public static MediaInfo getMediaInfo() {
		return instance == null ? new MediaInfo() : instance.mediaInfo;
	}

	/** The slide's image is in the slide cache. */
	public static boolean isSlideLoaded(int index) {
		return instance.imagePaths.containsKey(index);
	}

	public static boolean isSlideDirty(int index) {
		return instance.dirty.contains(index);
	}

	public static void setSlideDirty(int index, boolean isDirty) {
		if (isDirty) {
			instance.dirty.add(index);
		} else {
			instance.dirty.remove(index);
		}
	}

	public static boolean isThumbnailPending(int index) {
		return !instance.imagePaths.containsKey(index);
	}

	public static String getSlideImagePath(int index) {
		return instance == null ? null : instance.imagePaths.get(index);
	}

	public static void setSlideImagePath(int index, String path) {
		instance.imagePaths.put(index, path);
	}

	public static SlideLayoutData getSlideLayout(int index) {
		if (instance == null || !(instance.show instanceof XMLSlideShow) || index < 0 || index >= getSlideCount()) {
			return null;
		}
		XSLFSlide slide = ((XMLSlideShow) instance.show).getSlides().get(index);
		XSLFSlideLayout layout = slide.getSlideLayout();
		if (layout == null) {
			return null;
		}
		List<XSLFSlideLayout> all = java.util.Arrays.asList(layout.getSlideMaster().getSlideLayouts());
		return new SlideLayoutData(layout.getName(), all.indexOf(layout));
	}

	public static int getSlideLayoutIndex(int index) {
		SlideLayoutData data = getSlideLayout(index);
		return data == null ? -1 : data.getIndex();
	}

	public static void setSlideLayoutEntry(int index, SlideLayoutEntry entry) {
		instance.layoutEntries.put(index, entry);
	}

	/** A layout popup closed: slides drawn with a preview of it are drawn again. */
	public static void resetState() {
		if (instance != null) {
			instance.dirty.addAll(instance.loaded);
		}
	}

	/** Names of the layouts of the first master, in order. */
	public static java.util.List<String> getLayoutNames() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		if (instance != null && instance.show instanceof XMLSlideShow) {
			for (XSLFSlideLayout l : ((XMLSlideShow) instance.show).getSlideMasters().get(0).getSlideLayouts()) {
				names.add(l.getName());
			}
		}
		return names;
	}

	public static void release() {
		SlideManager m = instance;
		instance = null;
		SlideModelReader.release();
		if (m != null && m.show != null) {
			try {
				m.show.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The tip over the slide list is shown while the document has one slide. */
	public boolean shouldShowTip(int index) {
		return show != null && show.getSlides().size() == 1 && index == 0;
	}

	public boolean isSlideReady(int index) {
		return loaded.contains(index);
	}

	public boolean hasNote(int index) {
		return NoteText.get(show, index).length() > 0;
	}

	/** Audio and video on slides: a .pptx slide has media when it links any. */
	public static final class MediaInfo {
		public boolean hasMedia(int index) {
			SlideManager m = instance;
			if (m == null || !(m.show instanceof XMLSlideShow) || index < 0 || index >= getSlideCount()) {
				return false;
			}
			XSLFSlide slide = ((XMLSlideShow) m.show).getSlides().get(index);
			for (org.apache.poi.ooxml.POIXMLDocumentPart.RelationPart part : slide.getRelationParts()) {
				String type = part.getRelationship().getRelationshipType();
				if (type.endsWith("/video") || type.endsWith("/audio") || type.endsWith("/media")) {
					return true;
				}
			}
			return false;
		}
	}
}
