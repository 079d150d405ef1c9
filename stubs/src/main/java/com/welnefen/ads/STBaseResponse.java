// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: a result with its code (STAd.EC_*) and message.
package com.welnefen.ads;

public class STBaseResponse {
    public int errorCode;
    public String errorMessage;
}
