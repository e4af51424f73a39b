/*
 * Component container for the prepare stage, which only inflates its own layout and inherits all
 * component handling from the base container.
 */
package com.brilano.book.liveroom.ui.liveroom.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.template.AbstractComponentContainer;

public class LiveRoomPrepareContainer extends AbstractComponentContainer {
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is returned unattached, for the caller to add.
        return inflater.inflate(R.layout.layout_live_room_container_prepare, container, false);
    }
}
