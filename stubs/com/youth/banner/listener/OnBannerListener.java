// Stand-in for the com.youth.banner library (1.4 API): the banner's tap listener.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
