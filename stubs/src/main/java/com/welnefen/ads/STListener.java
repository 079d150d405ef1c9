// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: the result callback.
package com.welnefen.ads;

public interface STListener {
    void onResponse(STBaseResponse response);
}
