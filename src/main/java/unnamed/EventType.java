package unnamed;

/** Events posted on the app's EventBus. */
public enum EventType {
    /** The home banner has ads to show (value: true). */
    home_banner_push_show
}
