/*
 * Holds one video: its name and address, the uploader's avatar and nickname, the like and comment
 * counts, and a selection flag.
 */
package com.allefen.huoyun.bean;

/**
 * 视频；select 只在本地用
 */
public class ViedoBean {

    private String videoName;
    private String videoUrl;
    private String avatarUrl;
    private String nickname;
    /**
     * Counts are strings, so they can be shown as they are, but adding to one, for example after a
     * like, means parsing it first and writing the result back as text.
     */
    private String praisedCount;
    private String commentCount;
    /**
     * Defaults to false and is the only field set purely on the device.
     */
    private boolean select;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPraisedCount() {
        return praisedCount;
    }

    public void setPraisedCount(String praisedCount) {
        this.praisedCount = praisedCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
