package skin.support.strategy;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import skin.support.utils.SkinFileUtils;

/**
 * Loads skins bundled under assets/skins by copying them to a file first. The base class then
 * loads resources from that file.
 */
public class AssetSkinLoaderStrategy extends BaseSkinLoaderStrategy {

    @Override
    protected String resolveSkinPath(Context context, String skinName) {
        return copySkinAsset(context, skinName);
    }

    // copies the skin from the assets "skins" folder and returns the destination path
    private String copySkinAsset(Context context, String skinName) {
        // An existing file with the same name in this directory is overwritten.
        String desPath = new File(SkinFileUtils.getSkinDir(context), skinName).getAbsolutePath();
        try (InputStream is = context.getAssets().open("skins" + File.separator + skinName);
             OutputStream os = new FileOutputStream(desPath)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when copying failed. The base class passes it to SkinFileUtils.isFileExists before
        // loading.
        return desPath;
    }

    /**
     * @return 0
     */
    @Override
    public int getType() {
        // Type 0 identifies this strategy.
        return 0;
    }

    /**
     * @param context           context
     * @param skinPkgPath       skin path
     * @param resId             resource id
     * @return null
     */
    @Override
    public String getTargetResourceEntryName(Context context, String skinPkgPath, int resId) {
        return null;
    }

}
