/*
 * Binds a single command-link module in a multi-type RecyclerView: it fills the title, subtitle
 * and icon, routes clicks to LinkCmdNavManager and records exposure statistics. An exposure
 * ReportItem is built at bind time and kept in the item view's tag; attaching stores a show
 * timestamp in another tag, and detaching reports the cached item once more than 400 ms have
 * passed. While attached, the holder is registered with a ReadMultiTypeAdapter host, so coming
 * back from background reports the item again.
 */
package com.brilano.book.ui.common.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.module.uimodel.ModuleCommandLink;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.widget.multitype.IHostStateChangeListener;
import com.brilano.book.liveroom.widget.multitype.ModuleBinder;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.ui.common.BookTemplateUtils;
import com.brilano.book.ui.common.LinkCmdNavManager;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.utils.StringUtils;
import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.belreria.auth.model.LoginAccount;
import tv.belreria.auth.service.AuthService;

/**
 * 单个icon配置
 *
 */
public class CommandLinkViewBinder extends ModuleBinder {

    public CommandLinkViewBinder() {
        this(0,0);
    }

    public CommandLinkViewBinder(int spanSize, int gapSize) {
        super(spanSize, gapSize);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindLink((CommandLinkViewHolder) holder, (ModuleCommandLink) item);
    }

    @Override
    protected void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
        onItemShown((CommandLinkViewHolder) holder);
    }

    @Override
    protected void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {
        onItemHidden((CommandLinkViewHolder) holder);
    }

    @NonNull
    protected CommandLinkViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CommandLinkViewHolder(inflater.inflate(R.layout.item_book_module_cmd_link, parent, false));
    }

    protected void bindLink(@NonNull CommandLinkViewHolder holder, @NonNull ModuleCommandLink item) {
        if (item.getBaseModuleInfo() != null) {
            // The module name is shortened by BookTemplateUtils.truncate with a limit of 15; with
            // no base module info, the title and subtitle keep the text of the previous binding.
            holder.title.setText(BookTemplateUtils.truncate(item.getBaseModuleInfo().szModuleName, 15));
            holder.subtitle.setText(item.szModuleSubTitle);
        }
        loadIcon(holder.icon, item.szIconAddr);
        // The listener is replaced on each bind, so a recycled view navigates with the item bound
        // now.
        holder.itemView.setOnClickListener(v -> onLinkClick(item, v));

        ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
        // The report reuses the binder's span size as page id and its gap size as module position;
        // onLinkClick rebuilds the same values for the click event.
        reportItem.pageId = getSpanSize();
        reportItem.moduleId = getModuleId(item);
        reportItem.moduleType = ModuleType.LINK_CMD.getType();
        reportItem.posId = 0;
        reportItem.bookId = "";
        reportItem.modulePos = getGapSize();

        // Cached on the view so that detaching and host state changes can report exposure without
        // access to the item.
        holder.itemView.setTag(R.id.tag_id_item_exposure_cache, reportItem);
    }

    private void onLinkClick(ModuleCommandLink item, View v) {
        LinkCmdNavManager.getInstance().navToPage(v.getContext(), item.nLinkType, item.szLinkAddr);

        ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
        reportItem.pageId = getSpanSize();
        reportItem.moduleId = getModuleId(item);
        reportItem.moduleType = ModuleType.LINK_CMD.getType();
        reportItem.posId = 0;
        reportItem.bookId = "";
        reportItem.modulePos = getGapSize();

        HomeStatsReporter.reportEvent0005(reportItem);
    }

    private void loadIcon(ImageView icon, String szIconAddr) {
        String avatar = szIconAddr;
        // For a logged-in user whose login type is not PHONE and who has an account, the account's
        // head URL replaces the configured icon address.
        if (AuthService.isUserLoggedIn() && LoginAccount.LoginType.PHONE != AuthService.getLoginType2()
                && AuthService.getLoginAccount2() != null) {
            avatar = AuthService.getLoginAccount2().getHeadUrl();
        }

        // An empty address from either source falls back to the default avatar drawable; otherwise
        // the image is loaded with that drawable as placeholder.
        if (StringUtils.isEmpty(avatar)) {
            icon.setImageResource(R.drawable.ic_personal_default_avatar);

        } else {
            Axis.INSTANCE.getService(IImageloaderService.class)
                    .with(icon.getContext())
                    .asDrawable()
                    .placeholder(R.drawable.ic_personal_default_avatar)
                    .load(avatar)
                    .into(icon);
        }
    }

    protected void onItemShown(@NonNull CommandLinkViewHolder holder) {
        super.onViewAttached(holder);
        // Registration happens only when the host adapter is a ReadMultiTypeAdapter; with other
        // adapters, background and foreground changes trigger no reports.
        if (getAdapter() instanceof ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter) getAdapter()).addHostStateChangeListener(holder);
        }
        // 展示时间
        long now = System.currentTimeMillis();
        // The show time is stored as a Long tag and read back in onItemHidden to measure the stay.
        holder.itemView.setTag(R.id.tag_id_item_show_time, now);
    }

    protected void onItemHidden(@NonNull CommandLinkViewHolder holder) {
        super.onViewDetached(holder);
        if (getAdapter() instanceof ReadMultiTypeAdapter) {
            ((ReadMultiTypeAdapter) getAdapter()).removeHostStateChangeListener(holder);
        }
        // 停留0.4秒
        Object time = holder.itemView.getTag(R.id.tag_id_item_show_time);
        // A view detached without a recorded show time reports nothing.
        if (time != null) {
            long duration = System.currentTimeMillis() - (long) time;
            // The duration is cast to int before the 400 ms check; for example, shown at 10000 ms
            // and hidden at 10500 ms gives 500 and reports, while hiding at 10300 gives 300 and
            // does not.
            if ((int) duration > 400) {
                Object cache = holder.itemView.getTag(R.id.tag_id_item_exposure_cache);
                if (cache != null && cache instanceof ReportModels.ReportItem) {
                    HomeStatsReporter.reportItem((ReportModels.ReportItem) cache);
                }
            }
        }
    }

    /**
     * Holds the icon and the two title views, and re-reports the cached exposure item when the
     * host changes state.
     */
    class CommandLinkViewHolder extends RecyclerView.ViewHolder implements IHostStateChangeListener {
        ImageView icon;
        TextView title;
        TextView subtitle;

        CommandLinkViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_flag_icon);
            title = itemView.findViewById(R.id.tv_first_title);
            subtitle = itemView.findViewById(R.id.tv_second_title);
        }

        @Override
        public void onHostStateChange(boolean isBackground) {
            Object cache = itemView.getTag(R.id.tag_id_item_exposure_cache);
            // Only the return to foreground (isBackground false) reports; moving to background
            // does nothing.
            if (!isBackground && cache != null && cache instanceof ReportModels.ReportItem) {
                HomeStatsReporter.reportItem((ReportModels.ReportItem) cache);
            }
        }
    }

}
