// Stand-in for the ad-download SDK core (com.solsalio), which no registry serves: an advertised app.
package com.solsalio.model;

public class AdInfo {
    public String name;
    public String url;
}
