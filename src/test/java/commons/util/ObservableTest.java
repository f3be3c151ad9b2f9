/*
 * Tests the observable mixins by having each listener append a name to one shared list, so a
 * single notify records which listeners ran and in what order. One test checks attach order and
 * detach on the plain mixin. Another attaches and then detaches MANY distinct listeners from four
 * threads on the concurrent mixin. A parameterized test runs the duplicate and unknown-listener
 * detach cases on both kinds.
 */
package commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class ObservableTest {

    static final int MANY = 50000;

    /**
     * Gives the same fresh list to every listener through notify and returns it, so the list is
     * empty when no listener is attached.
     */
    static List<String> calls(Observable<Consumer<List<String>>> observable) {
        List<String> calls = new ArrayList<>();
        observable.notify(listener -> listener.accept(calls));
        return calls;
    }

    @Test
    void mixinNotifiesInAttachOrderAndStopsAfterDetach() {
        ObservableMixin<Consumer<List<String>>> observable = new ObservableMixin<>();
        Consumer<List<String>> a = observable.attach(calls -> calls.add("a"));
        observable.attach(calls -> calls.add("b"));
        assertEquals(Arrays.asList("a", "b"), calls(observable));
        observable.detach(a);
        assertEquals(Arrays.asList("b"), calls(observable));
    }

    static void fromThreads(IntConsumer action) throws InterruptedException {
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // The loop variable is copied because the lambda can only capture an effectively final
            // value.
            int first = t;
            threads[t] = new Thread(() -> {
                // Thread t takes indexes t, t+4, t+8 and so on (thread 1 takes 1, 5, 9), so
                // together the four threads cover 0 to MANY-1 once each.
                for (int i = first; i < MANY; i += threads.length) {
                    action.accept(i);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
    }

    @Test
    void concurrentAttachAndDetachFromManyThreadsAllLand() throws InterruptedException {
        ConcurentObservableMixin<Consumer<List<String>>> observable = new ConcurentObservableMixin<>();
        List<Consumer<List<String>>> listeners = new ArrayList<>();
        for (int i = 0; i < MANY; i++) {
            String name = "l" + i;
            // Each listener is a separate lambda capturing its own name, so detach of one matches
            // only that listener.
            listeners.add(calls -> calls.add(name));
        }
        fromThreads(i -> observable.attach(listeners.get(i)));
        // The count reaches MANY only if no attach made from another thread was lost.
        assertEquals(MANY, calls(observable).size());
        fromThreads(i -> observable.detach(listeners.get(i)));
        assertEquals(0, calls(observable).size());
    }

    static Stream<Observable<Consumer<List<String>>>> both() {
        // Supplies one new instance of each kind, so the parameterized test starts from an empty
        // observable.
        return Stream.of(new ObservableMixin<>(), new ConcurentObservableMixin<>());
    }

    @ParameterizedTest
    @MethodSource("both")
    void duplicatesAreKeptAndDetachRemovesOnlyTheFirstEqual(Observable<Consumer<List<String>>> observable) {
        Consumer<List<String>> a = calls -> calls.add("a");
        observable.attach(a);
        observable.attach(calls -> calls.add("b"));
        observable.attach(a);
        assertEquals(Arrays.asList("a", "b", "a"), calls(observable));
        // Only the first "a" is removed, and the later duplicate stays in place.
        observable.detach(a);
        assertEquals(Arrays.asList("b", "a"), calls(observable));
        // This lambda equals no attached listener, so the list stays the same.
        observable.detach(calls -> calls.add("never attached"));
        assertEquals(Arrays.asList("b", "a"), calls(observable));
    }
}
