package tv.athena.belreria.shareui.ui.api

/** What the share sheet shows and shares. */
data class ReaderShareData(
    val shareTitle: String?,
    val shareDesc: String?,
    val shareContent: String?,
    val shareLink: String?,
    val shareImageUrl: String?
)
