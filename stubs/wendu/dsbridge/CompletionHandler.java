/* Part of the replacement for DSBridge-Android (wendu.dsbridge, not served): see DWebView. */
package wendu.dsbridge;

/** How an asynchronous JS API method hands its answer back to the page. */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
