/*
 * Registers two listeners on the shared EventBus. One adds or removes a record in the presenter's
 * record tab, and the other reloads the presenter on either refresh event. Nothing is heard until
 * regist is called.
 */
package unnamed;

/** Routes the roaming document events to the recent presenter: edits of its list, and reloads. */
public final class RoamingDocObserver {
    private RecordPresenter presenter;

    public RoamingDocObserver(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    private final EventBus.EventListener crudListener = (types, args) -> {
        // Record tab edits are serialized on the presenter's lock.
        synchronized (presenter) {
            RoamingFileData record = (RoamingFileData) args[0];
            // An args[1] of 2 removes the record, and any other value adds it.
            if ((Integer) args[1] == 2) {
                presenter.getRecordTab().removeRecord(record);
            } else {
                presenter.getRecordTab().addRecord(record);
            }
        }
    };

    private final EventBus.EventListener refreshListener = (types, args) -> {
        if (args != null) {
            // args[0] and args[1] become the first two reload flags, and the third is always
            // false.
            presenter.reload((Boolean) args[0], (Boolean) args[1], false);
        }
    };

    public void regist() {
        EventBus.getInstance().register(EventType.qing_roamingdoc_list_crud, crudListener);
        EventBus.getInstance().register(EventType.qing_roamingdoc_list_refresh_first, refreshListener);
        EventBus.getInstance().register(EventType.qing_roaming_file_list_refresh_all, refreshListener);
    }
}
