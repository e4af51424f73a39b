package com.brilano.book.ui.setting;

public interface IProgressView {
    /**
     * Set the default color of the view.
     * @param color normal color
     */
    void setNormalColor(int color);

    /**
     * Set the touch color of the view.
     * @param color pressed color
     */
    void setPressedColor(int color);

    /**
     * Set the icon resource for the view.
     * @param resId res id
     */
    void setThumbDrawableResource(int resId);

    /**
     * Set the progress of the view.
     * @param progress the progress that is set in terms of percentage, range of value is 0-1.
     */
    void setProgress(float progress);

    /**
     * @return the current progress, range is 0-1;
     */
    float getProgress();

}
