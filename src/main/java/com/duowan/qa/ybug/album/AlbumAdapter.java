/*
 * Feeds a RecyclerView from a list of AlbumFile entries, using one of two row layouts per entry.
 * getItemViewType maps each file to view type 1 or 2. onCreateViewHolder inflates the matching
 * layout into an ImageViewHolder or VideoViewHolder, and onBindViewHolder casts the holder back by
 * the same type and binds the file. Thumbnails go through the loader held by the Album singleton.
 * Row taps reach the shared OnItemClickListener with the row's adapter position.
 */
package com.duowan.qa.ybug.album;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.qa.ybug.R;
import com.duowan.qa.ybug.ui.album.Album;
import com.duowan.qa.ybug.ui.album.AlbumFile;
import com.duowan.qa.ybug.ui.album.util.DurationFormatter;
import com.duowan.qa.ybug.ui.album.impl.OnItemClickListener;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. getItemCount treats null as empty, but getItemViewType and
     * binding expect a non-null list with an entry at the requested position.
     */
    private List<AlbumFile> files;

    public AlbumAdapter(Context context, OnItemClickListener itemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the whole list and refreshes every row, so there are no per-item change animations;
     * passing null empties the view.
     */
    public void setFiles(List<AlbumFile> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    /**
     * The 1 or 2 returned here are the keys that onCreateViewHolder and onBindViewHolder switch
     * on, so adding a type means changing all three.
     */
    @Override
    public int getItemViewType(int position) {
        AlbumFile albumFile = files.get(position);
        // media type 1 is an image, everything else is shown as a video
        if (albumFile.getMediaType() == 1) return 1;
        else return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                // Rows are inflated with attachToRoot false because RecyclerView attaches them
                // itself.
                return new ImageViewHolder(
                        inflater.inflate(R.layout.item_content_image, viewGroup, false), itemClickListener);
            case 2:
                return new VideoViewHolder(
                        inflater.inflate(R.layout.item_content_video, viewGroup, false), itemClickListener);
        }

        // Reached only for a view type other than 1 or 2, which getItemViewType never returns.
        throw new AssertionError("This should not be the case.");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the current list, and the cast below relies on it matching
        // the type the holder was created for.
        switch (getItemViewType(position)) {
            case 1: {
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                AlbumFile file = this.files.get(position);
                imageViewHolder.bind(file);
                break;
            }

            case 2: {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                AlbumFile file = this.files.get(position);
                videoViewHolder.bind(file);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : this.files.size();
    }


    private static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private final OnItemClickListener listener;

        ImageViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.imageView = itemView.findViewById(R.id.iv_album_content_image);
            itemView.setOnClickListener(this);
        }

        /**
         * Only the thumbnail is set; the loader from Album.getInstance() decides how the file's
         * image is fetched.
         */
        public void bind(AlbumFile file) {
            Album.getInstance().getLoader().load(imageView, file);
        }

        @Override
        public void onClick(View v) {
            if (this.listener != null) {
                // getAdapterPosition gives the row's position at click time, which can differ from
                // the position it was bound at once the list has changed.
                this.listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView durationView;
        private final OnItemClickListener listener;

        VideoViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.imageView = itemView.findViewById(R.id.iv_album_content_image);
            this.durationView = itemView.findViewById(R.id.tv_duration);
            itemView.setOnClickListener(this);
        }

        void bind(AlbumFile file) {
            Album.getInstance().getLoader().load(imageView, file);
            // DurationFormatter turns the file's duration into the label text shown over the
            // thumbnail.
            durationView.setText(DurationFormatter.format(file.getDuration()));
        }

        @Override
        public void onClick(View v) {
            if (this.listener != null) {
                this.listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
