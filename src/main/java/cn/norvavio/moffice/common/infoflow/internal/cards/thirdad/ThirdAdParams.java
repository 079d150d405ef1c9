package cn.norvavio.moffice.common.infoflow.internal.cards.thirdad;

import cn.norvavio.moffice.common.infoflow.base.Params;
import unnamed.AdView;

/** A card showing an ad of another source: the ad makes the card's view. */
public class ThirdAdParams extends Params {
    public AdView mAd;
}
