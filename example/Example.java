/*
 * Shows readers being attached, notified and detached, first on a subclass of the plain mixin and
 * then on the concurrent mixin after two threads attach readers at the same time.
 */
import commons.util.ConcurentObservableMixin;
import commons.util.ObservableMixin;
import java.util.function.Consumer;

public class Example {

    // A class of the user's own: a feed that tells its readers each headline.
    static class Feed extends ObservableMixin<Consumer<String>> {
        void publish(String headline) {
            notify(reader -> reader.accept(headline));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Feed feed = new Feed();
        feed.attach(s -> System.out.println("alice got " + s));
        // The value attach returns is kept so the same reader can be passed to detach later.
        Consumer<String> bob = feed.attach(s -> System.out.println("bob got " + s));
        feed.publish("first");
        // After this, only alice prints "second".
        feed.detach(bob);
        feed.publish("second");

        // The same with readers attached from two threads at once.
        ConcurentObservableMixin<Consumer<String>> shared = new ConcurentObservableMixin<>();
        Consumer<String> carol = s -> System.out.println("carol got " + s);
        Consumer<String> dave = s -> System.out.println("dave got " + s);
        Thread[] threads = {new Thread(() -> shared.attach(carol)), new Thread(() -> shared.attach(dave))};
        for (Thread thread : threads) {
            thread.start();
        }
        // Joining both threads makes sure carol and dave are attached before the notify below
        // runs.
        for (Thread thread : threads) {
            thread.join();
        }
        shared.notify(reader -> reader.accept("third"));
        shared.detach(carol);
        // Only dave receives "fourth" because carol was detached.
        shared.notify(reader -> reader.accept("fourth"));
    }
}
