// Stand-in for the FN platform SDK's FNShareFactory (the SDK can't be had here).
package com.ssjj.fnsdk.core.share;

public class FNShareFactory {

    public static FNShareItem createLink(String title, String desc, String url, String imgPath) {
        FNShareItem item = create("link");
        item.title = title;
        item.desc = desc;
        item.url = url;
        item.imgPath = imgPath;
        return item;
    }

    public static FNShareItem createImage(String imgPath) {
        FNShareItem item = create("image");
        item.imgPath = imgPath;
        return item;
    }

    public static FNShareItem createText(String text) {
        FNShareItem item = create("text");
        item.text = text;
        return item;
    }

    public static FNShareItem createImageWithText(String imgPath, String text) {
        FNShareItem item = create("imageWithText");
        item.imgPath = imgPath;
        item.text = text;
        return item;
    }

    private static FNShareItem create(String type) {
        FNShareItem item = new FNShareItem();
        item.type = type;
        return item;
    }
}
