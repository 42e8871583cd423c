/*
 * Builds a FocusItem subclass from a parsed Ad by copying its id, image, title, position and
 * handler fields.
 */
package com.android.moonvideo.ads.model;

import com.android.moonvideo.mainpage.model.FocusItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFocusItem extends FocusItem {

  public int pos;
  public HandlerItem landingPage;
  public Map<Integer, List<HandlerItem>> handlers;

  public AdFocusItem() {
    // get leaves this value in place when it copies from the Ad.
    videoType = -1;
    landingPage = new HandlerItem();
    handlers = new HashMap<>(4);
  }

  public static AdFocusItem get(Ad ad) {
    AdFocusItem item = new AdFocusItem();
    item.adid = ad.adid;
    item.imageUrl = ad.imageUrl;
    item.ipadImageUrl = ad.imageUrlIpad;
    item.iphoneImageUrl = ad.imageUrlIphone;
    // handlers and landingPage are shared references, so later changes to either object show in
    // the other.
    item.handlers = ad.handlers;
    item.landingPage = ad.landingPage;
    item.pos = ad.pos;
    item.title = ad.title;
    return item;
  }
}
