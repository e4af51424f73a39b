/*
 * Shares text with a link and an image; mixMode starts at Automatic and only this class can change
 * it.
 */
package tv.athena.share.api.model

import android.net.Uri

/**
 * 混合样式 + 文本
 * */
class ShareMixContent(
    val text: String,
    val contentUrl: Uri,
    val image: Uri,
) : ShareMedia {

    var mixMode: MixMode = MixMode.Automatic
        private set

    enum class MixMode {
        Automatic,
        Image,
        Uri
    }
}
