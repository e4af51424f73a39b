/* Part of the replacement for DSBridge-Android (wendu.dsbridge, not served): see DWebView. */
package wendu.dsbridge;

/** The page's answer to a handler the app called. */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
