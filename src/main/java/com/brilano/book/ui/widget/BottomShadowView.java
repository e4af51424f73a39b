/*
 * Stacks an RdShadowImageView, sized by attributes, above a shadow image stretched to full width
 * and shadowHeight pixels tall. readAttributes builds both children once. setImageUrl applies the
 * stored border, radius and shape to the image view, then loads the URL through the image loader
 * service, with a placeholder and an error image.
 */
package com.brilano.book.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.read.base.R;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;

/**
 * 带有底部阴影的图片，由下过渡的阴影
 */
public class BottomShadowView extends RelativeLayout {


    private int borderColor;
    private int borderWidth;
    private int shadowOffset;
    private int shadowPadding;
    private int radius;
    private int shapeType;
    private int shadowMargin;
    private int shadowSrc;
    private int imgWidth;
    private int imgHeight;
    private int shadowHeight;
    private RdShadowImageView shadowImageView;

    public BottomShadowView(Context context) {
        this(context, null);
    }

    public BottomShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Fields are reset to 0, so any attribute missing from XML stays 0. shadowOffset,
     * shadowPadding and shadowMargin are never read from attributes.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        borderWidth = 0;
        borderColor = 0;
        shadowOffset = 0;
        shadowPadding = 0;
        radius = 0;
        shapeType = 0;
        shadowMargin = 0;
        shadowSrc = 0;
        imgWidth = 0;
        imgHeight = 0;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomShadowView);
            borderColor = a.getColor(R.styleable.BottomShadowView_bottom_border_color, borderColor);
            borderWidth = a.getDimensionPixelOffset(R.styleable.BottomShadowView_bottom_border_width, borderWidth);
            radius = a.getDimensionPixelOffset(R.styleable.BottomShadowView_bottom_radius, radius);
            shadowHeight = a.getDimensionPixelOffset(R.styleable.BottomShadowView_bottom_shadow_height, shadowHeight);
            imgWidth = a.getDimensionPixelOffset(R.styleable.BottomShadowView_bottom_img_width, imgWidth);
            imgHeight = a.getDimensionPixelOffset(R.styleable.BottomShadowView_bottom_img_height, imgHeight);
            shapeType = a.getInteger(R.styleable.BottomShadowView_bottom_shape_type, shapeType);
            shadowSrc = a.getResourceId(R.styleable.BottomShadowView_bottom_bottom_shadow_src,shadowSrc);

            a.recycle();
        }
        // The same AttributeSet is passed on, so the image view receives the same XML attributes
        // as this layout.
        shadowImageView = new RdShadowImageView(context,attrs);
        // The id lets the shadow's BELOW rule refer to the image view.
        shadowImageView.setId(R.id.img_id);
        shadowImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // If the image size attributes are absent, the image view gets 0 by 0 layout params.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
        addView(shadowImageView,rlp);

        ImageView shadow = new ImageView(context);
        // shadowSrc is 0 when the attribute is missing, in which case no shadow resource id is
        // available.
        shadow.setImageResource(shadowSrc);
        shadow.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams rlpSha = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,shadowHeight);
        rlpSha.addRule(RelativeLayout.BELOW,R.id.img_id);
        rlpSha.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(shadow,rlpSha);
    }

    public void setImageUrl(String url){
        // The appearance is applied again on every call, using the values read in readAttributes.
        shadowImageView.setAppearance(borderColor,borderWidth,radius,shapeType);
        // The loader service is looked up again on every call; the same cover stub is used as both
        // placeholder and error image.
        IImageloaderService imgService = Axis.INSTANCE.getService(IImageloaderService.class);
        imgService.with(getContext()).asDrawable()
                .placeholder(R.drawable.drawable_stub_book_cover)
                .error(R.drawable.drawable_stub_book_cover)
                .load(url)
                .into(shadowImageView);
    }
}
