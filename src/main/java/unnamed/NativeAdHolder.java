/*
 * Abstract holder of a native ad's fields, with no behavior: text, media view, icon, images,
 * options view and extras.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.facebook.ads.AdOptionsView;

import java.util.ArrayList;

public abstract class NativeAdHolder {
    public String adId;
    public View adMediaView;
    public boolean hasVideo;
    public AdOptionsView adOptionsView;
    public String adBody, adCallToAction, adSocialContext;
    public ArrayList adImages;
    public boolean hasAdChoices;
    public Bundle extras;
    public NativeAdImage adIcon;
}
