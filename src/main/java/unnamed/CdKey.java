package unnamed;

/** An activated CD-key: its code and period in days (0 = unlimited) from the activation date. */
public class CdKey {
    private final String code;
    private final int period;
    private final long activated;

    public CdKey(String code, int period, long activated) {
        this.code = code;
        this.period = period;
        this.activated = activated;
    }

    public String getCode() {
        return code;
    }

    public boolean isValid() {
        return code != null && code.length() > 0;
    }

    public boolean isUnlimited() {
        return period == 0;
    }

    /** The period as shown: "yyyy-MM-dd - yyyy-MM-dd" from activation to expiry. */
    public String getPeriod() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        return f.format(new java.util.Date(activated)) + " - " + f.format(new java.util.Date(getExpiryTime()));
    }

    public long getExpiryTime() {
        return activated + period * 86400000L;
    }
}
