/* Small working replacement of skin-support (see content.res.SkinCompatResources): a view that re-reads its colours when the skin changes. */
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
