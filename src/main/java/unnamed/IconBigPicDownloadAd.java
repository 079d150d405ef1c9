/*
 * Big-picture ad view with an icon and an action button. For CommonBean-backed data, the button
 * drives an app download through DownloadButtonAd.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import cn.norvavio.moffice.R;

public class IconBigPicDownloadAd extends AdView2 {
  protected Button turnButton;
  protected ImageView iconView;

  public IconBigPicDownloadAd(AdView adView, Activity context, AdData adData) {
    super(adView, context, adData);
  }

  @Override
  public void refreshAd() {
    super.refreshAd();
    // The icon and button views are looked up on the first refresh and reused after that.
    if (iconView == null) {
      iconView = (ImageView) rootView.findViewById(R.id.icon);
      turnButton = (Button) rootView.findViewById(R.id.turn_to_activity);
    }
    ImageRequest request = ImageLoader.with(mContext).load(adData.getIconUrl());
    request.clip = true;
    request.into(iconView);
    turnButton.setBackgroundDrawable(DrawableUtil.createBackground(mContext, -12815390, -13475135, 2));
    // An empty button text leaves the layout's own label.
    if (!TextUtils.isEmpty(adData.getButtonText())) {
      turnButton.setText(adData.getButtonText());
    }
    if (adData instanceof CommonBeanAdData) {
      // A new DownloadButtonAd is built on every refresh, and its setOnClickListener calls replace
      // the listeners set by the previous one.
      new DownloadButtonAd(turnButton, rootView, ((CommonBeanAdData) adData).mBean, adView);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.public_infoflow_ad_bigpic_download;
  }

  @Override
  public final String getAdTypeName() {
    return AdPresenter.AdType.downloadad.name();
  }
}
