/*
 * Edits a page's size and margins on a MySurfaceView preview and hands the result back to the
 * caller. The starting PageSetup comes from the intent extra "pagesetup". computePageSize fits the
 * preview to the screen, and the view is given the scale, the size in centimetres and the margins.
 * Undo and redo read the view's undoStack and redoStack, and a popup list switches between the
 * PageSizes presets. Finish returns a new PageSetup under the same key with result code 1.
 */
package cn.norvavio.moffice.writer.pagesetting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.AnchoredPopup;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.PageSetup;
import unnamed.PageSizes;
import unnamed.UnitConverter;

public class PageSetting extends Activity {
	/**
	 * Null means a custom size: the page matched no preset in onCreate, or the user picked the
	 * "Custom" row.
	 */
	PageSizes.PageType pageSizeType;
	/**
	 * Ratio of preview pixels to page pixels: preview height divided by page height in points
	 * times UnitConverter.pointToPixel.
	 */
	float scale;
	PageSetup pageSetup;
	MySurfaceView pageView;

	Button undoButton;

	private LinearLayout settingDialogLayout;
	private Button dialogUndoButton;
	private Button dialogRedoButton;
	AnchoredPopup settingDialog;
	/**
	 * Makes the delayed initPageView in onResume run only once.
	 */
	private boolean pageViewInitialized;

	private Runnable updateRunnable = new Runnable() {
		@Override
		public final void run() {
			boolean canRedo = true;
			boolean canUndo;
			// Undo needs more than one entry on the stack, matching the undo button, which opens
			// the dialog instead of undoing at a size of 1 or less.
			if(pageView.undoStack.empty() || pageView.undoStack.size() == 1) {
				canUndo = false;
			} else {
				canUndo = true;
			}

			dialogUndoButton.setEnabled(canUndo);
			if(pageView.redoStack.empty()) {
				canRedo = false;
			}

			dialogRedoButton.setEnabled(canRedo);
		}
	};

	/**
	 * runOnUiThread lets the view's stack changes refresh the buttons from any thread.
	 */
	public final void updateUndoRedoButtons() {
		runOnUiThread(this.updateRunnable);
	}

	// Applies a preset page size, or the original page setup when the type is null (custom size).
	private void applyPageSize(PageSizes.PageType type) {
		float[] size;
		boolean custom;
		if(type == null) {
			size = new float[]{this.pageSetup.getWidth(), this.pageSetup.getHeight()};
			custom = true;
		} else {
			// Preset rows are indexed by enum ordinal; index 2 is used for both left and right
			// margins and index 3 for both top and bottom.
			size = PageSizes.SIZES[type.ordinal()];
			custom = false;
		}

		float[] viewSize = this.computePageSize(size[0] / size[1]);
		// Uses the same formula as initPageView so that presets and the original setup scale
		// alike.
		this.scale = viewSize[1] / (size[1] * UnitConverter.pointToPixel);
		this.pageView.setPageWidthAndHeight(viewSize[0], viewSize[1]);
		this.pageView.setScale(this.scale);
		// 28.35 points per centimetre
		this.pageView.setRealWidthAndHeight(size[0] / 28.35F, size[1] / 28.35F);
		if(custom) {
			this.pageView.setMargin(this.pageSetup.getLeftMargin(), this.pageSetup.getTopMargin(), this.pageSetup.getRightMargin(), this.pageSetup.getBottomMargin());
		} else {
			this.pageView.setMargin(size[2], size[3], size[2], size[3]);
		}

		// Reset, the snapshot flag and updateRects run after the new size and margins are set, so
		// the view rebuilds from the new page; the buttons are then refreshed from its stacks.
		this.pageView.reset();
		this.pageView.needsSnapshot = true;
		this.pageView.updateRects();
		this.updateUndoRedoButtons();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.writer_pagesetting);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.pageView = (MySurfaceView)this.findViewById(R.id.pageSetting_view);
		UnitConverter.init();
		// The intent must carry a PageSetup under "pagesetup"; without it initPageView fails on a
		// null pageSetup.
		this.pageSetup = (PageSetup)this.getIntent().getExtras().getSerializable("pagesetup");
		this.initPageView();
		Button finishButton = (Button)this.findViewById(R.id.pageSetting_finish);
		this.undoButton = (Button)this.findViewById(R.id.pageSetting_undo);
		if(AppConfig.language == AppConfig.UILanguage.UILanguage_japan) {
			// Japanese labels get a fixed width of 90 dp.
			this.undoButton.getLayoutParams().width = (int)(90.0F * OfficeApp.density);
		}

