package tv.athena.share.api.model

/** What a share carries: mixed text and link, or media. */
interface ShareMedia
