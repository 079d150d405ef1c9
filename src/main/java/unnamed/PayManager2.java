/*
 * Lazily loads a payment implementation by reflection from a fixed class name and caches it in
 * payImpl, which isAvailable and isPayAllowed then consult. Separately, it builds a PayConfig from
 * the application instance on first use to answer whether the feature is enabled.
 */
package unnamed;

import android.app.Activity;

import cn.norvavio.moffice.OfficeApp;

public final class PayManager2 {
    public PayApi payImpl;
    private PayConfig payInfo;

    public final boolean isAvailable() {
        return this.payImpl.isAvailable();
    }

    public final void setPayCallback(PayApi.Callback payCallback) {
        if (this.payImpl != null) {
            PayApi pay = this.payImpl;
        }
    }

    /**
     * On the first call it creates the instance by reflection. A failure to load or instantiate is
     * swallowed and leaves payImpl null, so the next call tries again; otherwise the cached
     * instance is returned.
     */
    public final PayApi getPay(Activity activity) {
        if (this.payImpl == null) {
            try {
                this.payImpl = (PayApi) Class.forName("cn.norvavio.pay.Pay").newInstance();
            } catch (ClassNotFoundException e) {
            } catch (InstantiationException e2) {
            } catch (IllegalAccessException e3) {
            }
            if (this.payImpl != null) {
                PayApi pay = this.payImpl;
            }
        }
        return this.payImpl;
    }

    public final boolean isFeatureEnabled() {
        if (this.payInfo == null) {
            // Built once from the application instance and reused by later calls.
            this.payInfo = new PayConfig(OfficeApp.getInstance());
        }
        return this.payInfo.isEnabled();
    }

    public final boolean isPayAllowed(String productId) {
        // True when no implementation has been loaded; otherwise the loaded implementation's
        // canPay decides.
        return this.payImpl == null || this.payImpl.canPay();
    }
}
