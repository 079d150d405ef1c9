package unnamed;

/** The pay plug-in, loaded by class name (cn.norvavio.pay.Pay). */
public interface PayApi {
    boolean isAvailable();

    boolean canPay();

    interface Callback {
        void onPayResult(String productId, boolean paid);
    }
}
