/*
 * Clickable text span for agreement links that, on tap, opens either the user agreement or the
 * privacy page in the in-app web page route.
 */
package com.brilano.book.ui.policy;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.utils.NetworkUtils;

import tv.athena.klog.api.KLog;

public class ProtocolSpan extends ClickableSpan {

    public Context context;
    public int protocolType;
    public ProtocolSpan(Context context, int type) {
        this.context = context;
        this.protocolType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setARGB(255,99,184,255);
    }

    @Override
    public void onClick(View widget) {
        KLog.debug("RelaySpan", "onClick type= " + protocolType);
        String url = "";
        // With a network the hosted pages are loaded; offline, copies bundled in the app's assets
        // are shown instead. Only the user-protocol type picks the agreement page; every other
        // type value gets the privacy page.
        if (NetworkUtils.isNetworkAvailable()) {
            if(protocolType == ProtocolType.UserProtocol.getType()) {
                url = "http://policy.example/protocolMNO.html";
            } else {
                url = "http://policy.example/privacyProtocolMNO.html";
            }
        } else {
            if(protocolType == ProtocolType.UserProtocol.getType()) {
                url = "file:///android_asset/protocol/protocolMNO.html";
            } else {
                url = "file:///android_asset/protocol/privacyProtocolMNO.html";
            }
        }
        if (!TextUtils.isEmpty(url)) {
            ARouter.getInstance().build("/Web/WebActPage")
                    .withString("extra_web_url", url)
                    .navigation();
        }
    }
}
