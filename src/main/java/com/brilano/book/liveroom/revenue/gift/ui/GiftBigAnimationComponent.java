/*
 * Plays a one-off full-screen SVGA effect for big gifts and feeds gift broadcasts to a
 * GiftBigAnimationPresenter. Between subscribing in onCreate and unsubscribing in onDestroy,
 * single and multi-person gift messages arrive through the Sly binder, are converted to
 * GiftBroadcastInfo and are handed to presenter.handleGift. playSvga shows the views, parses the
 * effect at the given URL and plays it. When the effect finishes or fails to parse, the views are
 * hidden again and the presenter gets scheduleNext(0) to move on.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.union.yy.com.liveroom.R;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.brilano.book.liveroom.revenue.gift.core.GiftConverter;
import com.brilano.book.liveroom.template.base.Component;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.message.GiftBroadcastMessage;
import tv.athena.revenue.api.message.MultiGiftBroadcastMessage;

public class GiftBigAnimationComponent extends Component<GiftBigAnimationPresenter, IGiftBigAnimationView>
    implements View.OnClickListener, IGiftBigAnimationView {

    /**
     * The whole component layout; playSvga shows it, and the finish and error paths hide it.
     */
    private View rootView;
    private SVGAImageView svgaView;

    @Override
    protected GiftBigAnimationPresenter createPresenter() {
        return createAnimationPresenter();
    }

    /**
     * 初始化时声明注册自己
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unSubscribe in onDestroy; only between the two calls do gift messages reach
        // the @MessageBinding methods.
        Sly.INSTANCE.subscribe(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_live_room_big_anim_component, container, false);
        initSvgaView();

        return rootView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected GiftBigAnimationPresenter createAnimationPresenter() {
        return new GiftBigAnimationPresenter();
    }

    private void initSvgaView() {
        svgaView = (SVGAImageView) rootView.findViewById(R.id.svga_view);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Loops is set to 1, so onFinished fires after a single pass. It, or onError when the effect
     * cannot be parsed, hides the views and asks the presenter for the next gift.
     */
    public void playSvga(String url) {
        KLog.info("GiftBigAnimationComponent", "setSvgaData svgaData-->" + url);
        // Both views become visible before parsing starts, so the area is already shown while the
        // effect loads.
        rootView.setVisibility(View.VISIBLE);
        svgaView.setLoops(1);
        svgaView.setVisibility(View.VISIBLE);
        // A new parser is created on every call, bound to the hosting activity.
        SVGAParser parser = new SVGAParser(getActivity());
        parser.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
                KLog.info("GiftBigAnimationComponent", "startAnim onError-->");
                // A parse failure takes the same exit as a finished play, so the presenter's
                // sequence continues.
                rootView.setVisibility(View.GONE);
                svgaView.setVisibility(View.GONE);
                if(null != presenter){
                    presenter.scheduleNext(0);
                }
            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                KLog.info("GiftBigAnimationComponent", "startAnim onComplete-->");
                // The parsed entity is wrapped in a drawable and started; onFinished below reports
                // the end of this single loop.
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaView.setImageDrawable(drawable);
                svgaView.startAnimation();
            }
        });

        // setCallback replaces any callback left from an earlier call, so only this one receives
        // the finish event.
        svgaView.setCallback(new SVGACallback() {
            @Override public void onPause() {

            }

            @Override public void onFinished() {
                rootView.setVisibility(View.GONE);
                svgaView.setVisibility(View.GONE);
                if(null != presenter){
                    presenter.scheduleNext(0);
                }
            }

            @Override public void onRepeat() {

            }

            @Override public void onStep(int frame, double percentage) {

            }
        });
    }

    @MessageBinding //礼物信息
    public void giftBroadcastInfo(GiftBroadcastMessage giftBroadcastEvent) {
        // The SDK message is converted to the same GiftBroadcastInfo type that the presenter
        // takes.
        GiftBroadcastInfo giftBroInfo =
            GiftConverter.toGiftBroadcastInfo(giftBroadcastEvent.getBroadcastInfo());
        KLog.info("GiftBigAnimationComponent", "giftBroInfo : " + giftBroInfo);
        if (presenter != null) {
            presenter.handleGift(giftBroInfo);
        }
    }

    @MessageBinding //多人礼物信息
    public void multiGiftBroadcastInfo(MultiGiftBroadcastMessage multiGiftBroadcastEvent) {
        // Multi-person broadcasts are converted to the same type as single gifts and follow the
        // same presenter path.
        GiftBroadcastInfo info =
            GiftConverter.toGiftBroadcastInfo(multiGiftBroadcastEvent.getMultiBroadcastInfo());
        if (presenter != null) {
            presenter.handleGift(info);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Ends the subscription started in onCreate.
        Sly.INSTANCE.unSubscribe(this);
    }
}
