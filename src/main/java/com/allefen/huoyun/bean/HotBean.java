package com.allefen.huoyun.bean;

/**
 * 热门搜索或搜索历史里的货物，字段与货物字典的条目相同
 */
public class HotBean extends ClassGoodsBean.TransportCargoDataBases {
}
