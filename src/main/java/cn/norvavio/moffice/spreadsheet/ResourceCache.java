/*
 * Loads drawables and bitmaps from the application resources into public static slots that other
 * code reads directly. initResources fills every slot and keeps the context, which
 * reloadPlaceholder later uses to fetch the placeholder drawable again. The slots stay null, and
 * reloadPlaceholder cannot work, until initResources has run. Slot numbers do not follow load
 * order or resource id order.
 */
package cn.norvavio.moffice.spreadsheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * ResourceCache holds drawables and bitmaps that are loaded once and reused.
 */
public final class ResourceCache {
	/**
	 * Cached placeholder drawable, reloaded on demand.
	 */
	private static Drawable placeholderCache;
	
	/**
	 * Filled by initResources through Resources.getDrawable. iconSlot2/iconSlot3 and
	 * iconSlot26/iconSlot27 load the same resource id through separate calls.
	 */
	public static Drawable iconSlot1;
	public static Drawable iconSlot2;
	public static Drawable iconSlot3;
	public static Drawable iconSlot4;
	public static Drawable iconSlot5;
	public static Drawable iconSlot6;
	public static Drawable iconSlot7;
	public static Drawable iconSlot8;
	public static Drawable iconSlot9;
	public static Drawable iconSlot10;
	public static Drawable iconSlot11;
	public static Drawable iconSlot12;
	public static Drawable iconSlot13;
	public static Drawable iconSlot14;
	public static Drawable iconSlot15;
	public static Drawable iconSlot16;
	public static Drawable iconSlot17;
	/**
	 * Unlike the other icons, these two are BitmapDrawables wrapped around bitmaps decoded with
	 * BitmapFactory, using the deprecated constructor that takes no Resources.
	 */
	public static BitmapDrawable iconSlot18;
	public static BitmapDrawable iconSlot19;
	public static Drawable iconSlot20;
	public static Drawable iconSlot21;
	public static Drawable iconSlot22;
	public static Drawable iconSlot23;
	public static Drawable iconSlot24;
	public static Drawable iconSlot25;
	public static Drawable iconSlot26;
	public static Drawable iconSlot27;
	public static Drawable iconSlot28;
	public static Drawable iconSlot29;
	public static Drawable iconSlot30;
	public static Drawable iconSlot31;
	public static Drawable iconSlot32;
	public static Drawable iconSlot33;
	public static Drawable iconSlot34;
	public static Drawable iconSlot35;
	public static Drawable iconSlot36;
	/**
	 * Raw bitmaps decoded with BitmapFactory rather than drawables; each call decodes a new
	 * Bitmap.
	 */
	public static Bitmap bitmapSlot1;
	public static Bitmap bitmapSlot2;
	public static Bitmap bitmapSlot3;
	public static Bitmap bitmapSlot4;
	public static Bitmap bitmapSlot5;
	public static Bitmap bitmapSlot6;
	public static Bitmap bitmapSlot7;
	public static Bitmap bitmapSlot8;
	public static Bitmap bitmapSlot9;
	/**
	 * Set only by initResources; reloadPlaceholder dereferences it, so calling that method before
	 * initResources throws a NullPointerException.
	 */
	private static Context appContext;
	
	/**
	 * Drops the cached placeholder drawable and loads it again.
	 * 
	 * @return The placeholderCache cache...
	 */
	public static Drawable reloadPlaceholder() {
		// The old drawable is released and a collection is requested before the new load, so two
		// copies are less likely to be held at once. System.gc is only a hint.
		if (null != placeholderCache) {
			placeholderCache = null;
			System.gc();
		}
		// Always loads a fresh drawable, even when nothing was cached before.
		placeholderCache = appContext.getResources().getDrawable(2130837734);
		return placeholderCache;
	}

