package com.allefen.huoyun.view;

/**
 * 刷新布局的装饰器（见 Decorator）。
 */
public interface IDecorator {
}
