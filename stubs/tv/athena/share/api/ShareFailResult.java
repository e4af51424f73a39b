/* Part of the stand-in for the maker's share service (tv.athena.share.api): no share SDK can be had here; see ShareApi. */
package tv.athena.share.api;

/** Why a share failed: a() its code, b() its message. */
public class ShareFailResult {
    public enum FailType {
        SHARE_ARCH, NATIVE_SDK
    }

    private final FailType type;
    private final int code;
    private final String msg;

    public ShareFailResult(FailType type, int code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public int a() {
        return code;
    }

    public String b() {
        return msg;
    }
}
