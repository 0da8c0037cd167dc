/*
 * Pools objects by integer position in a lazily filled array. The array is either dense, where the
 * position is the index, or sparse, where positions wrap modulo the length and a parallel
 * positions array records which position each slot serves. ensureCapacity picks the mode on first
 * allocation and sets size. get creates missing objects through create and passes a slot's object
 * to recycle when another position takes the slot over.
 */
package com.mivorio.dev694692.app782027;

import java.util.Arrays;

public abstract class SparseObjectPool<E> {

    private int blockSize;
    private int size;
    private int denseLimit;
    private E[] elements;
    /**
     * -1 marks a slot that serves no position; null means the dense layout was chosen.
     */
    private int[] positions;

    /**
     * Grows by blocks of blockSize slots; up to denseLimit positions keep one slot each.
     */
    protected SparseObjectPool(int blockSize, int denseLimit) {
        this.blockSize = blockSize;
        this.denseLimit = denseLimit;
    }

    protected abstract E create();

    public final void ensureCapacity(int requiredSize, int newSize) {
        if (elements != null && requiredSize > elements.length) {
            // Increase allocated amount
            int allocateCount = blockSize * (requiredSize / blockSize + 1);
            if (positions != null) {
                // Redistribute stored elements by their positions
                if ((elements == null) || (elements.length < positions.length)) {
                    throw new IllegalStateException("positions.length > elements.length");
                }

                final E[] newElements = newArray(allocateCount);
                final int[] newPositions = new int[allocateCount];
                Arrays.fill(newPositions, -1);

                for (int it = 0; it < positions.length; it += 1) {
                    int curPos = positions[it];
                    if (curPos != -1) {
                        // Each kept element moves to its position modulo the new length, so it
                        // stays reachable by the same position after growth.
                        newElements[curPos % allocateCount] = elements[it];
                        newPositions[curPos % allocateCount] = curPos;
                    } else {
                        final E cur = elements[it];
                        if (cur != null) {
                            // Elements in slots tied to no position are handed to recycle and are
                            // not carried into the new arrays.
                            recycle(cur);
                        }
                    }
                }

                elements = newElements;
                positions = newPositions;
            } else if (elements != null) {
                // Expand
                final E[] newElements = newArray(allocateCount);
                System.arraycopy(elements, 0, newElements, 0, elements.length);
                elements = newElements;
            }
        }
        if (elements == null) {
            // Dense when newSize fits under the larger of requiredSize and denseLimit: with
            // denseLimit 100, requiredSize 16 and newSize 50 this gives a 50-slot array, while
            // newSize 500 goes sparse with max(16, blockSize) slots.
            if ((newSize <= Math.max(requiredSize, denseLimit))) {
                elements = newArray(Math.max(newSize, requiredSize));
                positions = null;
            } else {
                final int allocateCount = Math.max(requiredSize, blockSize);
                elements = newArray(allocateCount);
                positions = new int[allocateCount];
                Arrays.fill(positions, -1);
            }
        }
        size = newSize;
    }

    protected abstract void recycle(E element);

    /**
     * Subclasses must build the typed array, because a generic E[] cannot be created directly.
     */
    protected abstract E[] newArray(int size);

    public final E get(int position) {
        // requiredSize equals the current length, so this call never grows existing arrays; it
        // allocates only on first use, starting from blockSize slots.
        ensureCapacity((elements != null) ? elements.length : blockSize, size);
        if (elements != null) {
            // With fewer slots than size, several positions share one slot by wrapping modulo the
            // length.
            if (elements.length < size) {
                int index = position % elements.length;
                if (elements[index] == null) {
                    // Create element
                    elements[index] = create();
                } else {
                    // Recycle if moved to other position
                    if ((positions == null) || (positions[index] != position)) {
                        // Without a positions array there is no record of the slot's last
                        // position, so every hit on an occupied slot is recycled.
                        recycle(elements[index]);
                    }
                }

                if (positions != null) {
                    positions[index] = position;
                }
                return elements[index];
            } else {
                // Direct indexing: position must be from 0 to length minus one, or the array
                // access throws.
                if (elements[position] == null) {
                    // Create element
                    elements[position] = create();
                }
                return elements[position];
            }
        } else {
            return null;
        }
    }
}
