/*
 * Single-producer single-consumer linked queue. offer links a new node after producerNode and then
 * advances producerNode to it; poll reads the node after consumerNode, returns its value and makes
 * that node the new consumerNode. The constructor starts both ends on one empty stub node, so the
 * queue is empty exactly when consumerNode has no successor. Null elements are rejected.
 */
package rx.internal.util.unsafe;

import unnamed.QueueNode;

public final class SpscLinkedQueue<E> extends BaseLinkedQueue<E>
{
    public SpscLinkedQueue() {
    	spProducerNode(new QueueNode<E>());
        spConsumerNode(producerNode);
        consumerNode.lazySet(null);//StoreStore
    }

    @Override
    public final boolean offer(final E e) {
        if (e == null) {
            throw new NullPointerException("null elements not allowed");
        }
        QueueNode<E> nextNode = new QueueNode<E>(e);
        // The node is linked before producerNode moves, and lazySet orders the store so the
        // consumer never sees a partly built node.
        producerNode.lazySet(nextNode);// StoreStore
        producerNode = nextNode;
        return true;
    }

    @Override
    public final E poll() {
        QueueNode<E> nextNode = consumerNode.get();
        if (nextNode != null) {
            E nextValue = nextNode.getValue();
            consumerNode = nextNode;
            return nextValue;
        } else {
            return null;
        }
    }

    @Override
    public final E peek() {
        QueueNode<E> nextNode = consumerNode.get();
        if (nextNode != null) {
            return nextNode.value;
        } else {
            return null;
        }
    }
}
