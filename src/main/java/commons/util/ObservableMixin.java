/*
 * Keeps listeners in a plain list with no locking, so notify visits them in attach order and
 * duplicates are allowed.
 */
package commons.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ObservableMixin<T> implements Observable<T> {

    private List<T> listeners = new ArrayList<>();

    @Override
    public T attach(T listener) {
        listeners.add(listener);
        return listener;
    }

    @Override
    public void detach(T listener) {
        // Removes only the first equal entry, so a listener attached twice keeps one registration.
        listeners.remove(listener);
    }

    @Override
    public void notify(Consumer<? super T> algorithm) {
        listeners.forEach(algorithm);
    }

}
