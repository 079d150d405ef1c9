package unnamed;

/** The signed-in cloud account. */
public class UserInfo {
    public String userId;
    public String userName;
}