	/**
	 * Setup all the resources
	 *
	 * @param context A Context bound to the main activity...
	 */
	@SuppressWarnings("deprecation")
	public static void initResources(Context context) {
		// 初始化 Context，以便在重新加载时使用
		appContext = context;
		// All slots are filled from the given context's resources in one pass; the context is kept
		// for reloadPlaceholder.
		iconSlot14 = context.getResources().getDrawable(
				2130837967);
		iconSlot15 = context.getResources().getDrawable(
				2130837886);
		iconSlot16 = context.getResources().getDrawable(
				2130837950);
		iconSlot17 = context.getResources().getDrawable(
				2130837951);

		// Decoded first and then wrapped, instead of using getDrawable like the neighbouring
		// slots.
		iconSlot18 = new BitmapDrawable(BitmapFactory.decodeResource(
				context.getResources(), 2130837853));
		iconSlot19 = new BitmapDrawable(BitmapFactory.decodeResource(
				context.getResources(), 2130837854));

		iconSlot20 = context.getResources().getDrawable(
				2130837952);
		iconSlot21 = context.getResources().getDrawable(
				2130837953);
		iconSlot22 = context.getResources().getDrawable(
				2130837956);
		iconSlot23 = context.getResources().getDrawable(
				2130837957);
		iconSlot24 = context.getResources().getDrawable(
				2130837954);
		iconSlot25 = context.getResources().getDrawable(
				2130837955);
		iconSlot26 = context.getResources().getDrawable(
				2130837858);
		iconSlot27 = context.getResources().getDrawable(
				2130837858);
		iconSlot28 = context.getResources().getDrawable(
				2130837845);
		iconSlot29 = context.getResources().getDrawable(
				2130837844);
		iconSlot30 = context.getResources().getDrawable(
				2130837874);
		iconSlot31 = context.getResources().getDrawable(
				2130837873);
		iconSlot32 = context.getResources().getDrawable(
				2130837912);
		iconSlot33 = context.getResources().getDrawable(
				2130837911);

		iconSlot12 = context.getResources().getDrawable(
				2130837852);
		iconSlot13 = context.getResources().getDrawable(
				2130837851);

		iconSlot34 = context.getResources().getDrawable(
				2130838102);
		iconSlot35 = context.getResources().getDrawable(
				2130838101);

		iconSlot36 = context.getResources().getDrawable(
				2130838080);
		iconSlot1 = context.getResources().getDrawable(
				2130838079);

		iconSlot2 = context.getResources().getDrawable(
				2130837986);
		iconSlot3 = context.getResources().getDrawable(
				2130837986);

		iconSlot4 = context.getResources().getDrawable(
				2130838063);
		iconSlot5 = context.getResources().getDrawable(
				2130838064);

		iconSlot6 = context.getResources().getDrawable(
				2130838069);
		iconSlot7 = context.getResources().getDrawable(
				2130838070);

		iconSlot8 = context.getResources().getDrawable(
				2130838096);
		iconSlot9 = context.getResources().getDrawable(
				2130838095);

		iconSlot10 = context.getResources().getDrawable(
				2130837965);
		iconSlot11 = context.getResources().getDrawable(
				2130837962);

		// Nine bitmaps decoded eagerly at setup, so each stays in memory for as long as its slot
		// holds it.
		bitmapSlot1 = BitmapFactory.decodeResource(context.getResources(),
				2130837994);
		bitmapSlot2 = BitmapFactory.decodeResource(context.getResources(),
				2130837995);
		bitmapSlot3 = BitmapFactory.decodeResource(context.getResources(),
				2130837996);
		bitmapSlot4 = BitmapFactory.decodeResource(context.getResources(),
				2130837993);
		bitmapSlot5 = BitmapFactory.decodeResource(context.getResources(),
				2130837792);
		bitmapSlot6 = BitmapFactory.decodeResource(context.getResources(),
				2130837794);
		bitmapSlot7 = BitmapFactory.decodeResource(context.getResources(),
				2130837795);
		bitmapSlot8 = BitmapFactory.decodeResource(context.getResources(),
				2130837796);
		bitmapSlot9 = BitmapFactory.decodeResource(context.getResources(),
				2130837793);
	}

  // --- members the callers use (added) ---
  public static android.graphics.drawable.Drawable cellOperationNormal;
  public static android.graphics.drawable.Drawable cellOperationPressed;
  public static android.graphics.drawable.Drawable condSetNormal;
  public static android.graphics.drawable.Drawable condSetPressed;
  public static android.graphics.drawable.Drawable dataValidNormal;
  public static android.graphics.drawable.Drawable dataValidPressed;
  public static android.graphics.drawable.Drawable diagramNormal;
  public static android.graphics.drawable.Drawable diagramPressed;
  public static android.graphics.drawable.Drawable drawingNormal;
  public static android.graphics.drawable.Drawable drawingPressed;
  public static android.graphics.drawable.Drawable fontDecreaseNormal;
  public static android.graphics.drawable.Drawable fontDecreasePressed;
  public static android.graphics.drawable.Drawable fontIncreaseNormal;
  public static android.graphics.drawable.Drawable fontIncreasePressed;
  public static android.graphics.drawable.Drawable fontSizeNormal;
  public static android.graphics.drawable.Drawable fontSizePressed;
  public static android.graphics.drawable.Drawable leftArrowNormal;
  public static android.graphics.drawable.Drawable leftArrowPressed;
  public static android.graphics.drawable.Drawable printNormal;
  public static android.graphics.drawable.Drawable printPressed;
  public static android.graphics.drawable.Drawable repeatTypeNormal;
  public static android.graphics.drawable.Drawable repeatTypePressed;
  public static android.graphics.drawable.Drawable searchNormal;
  public static android.graphics.drawable.Drawable searchPaletteNormal;
  public static android.graphics.drawable.Drawable searchPalettePressed;
  public static android.graphics.drawable.Drawable searchPressed;
  public static android.graphics.drawable.Drawable textItemNormal;
  public static android.graphics.drawable.Drawable textItemPressed;
  public static android.graphics.drawable.Drawable undoRedoNormal;
  public static android.graphics.drawable.Drawable undoRedoPressed;
  public static android.graphics.drawable.Drawable viewPaletteNormal;
  public static android.graphics.drawable.Drawable viewPalettePressed;
  // --- end ---
}
