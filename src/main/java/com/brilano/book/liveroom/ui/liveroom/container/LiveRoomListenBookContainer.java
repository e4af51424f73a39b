/*
 * Same shape as the main live room container, but inflates the listen-book layout and passes
 * component creation unchanged to the base container.
 */
package com.brilano.book.liveroom.ui.liveroom.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.template.AbstractComponentContainer;
import com.brilano.book.liveroom.template.base.IComponent;

public class LiveRoomListenBookContainer extends AbstractComponentContainer {
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is not added to the container here; the
        // parent only supplies layout parameters.
        return inflater.inflate(R.layout.layout_live_room_container_listen_book, container, false);
    }

    @Override
    public void onComponentCreate(IComponent component) {
        super.onComponentCreate(component);
    }
}
