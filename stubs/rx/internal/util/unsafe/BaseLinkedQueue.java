package rx.internal.util.unsafe;

import java.util.AbstractQueue;
import java.util.Iterator;

import unnamed.QueueNode;

/**
 * Replacement for RxJava's BaseLinkedQueue, built on the project's QueueNode: the base that the
 * project's own copies of SpscLinkedQueue and MpscLinkedQueue (src/main/java, same package) extend.
 * They stand in for RxJava's classes of the same names, so this one replaces the jar's base too.
 */
abstract class BaseLinkedQueue<E> extends AbstractQueue<E> {
    protected static final long P_NODE_OFFSET = UnsafeAccess.addressOf(BaseLinkedQueue.class, "producerNode");
    protected static final long C_NODE_OFFSET = UnsafeAccess.addressOf(BaseLinkedQueue.class, "consumerNode");

    protected QueueNode<E> producerNode;
    protected QueueNode<E> consumerNode;

    protected final void spProducerNode(QueueNode<E> node) {
        producerNode = node;
    }

    @SuppressWarnings("unchecked")
    protected final QueueNode<E> lvProducerNode() {
        return (QueueNode<E>) UnsafeAccess.UNSAFE.getObjectVolatile(this, P_NODE_OFFSET);
    }

    protected final void spConsumerNode(QueueNode<E> node) {
        consumerNode = node;
    }

    @SuppressWarnings("unchecked")
    protected final QueueNode<E> lvConsumerNode() {
        return (QueueNode<E>) UnsafeAccess.UNSAFE.getObjectVolatile(this, C_NODE_OFFSET);
    }

    protected final QueueNode<E> lpConsumerNode() {
        return consumerNode;
    }

    @Override
    public final Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    /** Counts the nodes between consumer and producer; not exact while producers are adding. */
    @Override
    public final int size() {
        QueueNode<E> chaser = lvConsumerNode();
        final QueueNode<E> producer = lvProducerNode();
        int size = 0;
        while (chaser != producer && size < Integer.MAX_VALUE) {
            QueueNode<E> next;
            while ((next = chaser.get()) == null);
            chaser = next;
            size++;
        }
        return size;
    }

    @Override
    public final boolean isEmpty() {
        return lvConsumerNode() == lvProducerNode();
    }
}
