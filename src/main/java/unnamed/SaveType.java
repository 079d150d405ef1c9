package unnamed;

/** Where a save goes: the device, or the cloud (Qing). */
public enum SaveType {
    save, qing_save
}
