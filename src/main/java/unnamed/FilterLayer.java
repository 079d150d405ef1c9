/*
 * ChartLayer, constructed with 2, whose init adds the filter icon renderer and a BorderPathDrawer
 * after the parent's own setup. It reports edit state to FilterIconRenderer through FilterOverlay.
 * hasFilterContent is true when the sheet has an auto-filter or at least one note. The edit flags
 * come from an EditFlagsState that listens to AppMessenger. The two-argument constructor can skip
 * creating it, and then isFilterActive is always false.
 */
package unnamed;

public final class FilterLayer extends ChartLayer implements FilterOverlay {
	private EditFlagsState flagState;

	public FilterLayer(ViewContext context) {
		super(context, 2);
		this.flagState = new EditFlagsState();
	}

	public FilterLayer(ViewContext context, boolean withoutFlags) {
		super(context, 2);
		if (!withoutFlags) {
			this.flagState = new EditFlagsState();
		}

	}

	@Override
	public final boolean isFilterActive() {
		// Either bit counts as active; a null flagState never does.
		return this.flagState != null && ((this.flagState.flags & 2048) != 0 || (this.flagState.flags & 32) != 0);
	}

	@Override
	public final void destroy() {
		super.destroy();
		this.flagState = null;
	}

	@Override
	protected final boolean hasFilterContent(GridMetrics metrics) {
		SheetEditor editor = metrics.document.getSheetEditor();
		boolean hasContent;
		if (editor.getFilterSettings().getAutoFilter() == null && editor.getSheetInfo().getNoteStore().getNotes().size() <= 0) {
			hasContent = false;
		} else {
			hasContent = true;
		}
		return hasContent;
	}

	@Override
	protected final void init() {
		super.init();
		this.addRenderer(new FilterIconRenderer(this), 0);
		this.addRenderer(new BorderPathDrawer(this), 1);
	}

	// 编辑状态标志：32 表示编辑中，2048 表示处于编辑模式
	static final class EditFlagsState {
		int flags;

		public EditFlagsState() {
			this.flags = 0;
			AppMessenger messenger = AppMessenger.getInstance();
			AppMessenger.Listener listener = new AppMessenger.Listener() {
				@Override
				public final void onEvent(Object[] args) {
					AppMessenger.Event event = (AppMessenger.Event)args[0];
					switch (event) {
						// Edit_start continues into the next case, so it sets both 32 and 2048;
						// Edit_end likewise clears both bits, since -33 and -2049 mask out 32 and
						// 2048. Any other event resets all flags to 0.
						case Edit_start:
							EditFlagsState.this.flags |= 32;
						case Edit_mode_start:
							EditFlagsState.this.flags |= 2048;
							return;
						case Edit_end:
							EditFlagsState.this.flags &= -33;
						case Edit_mode_end:
							EditFlagsState.this.flags &= -2049;
							break;
						default:
							EditFlagsState state = EditFlagsState.this;
							int previous = state.flags;
							state.flags = 0;
					}

				}
			};
			// Only the two mode events are registered here.
			messenger.register(AppMessenger.Event.Edit_mode_start, listener);
			messenger.register(AppMessenger.Event.Edit_mode_end, listener);
		}
	}
}
