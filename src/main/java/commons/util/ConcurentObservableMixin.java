package commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

/**
 * Listeners run while the read lock is held, so a listener that calls attach or detach from inside
 * notify deadlocks, because a read lock cannot be upgraded to the write lock.
 */
public class ConcurentObservableMixin<T> implements Observable<T> {
    // A reentrant read write lock is used to avoid problems related
    // to concurrent access to the underlying collection
    
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    protected final Lock readLock = readWriteLock.readLock();
    protected final Lock writeLock = readWriteLock.writeLock();

    // A synchronized (shallow thread-safe) collection is sufficient
    // given the lock should be acquired around any op
    
    private Collection<T> listeners = Collections.synchronizedCollection(new ArrayList<T>());

    @Override
    public T attach(T listener) {
        writeLock.lock();
        try {
            listeners.add(listener);
        } finally {
            writeLock.unlock();
        }
        return listener;
    }

    @Override
    public void detach(T listener) {
        writeLock.lock();
        try {
            // Removes only the first equal listener, so a listener attached twice needs two detach
            // calls.
            listeners.remove(listener);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void notify(Consumer<? super T> algorithm) {
        // Several notify calls may run at once under the shared read lock, so listeners must
        // tolerate concurrent invocation.
        readLock.lock();
        try {
            listeners.forEach(algorithm);
        } finally {
            readLock.unlock();
        }
    }
}
