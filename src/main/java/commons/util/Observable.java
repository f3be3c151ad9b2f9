package commons.util;

import java.util.function.Consumer;

/**
 * Implementations may keep duplicates and call listeners in attach order; null handling depends on
 * the implementation.
 */
public interface Observable<T> {

    /** Attach a T listener
     * @param listener
     * @return The registered listener
     */
    T attach(T listener);

    /** Detach a T listener
     * @param listener
     */
    void detach(T listener);

    /** Notify all the listeners using some algorithm
     * @param algorithm
     */
    void notify(Consumer<? super T> algorithm);

    
}
