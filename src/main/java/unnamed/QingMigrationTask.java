/*
 * Running it only records in CloudSettings that the Qing migration is done.
 */
package unnamed;

public final class QingMigrationTask implements Runnable {

    @Override
    public void run() {
        CloudSettings.getInstance().putBoolean(PrefKey.CLOUD_QING_MIGRATED, true);
    }
}
