/*
 * Links EventBus events for the starred list to a presenter. Crud events add or remove a single
 * record in the presenter's tab, and refresh-all events trigger a reload. regist must be called to
 * attach both listeners, while the static unregisterAll detaches them by event type.
 */
package unnamed;

final public class RoamingStarRegistrar {
    RecordPresenter presenter;
    
    public RoamingStarRegistrar(RecordPresenter presenter) {
        this.presenter = presenter;
    }
    
    private EventBus.EventListener crudListener = new EventBus.EventListener() {

        @Override
        public void onEvent(Object[] types, Object[] args) {
            // Locking on the presenter keeps tab edits in order with any other code that locks the
            // same presenter. args[0] must be a RoamingFileData and args[1] an Integer: 1 adds, 2
            // removes, and 3 adds or removes according to isStar(). Any other value is ignored.
            synchronized (presenter) {
                RecordTabBase recordTab = presenter.getRecordTab();
                RoamingFileData roamingFileData = (RoamingFileData) args[0];
                int targetType = (Integer) args[1];
                switch (targetType) {
                case 1:
                    recordTab.addRecord(roamingFileData);
                    break;
                case 2:
                    recordTab.removeRecord(roamingFileData);
                    break;
                case 3:
                    if (roamingFileData.isStar()) {
                        recordTab.addRecord(roamingFileData);
                    }else {
                        recordTab.removeRecord(roamingFileData);
                    }
                    break;
                } 
                
            }
            
        }

    };

    private EventBus.EventListener refreshListener = new EventBus.EventListener() {

        @Override
        public void onEvent(Object[] types, Object[] args) {
            // Null args are ignored. Otherwise args[0] and args[1] must be Booleans, passed as the
            // first two reload arguments with false as the third.
            if (args != null) {
                boolean localOnly = (Boolean) args[0];
                boolean needFresh = (Boolean) args[1];
                presenter.reload(localOnly, needFresh, false);
            }
        }
    };

    public void regist() {
        EventBus.getInstance().register(EventType.qing_roaming_star_list_crud, crudListener);
        EventBus.getInstance().register(EventType.qing_roaming_star_list_refresh_all,
                refreshListener);
    }

    public static void unregisterAll() {
        EventBus.getInstance().unregister(EventType.qing_roaming_star_list_crud);
        EventBus.getInstance().unregister(EventType.qing_roaming_star_list_refresh_all);
    }
}