		LinearLayout dialogLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.writer_pagesetting_dialog, (ViewGroup)null);
		this.dialogUndoButton = (Button)dialogLayout.findViewById(R.id.pageSetting_dialog_undo);
		this.dialogRedoButton = (Button)dialogLayout.findViewById(R.id.pageSetting_dialog_redo);
		Button resetButton = (Button)dialogLayout.findViewById(R.id.pageSetting_dialog_reset);
		this.settingDialog = new AnchoredPopup(this.undoButton, dialogLayout);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				pageView.pause();
				RectF marginRect = pageView.getMarginRect();
				float[] pageSize = pageView.getPageSize();
				// The constructor takes left, right, top, bottom, unlike setMargin, which takes
				// left, top, right, bottom.
				PageSetup result = new PageSetup(pageSize[0], pageSize[1], marginRect.left, marginRect.right, marginRect.top, marginRect.bottom);
				Bundle extras = new Bundle();
				extras.putSerializable("pagesetup", result);
				Intent intent = new Intent();
				intent.putExtras(extras);
				// A result code of 1 equals Activity.RESULT_FIRST_USER; the close button sets no
				// result, so the caller gets RESULT_CANCELED.
				PageSetting.this.setResult(1, intent);
				PageSetting.this.finish();
			}
		});
		this.updateUndoRedoButtons();
		this.undoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// With nothing to undo, a tap opens the undo/redo/reset dialog instead.
				if(pageView.undoStack.size() <= 1) {
					settingDialog.show(true);
				} else {
					pageView.undo();
				}

			}
		});
		this.undoButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public final boolean onLongClick(View view) {
				settingDialog.show(true);
				return true;
			}
		});
		this.dialogUndoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				pageView.undo();
			}
		});
		this.dialogRedoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				pageView.redo();
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Reset reapplies the selected preset, or the intent's original setup when the
				// size is custom.
				applyPageSize(pageSizeType);
				if(settingDialog != null && settingDialog.isShowing()) {
					settingDialog.dismiss();
				}

			}
		});

		ImageButton settingButton = (ImageButton)this.findViewById(R.id.pageSetting_setting);
		this.settingDialogLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.writer_pagesetting_settingdialog, (ViewGroup)null);
		ListView listView = (ListView)this.settingDialogLayout.findViewById(R.id.pageSetting_listView);
		// Match the current page against the preset sizes with a tolerance of 10 points.
		for(int i = 0; i < PageSizes.SIZES.length; ++i) {
			if(Math.abs(this.pageSetup.getWidth() - PageSizes.SIZES[i][0]) <= 10.0F
					&& Math.abs(this.pageSetup.getHeight() - PageSizes.SIZES[i][1]) <= 10.0F) {
				// The first preset within tolerance wins; for example, a page 5 points wider than
				// a preset still counts as that preset.
				this.pageSizeType = PageSizes.PageType.values()[i];
				break;
			}
		}

		ArrayList<String> items = new ArrayList<String>();
		// Rows follow enum order, so row position equals ordinal, and "Custom" is appended at
		// index SIZES.length only when nothing matched.
		for(int i = 0; i < PageSizes.SIZES.length; ++i) {
			items.add(PageSizes.PageType.values()[i].toString());
		}

		if(this.pageSizeType == null) {
			items.add("Custom");
		}

		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.writer_pagesetting_settingitem, items));
		listView.setItemsCanFocus(true);
		// 1 is ListView.CHOICE_MODE_SINGLE, which keeps one row checked.
		listView.setChoiceMode(1);
		if(this.pageSizeType == null) {
			listView.setItemChecked(items.size() - 1, true);
		} else {
			listView.setItemChecked(this.pageSizeType.ordinal(), true);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has checked the row before this runs: a row other than the current size applies.
				PageSizes.PageType chosen = position < PageSizes.PageType.values().length ? PageSizes.PageType.values()[position] : null;
				// Tapping the already selected row does nothing; a row past the presets gives
				// null, which applies the intent's original size.
				if(chosen != pageSizeType) {
					pageSizeType = chosen;
					applyPageSize(pageSizeType);
				}
			}
		});
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Height is the smaller of half the screen and 40 dp per row; for example, 10 rows at
		// density 2 give 800 px, against 960 px on a 1920 px screen.
		float listHeight = Math.min(metrics.heightPixels * 1 / 2, items.size() * 40 * metrics.density);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(metrics.density * 160.0F), (int)listHeight);
		this.settingDialogLayout.setLayoutParams(params);
		final AnchoredPopup sizePopup = new AnchoredPopup(settingButton, this.settingDialogLayout);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				sizePopup.show(true);
			}
		});
		ImageButton closeButton = (ImageButton)this.findViewById(R.id.pageSetting_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The view is paused before finishing, as the finish button does.
				pageView.pause();
				PageSetting.this.finish();
			}
		});
	}

	private void initPageView() {
		float[] viewSize = this.computePageSize(this.pageSetup.getWidth() / this.pageSetup.getHeight());
		this.scale = viewSize[1] / (this.pageSetup.getHeight() * UnitConverter.pointToPixel);
		this.pageView.setPageWidthAndHeight(viewSize[0], viewSize[1]);
		this.pageView.setScale(this.scale);
		this.pageView.setUnits(this.getString(R.string.pageSetting_units));
		this.pageView.setRealWidthAndHeight(this.pageSetup.getWidth() / 28.35F, this.pageSetup.getHeight() / 28.35F);
		this.pageView.setMargin(this.pageSetup.getLeftMargin(), this.pageSetup.getTopMargin(), this.pageSetup.getRightMargin(), this.pageSetup.getBottomMargin());
	}

	// Fits a page of the given aspect ratio into four fifths of the screen.
	final float[] computePageSize(float aspectRatio) {
		// Reserves 60 dp of screen height for the surrounding controls.
		float reserved = OfficeApp.density * 60.0F;
		int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Example: 720x1280 at density 2 gives (1280 - 120) * 4/5 = 928 high; an A4-like ratio of
		// 0.707 makes it 656 wide, over the 576 limit, so the width becomes 576 and the height 576
		// / 0.707, about 815.
		float pageHeight = ((float)screenHeight - reserved) * 4.0F / 5.0F;
		float pageWidth = pageHeight * aspectRatio;
		// screenWidth * 4 / 5 is integer arithmetic, so the limit is rounded down to whole pixels.
		if(pageWidth >= (float)(screenWidth * 4 / 5)) {
			pageWidth = (float)(screenWidth * 4 / 5);
			pageHeight = pageWidth / aspectRatio;
		}

		return new float[]{pageWidth, pageHeight};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the UI thread 100 ms later and, on the first resume only, sets the view to the
		// intent's page setup.
		this.pageView.postDelayed(new Runnable() {
			@Override
			public final void run() {
				if(!pageViewInitialized) {
					pageViewInitialized = true;
					// The view is sized again from the intent's setup once it is on screen, after
					// the 100 ms delay.
					initPageView();
				}
			}
		}, 100L);
	}
}
