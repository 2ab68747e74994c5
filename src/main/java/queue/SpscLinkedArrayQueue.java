/*
 * A single-producer, single-consumer queue with no fixed bound, built from a chain of arrays. Each
 * array has mask+1 element slots plus one last slot that links to the next array. When the
 * producer finds the slot one ahead still occupied, it starts a new array. It writes the element
 * at the same offset there, links the new array, and puts JUMP in the old slot. A consumer that
 * reads JUMP follows the link and continues at the same offset. Indices e and n only grow, and
 * offsets are index & mask. test adds two elements at once.
 */
package queue;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BiPredicate;

import concurrency.SingleConsumer;

/**
 * A special queue intended for single-producer and single-consumer-based simple linking of
 * array/queue arrays together.
 */
public final class SpscLinkedArrayQueue<T> extends AbstractQueue<T> implements BiPredicate<T, T> {

    /**
     * The updaters find their fields by name, so renaming e or n breaks them.
     */
    public static final   AtomicLongFieldUpdater<SpscLinkedArrayQueue> produceIndex         = AtomicLongFieldUpdater.newUpdater(SpscLinkedArrayQueue.class, "e");
    public static final   AtomicLongFieldUpdater<SpscLinkedArrayQueue> consumeIndex         = AtomicLongFieldUpdater.newUpdater(SpscLinkedArrayQueue.class, "n");
    /**
     * A sentinel compared by identity. It marks a slot whose element lives in the linked array.
     */
    public static final Object JUMP = new Object();


    public final int mask;
    public       AtomicReferenceArray<Object> consumerBuffer;
    public AtomicReferenceArray<Object> producerBuffer;
    // producer index; the field name is looked up by produceIndex
    public volatile long e;
    // consumer index; the field name is looked up by consumeIndex
    public volatile long n;

    /**
     * Capacity is at least 8. The array gets one extra slot for the link to the next array.
     */
    public SpscLinkedArrayQueue(final int bufferSize) {
        int p2capacity = Pow2.ceil(Math.max(8, bufferSize));
        int mask = p2capacity - 1;
        AtomicReferenceArray<Object> buffer = new AtomicReferenceArray<Object>(p2capacity + 1);
        producerBuffer = buffer;
        consumerBuffer = buffer;
        this.mask = mask;
    }

    @Override
    public void clear() {
        // Polls until poll returns null or the indices meet, whichever comes first.
        while ((poll() != null) && ! isEmpty()) {
            // loop
        }
    }

    @Override
    public boolean isEmpty() {
        return e == n;
    }


    @Override
    public Iterator<T> iterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean offer(T nextElement) {
        // Null is rejected because a null slot means "empty" to the consumer.
        if (nextElement == null) {
            throw new NullPointerException();
        }
        final AtomicReferenceArray<Object> buffer = producerBuffer;
        final long index = e;
        long p_index = index + 1;
        final int mask = this.mask;
        // Checks one slot ahead of the write position. For example, with mask 7 and index 7, slot
        // 0 is checked. If the consumer has not yet freed it, the write goes to a new array.
        if (buffer.get((int) p_index & mask) != null) {
            int offset = (int) index & mask;
            AtomicReferenceArray<Object> n_buff = new AtomicReferenceArray<Object>(mask + 2);
            producerBuffer = n_buff;
            n_buff.lazySet(offset, nextElement);

            // The element and the link are stored before JUMP. A consumer that sees JUMP therefore
            // finds both in place.
            buffer.lazySet(mask + 1, n_buff);
            buffer.lazySet(offset, JUMP);

            // The index is published last, after the slot contents.
            produceIndex.lazySet(this, p_index);
        } else {
            buffer.lazySet((int) index & mask, nextElement);
            produceIndex.lazySet(this, p_index);
        }
        return true;
    }


    @Override
    @SingleConsumer
    public T peek() {
        // Does not advance n. On JUMP it reads the linked array at the same offset without
        // switching consumerBuffer.
        final long ci = n;
        final int m = mask;
        final AtomicReferenceArray<Object> buffer = consumerBuffer;
        final int offset = (int) ci & m;
        Object e = buffer.get(offset);
        if (e == null) return null;
        if (e != JUMP) {
            return (T) e;
        }
        final AtomicReferenceArray<Object> n = (AtomicReferenceArray) buffer.get(m + 1);
        return (T) n.get(offset);
    }


    @Override
    @SingleConsumer
    public T poll() {
        final long index = n;
        AtomicReferenceArray<Object> buffer = consumerBuffer;
        final int mask = this.mask;
        final int offset = (int) index & mask;
        Object item = buffer.get(offset);
        if (item == null) {
            return null;
        }
        // Clears the link in the old array, moves consumerBuffer to the next array, and reads the
        // element at the same offset there.
        if (item == JUMP) {
            int next = mask + 1;
            final AtomicReferenceArray<Object> nBuff = (AtomicReferenceArray) buffer.get(next);
            buffer.lazySet(next, null);
            buffer = nBuff;
            consumerBuffer = buffer;
            item = buffer.get(offset);
        }
        buffer.lazySet(offset, null);
        // The index is advanced only after the slot is cleared, which frees the slot for the
        // producer's look-ahead check.
        consumeIndex.lazySet(this, index + 1);
        return (T) item;
    }

    @Override
    public int size() {
        // Re-reads n until it is unchanged on both sides of the read of e, so the difference comes
        // from one consistent pair.
        long ci = n;
        for (;;) {
            long pi = e;
            long ci2 = n;
            if (ci == ci2) {
                return (int) (pi - ci);
            }
            ci = ci2;
        }
    }


    /**
     * Checks two slots ahead. next is written before previous, so a consumer that reaches
     * previous's offset finds next already stored.
     */
    @Override
    public boolean test(T previous, T next) {
        final AtomicReferenceArray<Object> buffer = producerBuffer;
        final long index = e;
        long p_index = index + 2;
        final int mask = this.mask;
        if (buffer.get((int) p_index & mask) != null) {
            AtomicReferenceArray<Object> n_buff = new AtomicReferenceArray<Object>(mask + 2);
            producerBuffer = n_buff;
            int offset = (int) index & mask;
            n_buff.lazySet(offset + 1, next);
            n_buff.lazySet(offset, previous);
            // The last slot, buffer.length() - 1, is the link slot, the same as mask + 1 in offer.
            buffer.lazySet(buffer.length() - 1, n_buff);
            buffer.lazySet(offset, JUMP);
            produceIndex.lazySet(this, p_index);
        } else {
            int offset = (int) index & mask;
            buffer.lazySet(offset + 1, next);
            buffer.lazySet(offset, previous);
            produceIndex.lazySet(this, p_index);
        }
        return true;
    }
}
