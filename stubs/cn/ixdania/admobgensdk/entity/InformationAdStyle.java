/* Stand-in for the AdMobGen ad SDK: an information (feed) ad's style, its paddings and title margin in dp. */
package cn.ixdania.admobgensdk.entity;

public class InformationAdStyle {
    private int paddingTop;
    private int paddingRight;
    private int titleMarginBottom;

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getTitleMarginBottom() {
        return titleMarginBottom;
    }
}
