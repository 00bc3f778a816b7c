package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A node of the linked queues in rx.internal.util.unsafe: holds one value and (as the atomic
 * reference) the next node.
 */
public final class QueueNode<E> extends AtomicReference<QueueNode<E>> {
    private static final long serialVersionUID = 1L;

    public E value;

    public QueueNode() {
    }

    public QueueNode(E value) {
        this.value = value;
    }

    /** Returns the value and clears it, since a polled node stays behind as the queue's head. */
    public E getValue() {
        E v = value;
        value = null;
        return v;
    }
}
