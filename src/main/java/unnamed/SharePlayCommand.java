package unnamed;

/** Commands carried by share-play event data. */
public enum SharePlayCommand {
    INVITE_TV_JOIN
}
