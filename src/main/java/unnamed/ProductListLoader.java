package unnamed;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.premium.PremiumServerManager;

/** The premium subscriptions the user holds: the offered products that the billing answers recorded as paid. */
public final class ProductListLoader {
    public List<String> getPurchasedList() {
        List<String> bought = new ArrayList<String>();
        PremiumServerManager.PremiumServerParams offer = PremiumServerManager.getServerParams();
        if (offer == null) return bought;
        for (String id : offer.productList) {
            if (OfficeApp.getInstance().payManager.isPurchased(id)) bought.add(id);
        }
        return bought;
    }
}
