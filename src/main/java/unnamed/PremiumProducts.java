package unnamed;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.common.premium.PremiumServerManager;

/** Premium fonts that can be tried before buying: the offered products whose id starts with "font". */
public final class PremiumProducts {
    public List<String> getItems() {
        List<String> fonts = new ArrayList<String>();
        PremiumServerManager.PremiumServerParams offer = PremiumServerManager.getServerParams();
        if (offer == null) return fonts;
        for (String id : offer.productList) {
            if (id.startsWith("font")) fonts.add(id);
        }
        return fonts;
    }
}
