/*
 * Replacement for the banner library's holder factory (com.zhouwei.mzbanner), which no registry
 * serves: the banner asks it for one holder per page.
 */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
