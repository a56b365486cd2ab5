/*
 * Describes one uploaded image: its name, server address, size, upload id and a delete flag. It is
 * Serializable, so a list of these beans can be put into a Bundle.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;

/**
 * 上传的图片
 */
public class FileBean implements Serializable {

    /**
     * Spelled fielName, and the getter and setter share that spelling, so any name-based mapping
     * sees the property fielName.
     */
    private String fielName;
    private String fileUrl;
    /**
     * The size is text, not a number.
     */
    private String fileSize;
    private String uploadFileId;
    private String name;
    /**
     * Defaults to false, so a bean built with the no-argument constructor is not marked for
     * deletion.
     */
    private boolean delete;

    public FileBean() {
    }

    /**
     * Sets only the name and the delete flag; URL, size, upload id and name stay null until their
     * setters run.
     */
    public FileBean(String fielName, boolean delete) {
        this.fielName = fielName;
        this.delete = delete;
    }

    public String getFielName() {
        return fielName;
    }

    public void setFielName(String fielName) {
        this.fielName = fielName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUploadFileId() {
        return uploadFileId;
    }

    public void setUploadFileId(String uploadFileId) {
        this.uploadFileId = uploadFileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
