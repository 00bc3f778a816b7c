/*
 * Base for observables that keep a synchronized, duplicate-free list of ChangeListeners and send
 * each book event to every listener in registration order.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A common utility class that wraps the event-listener pattern.
 */

public abstract class ObservableBase implements ChangeObservable {
   public final List<ChangeListener> listeners = Collections.synchronizedList(new LinkedList<ChangeListener>());

   @Override
   public final void addListener(ChangeListener listener) {
      // Duplicates are judged by equals, so adding the same listener twice registers it only once.
      if (!listeners.contains(listener)) {
         listeners.add(listener);
      }
   }

   @Override
   public final void removeListener(ChangeListener listener) {
      listeners.remove(listener);
   }

   public final void addChangeListener(ChangeListener listener) {
      addListener(listener);
   }

   public final void removeChangeListener(ChangeListener listener) {
      removeListener(listener);
   }

   public final void notifyListeners(BookEventType eventType, Book book) {
      // Iterating a synchronized list requires holding its lock. A listener that adds or removes
      // listeners on this list from inside onBookUpdated would modify it mid-iteration and get a
      // ConcurrentModificationException.
      synchronized (listeners) {
         for (final ChangeListener listener : listeners) {
            listener.onBookUpdated(eventType, book);
         }
      }
   }
}
