package com.brilano.book.ui.banner2.holder;

/**
 * Makes a holder for each banner page.
 */
public interface HolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}
