/*
 * Serializable record of one exit ad, holding a title, icon URL, optional local icon path, store
 * link and version number. parseAds fills it from JSON, and ExitAdsAdapter reads its title and
 * local path.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.model;

import java.io.Serializable;

public class ExitAd implements Serializable {

    String title;
    String iconUrl;
    String localIconPath;
    String storeLink;
    int version;

    /**
     * Ignores this instance and returns a new ExitAd with the argument's five field values. The
     * argument must not be null.
     */
    public ExitAd copy(ExitAd ad) {
        ExitAd exitAd = new ExitAd();
        exitAd.setTitle(ad.title);
        exitAd.setIconUrl(ad.iconUrl);
        exitAd.setStoreLink(ad.storeLink);
        exitAd.setLocalIconPath(ad.localIconPath);
        exitAd.setVersion(ad.version);
        return exitAd;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public void setStoreLink(String storeLink) {
        this.storeLink = storeLink;
    }

    public int getVersion() {
        return version;
    }

}
