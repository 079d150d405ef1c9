package unnamed;

/** The alias-based push service that PushAliasClient forwards to. */
public interface PushService {
    String getRegId();

    void subscribe(String topic);

    void unsubscribe(String topic);

    void setAlias(String alias);
}
