package unnamed;

/** Outcome of a LiveSpace request. */
public enum FsResult {
    FSE_OK,
    FSE_ACCOUNTNOTMATCH,
    FSE_NAME_PASSWORD_ERROR,
    FSE_NOT_FOUND,
    FSE_ERROR
}
