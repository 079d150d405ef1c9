/*
 * Callback interface with one method that receives an int status code and an untyped List of data.
 */
package com.solsalio.Controller;

import java.util.List;

public interface ExchangeDataRequestListener {
    public static final int STATUS_SUCCESS=1;
    public static final int STATUS_FAIL =0;
    // status is STATUS_SUCCESS or STATUS_FAIL
    public void dataReceived(int status, List data);

}
