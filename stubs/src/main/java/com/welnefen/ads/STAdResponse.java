// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: the result of an ad request, with the ads found.
package com.welnefen.ads;

import java.util.ArrayList;
import java.util.List;

public class STAdResponse extends STBaseResponse {
    public final List<STNativeAd> ads = new ArrayList<STNativeAd>();
}
