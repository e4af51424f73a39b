package com.brilano.book.ui.widget.photoView.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilano.book.R;

import java.util.ArrayList;

/**
 * Pages through a gallery's pictures, starting at the given one; tells the listener which picture
 * shows, and asks for more when swiped past either end.
 */
public class ImagePagerFragment extends Fragment {

    private static final String KEY_URLS = "image_urls";
    private static final String KEY_POSITION = "image_position";

    public interface OnImageChangeListener {
        void onImageChange(int position, int size, String url);

        void onNextRequest();

        void onPrevRequest();
    }

    private ImageDetailFragment.OnImageClickListener clickListener;
    private OnImageChangeListener changeListener;

    public static ImagePagerFragment newInstance(ArrayList<String> urls, int position) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_URLS, urls);
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnImageClickListener(ImageDetailFragment.OnImageClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnImageChangeListener(OnImageChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ArrayList<String> urls = getArguments().getStringArrayList(KEY_URLS);
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.vp_image_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ImageDetailFragment detail = ImageDetailFragment.newInstance(urls.get(position));
                detail.setOnImageClickListener(clickListener);
                return detail;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                ((ImageDetailFragment) item).setOnImageClickListener(clickListener);
                return item;
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int lastState;

            @Override
            public void onPageSelected(int position) {
                if (changeListener != null) {
                    changeListener.onImageChange(position, urls.size(), urls.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // a drag that settles without moving, at either end, asks for the next or previous pictures
                if (lastState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE && changeListener != null) {
                    if (pager.getCurrentItem() == urls.size() - 1) {
                        changeListener.onNextRequest();
                    } else if (pager.getCurrentItem() == 0) {
                        changeListener.onPrevRequest();
                    }
                }
                lastState = state;
            }
        });
        int position = getArguments().getInt(KEY_POSITION);
        pager.setCurrentItem(position, false);
        if (changeListener != null) {
            changeListener.onImageChange(position, urls.size(), urls.get(position));
        }
        return pager;
    }
}
