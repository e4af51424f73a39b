/*
 * Binds the header row of a book-template module: a styled, truncated title plus at most one
 * action. When the template allows a change of books, a refresh control asks
 * ModuleBookChangeUseCase for new modules and splices them over the module's rows in the shared
 * ReadMultiTypeAdapter. Otherwise, if the template has a link, a "more" control navigates to it
 * and reports the click. While the policy prompt is still due, refresh only shows the policy
 * dialog and loads no data.
 */
package com.brilano.book.ui.common.templates;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.book.usecase.ModuleBookChangeUseCase;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.core.module.uimodel.booktemplate.SubModuleBookTemplate;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.liveroom.core.common.ReportModels;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.widget.multitype.ModuleBinder;
import com.brilano.book.liveroom.widget.multitype.ReadMultiTypeAdapter;
import com.brilano.book.liveroom.widget.multitype.UsageScene;
import com.brilano.book.ui.common.BookTemplateUtils;
import com.brilano.book.ui.common.LinkCmdNavManager;
import com.brilano.book.ui.home.HomeStatsReporter;
import com.brilano.book.ui.policy.CloseIntrucationListener;
import com.brilano.book.ui.policy.IntrucationComponent;
import com.brilano.book.utils.FP;

import java.util.List;

import io.reactivex.observers.DisposableObserver;
import tv.athena.klog.api.KLog;

public class ModuleHeaderBinder extends ModuleBinder {
    /**
     * Delegates with a span size and gap size of 0.
     */
    public ModuleHeaderBinder() {
        this(0, 0);
    }

    /**
     * ModuleBinder keeps these values; getSpanSize() is later sent as pageId in click reports.
     */
    public ModuleHeaderBinder(int spanSize, int gapSize) {
        super(spanSize, gapSize);
    }

