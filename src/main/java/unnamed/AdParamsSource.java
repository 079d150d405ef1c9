package unnamed;

import cn.norvavio.moffice.common.infoflow.base.Params;

/** Gives the info flow its ad cards. */
public interface AdParamsSource {
    /** The next ad card for the place, or null when there is none. */
    Params obtainAdParams(String source, Params place);

    int getAdCount();

    void setSource(String source);
}
