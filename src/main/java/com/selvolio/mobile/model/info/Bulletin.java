/*
 * A serializable pair of strings, the image address and the link address, with plain accessors;
 * both stay null until set.
 */
package com.selvolio.mobile.model.info;

import java.io.Serializable;

/**
 * 广告信息：广告图片地址及其链接页面地址（bulletinImg 返回的一项）。
 */
public class Bulletin implements Serializable {

    /**
     * Must stay the same for earlier serialized forms to read back.
     */
    private static final long serialVersionUID = 4129375038147112401L;

    /**
     * 广告图片的地址，通过HTTP下载。
     */
    private String img;

    /**
     * 点击广告后打开的页面地址。
     */
    private String link;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
