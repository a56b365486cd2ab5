/*
 * Declares top and bottom over-scroll animation calls, each taking a starting offset and duration.
 */
package com.allefen.huoyun.view;

public interface IAnimOverScroll {

	void animOverScrollTop(float from, int duration);

	void animOverScrollBottom(float from, int duration);
}
