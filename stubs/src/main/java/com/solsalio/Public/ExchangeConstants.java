// Stand-in for the ad-download SDK core (com.solsalio), which no registry serves: its constants.
package com.solsalio.Public;

public class ExchangeConstants {
    public static final String LOG_TAG = "Exchange";
}
