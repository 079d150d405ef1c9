// Stand-in for the pay plug-in (cn.norvavio.pay.Pay) that PayManager2 loads by name, which no registry serves.
// Plain: payment is offered, and every purchase goes to the billing stand-in, which answers unpaid.
package cn.norvavio.pay;

import unnamed.PayApi;

public class Pay implements PayApi {
    public boolean isAvailable() { return true; }
    public boolean canPay() { return true; }
}
