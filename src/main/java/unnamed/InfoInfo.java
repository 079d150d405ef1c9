package unnamed;

/** What a small info ad card shows: icon, title and description. */
public interface InfoInfo {
    String getIcon();

    String getDesc();

    String getTitle();
}
