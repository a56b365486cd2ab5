package com.allefen.huoyun.util;

/**
 * 常量接口，IModel 继承它。
 */
public interface Constant {
}
