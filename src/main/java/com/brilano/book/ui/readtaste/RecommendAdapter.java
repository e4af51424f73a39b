/*
 * Shows recommended books as checkable rows and records which are chosen in a Set shared with the
 * caller. setRecommendList replaces the rows and marks every new recommendation as selected.
 * Tapping a row toggles its entry in the Set, redraws all rows so the checkboxes match, and calls
 * the ChooseChangeNotify callback; binding a row also calls that callback. Each holder remembers
 * the position it was last bound to, and the click handlers use it to find their entry.
 */
package com.brilano.book.ui.readtaste;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.readtaste.ReadTasteRecommendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

public class RecommendAdapter extends RecyclerView.Adapter {

    private Context context;
    private ChooseChangeNotify changeNotifier;
    private List<ReadTasteRecommendInfo.Data> recommendList = new ArrayList<>();
    /**
     * Caller-owned selection. On each bind, membership in this Set, not the checkbox, decides a
     * row's checked state.
     */
    private Set<ReadTasteRecommendInfo.Data> selectedItems;

    public RecommendAdapter(Context context, Set<ReadTasteRecommendInfo.Data> selectedItems, ChooseChangeNotify changeNotifier) {
        this.context = context;
        this.selectedItems = selectedItems;
        this.changeNotifier = changeNotifier;
    }

    public void setRecommendList(List<ReadTasteRecommendInfo.Data> recommendList) {
        if (recommendList != null) {
            this.recommendList.clear();
            this.recommendList.addAll(recommendList);
            // New recommendations all start out selected, and entries already in the Set stay
            // there.
            this.selectedItems.addAll(recommendList);
            notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRecommendViewHolder(parent, viewType);
    }

    @NonNull
    public RecommendViewHolder createRecommendViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_taste_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
        bindRecommend(recommendViewHolder, position);
    }

    public void bindRecommend(@NonNull RecommendViewHolder holder, final int position) {
        // Stored so the click listeners, which are created once per holder, look up the entry
        // currently shown rather than the one present when the holder was created.
        holder.position = position;
        ReadTasteRecommendInfo.Data data = recommendList.get(position);
        if (data != null) {
            holder.nameText.setText(data.szBookName);
            holder.authorText.setText(data.szAuthor);
            holder.typeText.setText(data.szClassName);
            // A missing description clears the text, so a recycled row does not keep the previous
            // book's description.
            if (data.description != null) {
                holder.descText.setText(data.description.trim());
            } else {
                holder.descText.setText("");
            }
            Axis.INSTANCE.getService(IImageloaderService.class).with(context)
                    .asDrawable()
                    .placeholder(R.drawable.drawable_stub_book_cover)
                    .error(R.drawable.drawable_stub_book_cover)
                    .load(data.szCoverPic)
                    .into(holder.coverImage);
            if (changeNotifier != null) {
                changeNotifier.changeNotify();
            }
            // The checkbox is set from the Set on every bind, because recycled holders carry the
            // previous row's checked state.
            if (selectedItems.contains(data)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return recommendList == null ? 0 : recommendList.size();
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        int position;
        ImageView coverImage;
        CheckBox checkBox;
        TextView nameText;
        TextView authorText;
        TextView typeText;
        TextView descText;

        RecommendViewHolder(@NonNull View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.book_img_iv);
            checkBox = itemView.findViewById(R.id.choice_cb);
            nameText = itemView.findViewById(R.id.book_name_tv);
            authorText = itemView.findViewById(R.id.book_author_tv);
            typeText = itemView.findViewById(R.id.book_type_tv);
            descText = itemView.findViewById(com.read.base.R.id.content_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReadTasteRecommendInfo.Data data = recommendList.get(position);
                    if (selectedItems.contains(data)) {
                        selectedItems.remove(data);
                    } else {
                        selectedItems.add(data);
                    }
                    // Redraws every row rather than just this one, so all checkboxes are refreshed
                    // from the Set.
                    notifyDataSetChanged();
                    if (changeNotifier != null) {
                        changeNotifier.changeNotify();
                    }
                }
            });

            checkBox.setChecked(true);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReadTasteRecommendInfo.Data data = recommendList.get(position);
                    if (selectedItems.contains(data)) {
                        selectedItems.remove(data);
                    } else {
                        selectedItems.add(data);
                    }
                    notifyDataSetChanged();
                    if (changeNotifier != null) {
                        changeNotifier.changeNotify();
                    }
                }
            });
            // Attaching the listener made the checkbox clickable; switching that off afterwards
            // lets taps on the box pass through to the row's listener.
            checkBox.setClickable(false);
        }
    }

    /**
     * Callback raised after a row's selection is toggled and whenever a row is bound.
     */
    public interface ChooseChangeNotify {
        void changeNotify();
    }
}
