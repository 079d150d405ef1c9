package cn.norvavio.moffice.main.push.common;

/**
 * One pushed item the push server offers for pre-download: its id, version, the file to fetch, and
 * the server type (region) it came from. Items are the same when their ids are.
 */
public class PushBean {
    public String id;
    public int version;
    public String url;
    public String serverType;

    @Override
    public boolean equals(Object o) {
        return o instanceof PushBean && id != null && id.equals(((PushBean) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
