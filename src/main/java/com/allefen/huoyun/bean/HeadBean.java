/*
 * Groups several lists and two single objects into one Serializable value, with plain accessors
 * that store and return references unchanged. Java serialization of an instance succeeds only if
 * each held object and each list element is itself serializable.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;
import java.util.List;

public class HeadBean implements Serializable {
    private List<CfdList> cfdList;
    private List<VideoList> videoList;
    /**
     * cwaitj and czlrzdh share the type Czlrzdh but are separate fields with separate accessors,
     * so setting one never changes the other.
     */
    private Czlrzdh cwaitj;
    private Czlrzdh czlrzdh;
    private List<DrawerOrderBean> transportBillBases;
    private List<TongJiBean> tsadList;
    private List<XuQiuListBean> tsadmdblist;

    /**
     * Returns the stored list itself, so edits made through it change this bean; tsadList and
     * tsadmdblist are distinct fields.
     */
    public List<TongJiBean> getTsadList() {
        return tsadList;
    }

    public void setTsadList(List<TongJiBean> tsadList) {
        this.tsadList = tsadList;
    }

    public List<DrawerOrderBean> getTransportBillBases() {
        return transportBillBases;
    }

    public void setTransportBillBases(List<DrawerOrderBean> transportBillBases) {
        this.transportBillBases = transportBillBases;
    }

    public Czlrzdh getCzlrzdh() {
        return czlrzdh;
    }

    public void setCzlrzdh(Czlrzdh czlrzdh) {
        this.czlrzdh = czlrzdh;
    }

    public Czlrzdh getCwaitj() {
        return cwaitj;
    }

    public void setCwaitj(Czlrzdh cwaitj) {
        this.cwaitj = cwaitj;
    }

    public List<CfdList> getCfdList() {
        return cfdList;
    }

    public void setCfdList(List<CfdList> cfdList) {
        this.cfdList = cfdList;
    }

    public List<VideoList> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoList> videoList) {
        this.videoList = videoList;
    }

    public List<XuQiuListBean> getTsadmdblist() {
        return tsadmdblist;
    }

    public void setTsadmdblist(List<XuQiuListBean> tsadmdblist) {
        this.tsadmdblist = tsadmdblist;
    }
}
