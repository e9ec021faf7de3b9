/* Stand-in for DSBridge's CompletionHandler (wendu.dsbridge), which no registry here serves: how a
 * native method answers the page's call. */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
