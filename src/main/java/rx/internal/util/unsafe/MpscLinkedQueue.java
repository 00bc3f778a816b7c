package rx.internal.util.unsafe;

import unnamed.QueueNode;

/**
 * Multi-producer single-consumer linked queue.
 */
public final class MpscLinkedQueue<E> extends BaseLinkedQueue<E>
{
    public MpscLinkedQueue() {
        QueueNode<E> stub = new QueueNode<E>();
        consumerNode = stub;
        xchgProducerNode(stub);
    }

    protected final QueueNode<E> xchgProducerNode(QueueNode<E> node) {
        for (;;) {
            final QueueNode<E> temp = producerNode;
            if (UnsafeAccess.UNSAFE.compareAndSwapObject(this, P_NODE_OFFSET, temp, node)) {
                return temp;
            }
        }
    }

    @Override
    public final boolean offer(final E nextValue) {
        if (nextValue == null) {
            throw new NullPointerException("null elements not allowed");
        }
        QueueNode<E> nextNode = new QueueNode<E>(nextValue);
        xchgProducerNode(nextNode).lazySet(nextNode);// StoreLoad & MEMBAR
        return true;
    }

    @Override
    public final E poll() {
        final QueueNode<E> currConsumerNode = lpConsumerNode(); // don't load twice, it's alright
        final QueueNode<E> nextNode = currConsumerNode.get();
        if (nextNode != null) {
            final E nextValue = nextNode.getValue();
            spConsumerNode(nextNode);
            // currConsumerNode is now in the outbound allocation queue (it is still referenced from the producer)
            return nextValue;
        } else if (currConsumerNode != lvProducerNode()) {
            // spin, we are no longer wait free
            QueueNode<E> temp;
            while ((temp = currConsumerNode.get()) == null);
            final E nextValue = temp.getValue();
            // currConsumerNode is now in the outbound allocation queue (it is still referenced from the producer)
            consumerNode = temp;
            return nextValue;
        } else {
            return null;
        }
    }

    @Override
    public final E peek() {
        final QueueNode<E> currConsumerNode = consumerNode;// don't load twice, it's alright
        final QueueNode<E> nextNode = currConsumerNode.get();
        if (nextNode != null) {
            return nextNode.value;
        } else if (currConsumerNode != lvProducerNode()) {
            // spin, we are no longer wait free
            QueueNode<E> temp;
            while ((temp = currConsumerNode.get()) == null);
            return temp.value;
        } else {
            return null;
        }
    }
}