    /**
     * Holds the three header text views, looked up once from the inflated layout.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView moreView;
        public TextView refreshView;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_module_title);
            moreView = itemView.findViewById(R.id.tv_module_title_more);
            refreshView = itemView.findViewById(R.id.tv_module_refresh_data);
        }
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts assume only SubModuleBookTemplate items reach this binder; any other item
        // throws ClassCastException.
        bindHeader((HeaderViewHolder) holder, (SubModuleBookTemplate) item);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createHeaderHolder(inflater, container);
    }

    /**
     * An override must return a holder whose layout contains the three ids looked up in
     * HeaderViewHolder, or those fields end up null.
     */
    @NonNull
    protected HeaderViewHolder createHeaderHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_book_tpl_module_header_view, container, false));
    }


    protected void bindHeader(@NonNull HeaderViewHolder holder, @NonNull final SubModuleBookTemplate template) {
        // The style is applied on every bind, so a recycled holder always matches the current
        // adapter scene.
        applyTitleStyle(holder);
        holder.titleView.setText(BookTemplateUtils.truncate(template.getBaseModuleInfo().szModuleName, 15));

        // Every branch sets the visibility of both controls, so a recycled holder never keeps the
        // previous item's action visible.
        if (BookTemplateUtils.isChangeBookShown(template)) {
            holder.moreView.setVisibility(View.GONE);
            holder.refreshView.setVisibility(View.VISIBLE);

            holder.refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only when the top activity is a FragmentActivity. Its close
                    // callback does nothing, so closing the dialog starts no refresh and the user
                    // must tap again.
                    if(PolicyPermission.INSTANCE.shouldShowPolicy()){
                        Activity act=ActivityStackMonitor.getInstance().getTopCreatedActivity();
                        if (act instanceof FragmentActivity){
                            IntrucationComponent.Companion.show((FragmentActivity) act, new CloseIntrucationListener() {
                                @Override
                                public void onCloseIntrucationListener(boolean isAgree) {

                                }
                            });
                        }
                    }else {
                        refreshModuleData(template);
                    }

                }
            });


        } else if (BookTemplateUtils.hasLink(template)) {
            holder.refreshView.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);

            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The destination comes from the template's link type and address.
                    LinkCmdNavManager.getInstance().navToPage(v.getContext(), template.nLinkType, template.szLinkAddr);

                    ReportModels.ReportItem reportItem = new ReportModels.ReportItem();
                    // The header has no single book, so posId is 0 and bookId is empty.
                    reportItem.pageId = getSpanSize();
                    reportItem.moduleId = getModuleId(template);
                    reportItem.moduleType = ModuleType.BOOK_TEMPLATE.getType();
                    reportItem.posId = 0;
                    reportItem.bookId = "";

                    HomeStatsReporter.reportEvent0001(reportItem);
                }
            });

        } else {
            holder.moreView.setVisibility(View.GONE);
            holder.refreshView.setVisibility(View.GONE);
        }
    }

    /**
     * The default title is 19sp bold. The BOOK_INTRO scene overrides it with the small title
     * colour, 17sp and normal weight.
     */
    private void applyTitleStyle(HeaderViewHolder holder) {
        holder.titleView.setTextColor(holder.itemView.getResources().getColor(R.color.color_module_title_text));
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (getAdapter() instanceof ReadMultiTypeAdapter) {
            if (((ReadMultiTypeAdapter) getAdapter()).getScene() == UsageScene.BOOK_INTRO) {
                holder.titleView.setTextColor(holder.itemView.getResources().getColor(R.color.color_module_title_text_small));
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Each tap builds new params and a new observer, sending the module id, the module's current
     * book ids and its start index.
     */
    private void refreshModuleData(final SubModuleBookTemplate template) {
        KLog.info("MTplModuleHeaderBinder", "onClickRefreshModuleData:" + template + ", bookIds=" + template.getSubModuleNames());
        ModuleBookChangeUseCase.ModuleBookChangeParams params = new ModuleBookChangeUseCase.ModuleBookChangeParams();
        params.moduleId = String.valueOf(template.getBaseModuleInfo().nModuleId);
        params.bookIds = template.getSubModuleNames();
        params.availableIndex = template.getModuleStartIndex();
        ModuleBookChangeUseCase useCase = new ModuleBookChangeUseCase();
        // Results go to handleModules; an error is only logged and the rows stay as they were.
        useCase.execute(new DisposableObserver<List<Module>>() {

            @Override
            public void onNext(List<Module> items) {
                handleModules(items);
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("MTplModuleHeaderBinder", "onClickRefreshModuleData: error=" + e.getMessage(), e);
            }

            @Override
            public void onComplete() {
                KLog.info("MTplModuleHeaderBinder", "onComplete:");
            }

            public void handleModules(List<Module> items) {
                try {
                    // An empty result leaves the current rows untouched.
                    if (FP.size(items) <= 0) {
                        return;
                    }
                    int startIndex = template.getModuleStartIndex();
                    int subModuleSize = template.getSubModuleSize();
                    KLog.info("MTplModuleHeaderBinder", "onClickRefreshModuleData: pre size=" + FP.size(getAdapter().getItems()) + ", startIndex=" + startIndex
                            + ", subModuleSize=" + subModuleSize
                    );
                    if (getAdapter() != null && getAdapter() instanceof ReadMultiTypeAdapter) {
                        ReadMultiTypeAdapter adapter = (ReadMultiTypeAdapter) getAdapter();

                        // The range runs from startIndex to startIndex + subModuleSize; for a
                        // start of 10 and a size of 3, that passes 10 and 13 with the new modules.
                        adapter.replaceRange(startIndex, startIndex + subModuleSize, items);

                    }
                    int itemCount = FP.size(items);
                    // Marks as many rows as the new list holds, starting at startIndex, so a list
                    // of a different length than subModuleSize changes a different span of rows.
                    getAdapter().notifyItemRangeChanged(startIndex, itemCount);
                    // The row at startIndex is cast to SubModuleBookTemplate to report its book
                    // ids; a row of any other type throws into the catch below.
                    SubModuleBookTemplate firstTemplate = (SubModuleBookTemplate) getAdapter().getItems().get(startIndex);
                    if (firstTemplate != null) {
                        HomeStatsReporter.reportPath(firstTemplate.getSubModuleNames());

                    }

                } catch (Throwable e) {
                    // A failure in the splice, the cast or the report ends up here and is only
                    // logged.
                    KLog.error("MTplModuleHeaderBinder", "onClickRefreshModuleData: error=" + e.getMessage(), e);
                }
            }
        }, params);
    }


}
