package com.allefen.huoyun.bean;

/**
 * No getters or setters are defined, so code outside this class can reach these fields only
 * through reflection.
 */
public class Czlrzdh {
    private String id;//	id
    private String img;//	图片路径
    private String title;//	标题
    private String url;//	链接
}
