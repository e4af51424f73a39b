/*
 * Defines the room template scenes, each paired with a numeric template id: -1 for the loading
 * placeholder, and 0 and 1 for the two live templates. The two findScene overloads resolve a name
 * or an id to a scene and fall back to ENTERTAINMENT. applyTo swaps or refreshes the container on
 * a TemplateRootView. Because enum constants are singletons, the container class stored by applyTo
 * stays on that constant for every later createContainer call anywhere in the process.
 */
package com.brilano.book.liveroom.template;

import android.text.TextUtils;

import java.util.Locale;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.template.base.TemplateRootView;

import tv.athena.klog.api.KLog;

public enum  BaseViewScene implements IViewScene {

    PREPARE("加载中模版", -1),
    ENTERTAINMENT("陪玩模版", 0),
    LISTEN_BOOK("听书模版", 1);

    private String name;
    private long templateId;
    private static final String TAG = "BaseViewScene";
    /**
     * Set only by applyTo; while it is null, createContainer returns null.
     */
    private Class<? extends AbstractComponentContainer> mContainerClz;

    BaseViewScene(String name, long templateId) {
        this.name = name;
        this.templateId = templateId;
    }

    @Override
    public AbstractComponentContainer createContainer() {
        AbstractComponentContainer container = null;
        try {
            if (null != mContainerClz) {
                container = mContainerClz.newInstance();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return container;
    }

    /**
     * The refresh flag is read and cleared before branching, so a pending refresh request is used
     * up once, whether the container is replaced or kept. A different class builds and attaches a
     * new container; the same class only calls onRefresh on the existing container, and only when
     * the flag was set.
     */
    @Override
    public void applyTo(TemplateRootView rootView, Class<? extends AbstractComponentContainer> newClz, int transit) {
        boolean shouldRefresh = rootView.shouldRefresh;
        rootView.shouldRefresh = false;
        Class<? extends AbstractComponentContainer> oldClz = rootView.getContainerClass();
        if (oldClz != newClz) {
            KLog.info(TAG, "applyTo: applyContainer");
            mContainerClz = newClz;
            AbstractComponentContainer container = createContainer();
            container.setTransition(transit);
            rootView.applyContainer(R.id.channel_template, container);
        } else {
            if (shouldRefresh) {
                AbstractComponentContainer container = rootView.getContainer();
                if (container!=null) {
                    container.onRefresh();
                }
            }

        }

    }

    @Override
    public IScene getDefaultScene() {
        return ENTERTAINMENT;
    }

    /**
     * Upper-casing with Locale.ROOT lets "listen_book" match LISTEN_BOOK whatever the device
     * locale is. Null, empty or unknown names all give ENTERTAINMENT.
     */
    public static IViewScene findScene(String name) {
        if (TextUtils.isEmpty(name)) {
            return ENTERTAINMENT;
        }
        String match = name.toUpperCase(Locale.ROOT);
        try {
            return valueOf(match);
        } catch (IllegalArgumentException e) {
        }
        return ENTERTAINMENT;
    }

    /**
     * Negative ids, including PREPARE's own -1, map to ENTERTAINMENT, so this lookup never returns
     * PREPARE. For example, 1 gives LISTEN_BOOK and 7 gives ENTERTAINMENT.
     */
    public static IViewScene findScene(long id){
        if (id<0){
            return ENTERTAINMENT;
        }
        try{
            for(BaseViewScene view: BaseViewScene.values()){
                if(view.templateId==id){
                    return view;
                }
            }
        }catch (IllegalArgumentException e){

        }

        return ENTERTAINMENT;
    }

    public long getTemplateId(){
        return templateId;
    }
}
