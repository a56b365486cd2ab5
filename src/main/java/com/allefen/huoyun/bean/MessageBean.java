/*
 * Holds one message: title, push time, content and image address, all as text.
 */
package com.allefen.huoyun.bean;

/**
 * 消息；webURL 为消息配图地址
 */
public class MessageBean {

    private String title;
    /**
     * The push time is a string; the bean neither parses nor formats it.
     */
    private String pushTime;
    private String content;
    /**
     * The accessors keep the upper-case spelling, getWebURL and setWebURL, so name-based mapping
     * expects webURL.
     */
    private String webURL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }
}
