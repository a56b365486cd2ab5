/*
 * Base for decorators, holding the shared refresh-layout context and the decorator it wraps.
 */
package com.allefen.huoyun.view;

public abstract class Decorator implements IDecorator {

	/**
	 * 上下文
	 */
	protected TwinklingRefreshLayout.CoContext cp;
	/**
	 * 装饰器
	 */
	protected IDecorator decorator;


	public Decorator(TwinklingRefreshLayout.CoContext cp, IDecorator decorator) {
		this.cp = cp;
		this.decorator = decorator;
	}
}
