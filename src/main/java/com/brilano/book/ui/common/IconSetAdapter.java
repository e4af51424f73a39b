/*
 * Binds each Icon of an icon-set module into a RecyclerView cell with a title and an image loaded
 * through the Axis image-loader service. On tap it hands the icon's link type and address to
 * LinkCmdNavManager, then reports the click through HomeStatsReporter. The page source, source id
 * and module given to the constructor are kept only to fill that click report, where the module
 * supplies the module id. All items share one view type and one layout.
 */
package com.brilano.book.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.Icon;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.uimodel.ModuleIconSet;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

public class IconSetAdapter extends CommonRecyclerViewAdapter<Icon> {
    private int pageSource;
    private int sourceId;
    /**
     * Module the icons belong to; read only for its module id when a click is reported, and may be
     * null.
     */
    private ModuleIconSet iconSet;

    public IconSetAdapter(Context context, int pageSource, int sourceId, ModuleIconSet iconSet){
        super(context);
        this.pageSource = pageSource; // 上报使用
        this.sourceId = sourceId; // 上报使用
        this.iconSet = iconSet;
    }

    @Override
    public int getDataItemType(int i) {
        // One view type for every item, which matches the single layout returned by
        // getItemLayoutId.
        return 0;
    }

    @Override
    public void convertItem(CommonViewHolder holder, final Icon icon, final int position) {
        TextView name = holder.getHelper().getView(R.id.tv_bottom_title);
        name.setText(icon.szName);

        ImageView pic = holder.getHelper().getView(R.id.img_icon);
        // Placeholder and error use the same drawable, so both a pending load and a failed load of
        // szAddr show the default icon.
        Axis.INSTANCE.getService(IImageloaderService.class).with(holder.itemView.getContext()).asDrawable().load(icon.szAddr)
                .placeholder(R.drawable.img_default_icon_set).error(R.drawable.img_default_icon_set).into(pic);
        // Set again on every bind; the anonymous listener captures this bind's icon and position
        // and replaces whatever listener the recycled view held.
        holder.getHelper().getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs first and LinkCmdNavManager catches its own errors, so the
                // report below is still sent even for an unhandled link type.
                LinkCmdNavManager.getInstance().navToPage(v.getContext(), icon.nLinkType, icon.szLinkAddr);

                // 上报：点击 icon
                // 上报增加点击位置的id
                ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
                reportItem.pageId = pageSource;
                reportItem.moduleId = getModuleId(iconSet);
                reportItem.moduleType = ModuleType.ICON_SET.getType();
                // The raw adapter position at bind time, zero-based with no offset added.
                reportItem.posId = position;
                // The icon id goes into the book id field as a decimal string, e.g. 42 becomes
                // "42".
                reportItem.bookId=icon.nIconId+"";
                reportItem.modulePos=sourceId;
                HomeStatsReporter.reportEvent0005(reportItem);
            }
        });
    }

    @Override
    protected void initViewHolder(CommonViewHolder holder, int pos) {

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.layout_bk_module_icon_set_item;
    }

    protected int getModuleId(Module module) {
        // Falls back to 0 when the module or its base info is null.
        return module != null && module.getBaseModuleInfo() != null ? module.getBaseModuleInfo().nModuleId : 0;
    }
}
