/*
 * Holds one reimbursement line: record and category identifiers, a category name, an amount, a
 * time and an int state. It also holds image references and flags for selection, focus and
 * position. Every accessor only reads or writes its own field, so the ints start at 0, the
 * booleans at false and the strings at null until they are set.
 */
package com.allefen.huoyun.bean;

public class PayMoneyBean {
    private String reimbursementRecordId;		//报销记录id
    private int state;
    private String reimbursementCategoryId;		//报销类目id
    private String reimbursementCategoryName;	//报销类目名字
    /**
     * The amount stays a string, so totalling several records means parsing each value first.
     */
    private String reimbursementAmountYuan;		//报销金额(元)
    private String time;

    public int getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(int payNumber) {
        this.payNumber = payNumber;
    }

    private int payNumber;       //记录ID
    private boolean isSelector;//选中状态


    /**
     * The field is named isSelector, but the isSelector/setSelector pair exposes the bean property
     * selector. Field-based mapping and property-based mapping therefore see different names.
     */
    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    private boolean isFocus;//是否获取焦点

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReimbursementRecordId() {
        return reimbursementRecordId;
    }

    public void setReimbursementRecordId(String reimbursementRecordId) {
        this.reimbursementRecordId = reimbursementRecordId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getReimbursementCategoryId() {
        return reimbursementCategoryId;
    }

    public void setReimbursementCategoryId(String reimbursementCategoryId) {
        this.reimbursementCategoryId = reimbursementCategoryId;
    }

    public String getReimbursementCategoryName() {
        return reimbursementCategoryName;
    }

    public void setReimbursementCategoryName(String reimbursementCategoryName) {
        this.reimbursementCategoryName = reimbursementCategoryName;
    }

    public String getReimbursementAmountYuan() {
        return reimbursementAmountYuan;
    }

    public void setReimbursementAmountYuan(String reimbursementAmountYuan) {
        this.reimbursementAmountYuan = reimbursementAmountYuan;
    }

    /**
     * hasImage is not derived from image, invoiceImg or uploadFileId. It holds only what
     * setHasImage last stored.
     */
    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    private boolean hasImage;
    /**
     * Defaults to 0, like payNumber, so a position that was never set reads the same as position
     * zero.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private String image;

    public String getInvoiceImg() {
        return invoiceImg;
    }

    public void setInvoiceImg(String invoiceImg) {
        this.invoiceImg = invoiceImg;
    }

    private String invoiceImg;

    public String getUploadFileId() {
        return uploadFileId;
    }

    public void setUploadFileId(String uploadFileId) {
        this.uploadFileId = uploadFileId;
    }

    private String uploadFileId;
}
