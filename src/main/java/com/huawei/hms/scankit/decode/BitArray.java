/*
 * Packs a sequence of bits into 32-bit int words, with bit i stored in word i/32 at position i&31
 * and size counting the bits in use. The array grows by appending through appendBit, appendBits
 * and appendBitArray, all of which reserve room with ensureCapacity first. Bits can be read and
 * written singly or over ranges, scanned for the next set or unset bit, reversed in place, and
 * exported as bytes with the first bit as the most significant. saveState and restoreState swap
 * the word array reference rather than copying bits.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.ArrayBounds;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    private int[] bits;
    private int size;
    /**
     * Holds the exact array reference taken by saveState, not a copy, so in-place writes made
     * after saveState also show through it.
     */
    private int[] savedBits;

    public BitArray() {
        this.size = 0;
        // One word lets the first 32 appended bits fit without growing.
        this.bits = new int[1];
    }

    public BitArray(int size) {
        this.size = size;
        this.bits = makeArray(size);
    }

    /**
     * Adopts the given array as is; clone passes it a copied array.
     */
    BitArray(int[] bits, int size) {
        this.bits = bits;
        this.size = size;
    }

    /**
     * Grows only when size exceeds the current capacity of bits.length*32, and the new array is
     * exactly ceil(size/32) words. For example, asking for 33 bits with one word allocates two.
     * Because growth is exact, appending past each word boundary reallocates once per new word.
     */
    private void ensureCapacity(int size) {
        if (size > this.bits.length << 5) {
            int[] newBits = makeArray(size);
            System.arraycopy(this.bits, 0, newBits, 0, this.bits.length);
            this.bits = newBits;
        }

    }

    /**
     * Each pass clears the lowest set bit, so the loop runs once per set bit: 0b1011 takes three
     * passes and returns 3.
     */
    private int bitCount(int num) {
        int count;
        for (count = 0; num != 0; ++count) {
            num &= num - 1;
        }

        return count;
    }

    private static int[] makeArray(int size) {
        // Rounds up to whole words: 32 bits give 1 word, 33 give 2, and 0 gives an empty array.
        return new int[(size + 31) / 32];
    }

    public int getSize() {
        return this.size;
    }

    public int getSizeInBytes() {
        // Rounds up to whole bytes: 9 bits give 2.
        return (size + 7) / 8;
    }

    /**
     * Checks nothing against size; only an index past the word array throws.
     */
    public boolean get(int i) {
        return (this.bits[i / 32] & 1 << (i & 31)) != 0;
    }

    public void set(int i) {
        int i1 = i / 32;
        bits[i1] |= 1 << (i & 31);
    }

    public void clear(int i) {
        bits[i / 32] -= (1 << (i & 31));
    }

    public void appendBit(boolean bit) {
        ensureCapacity(size + 1);
        if (bit) {
            bits[size >> 5] |= 1 << (size & 31);
        }

        ++size;
    }

    /**
     * Appends the low numBits of value, most significant first: value 5 with numBits 3 appends 1,
     * 0, 1. numBits 0 appends nothing, and a count outside 0..32 throws.
     */
    public void appendBits(int value, int numBits) {
        if (numBits >= 0 && numBits <= 32) {
            ensureCapacity(size + numBits);
            int numBitsLeft = numBits;

            for (; numBitsLeft > 0; --numBitsLeft) {
                boolean temp;
                if (((value >> (numBitsLeft - 1)) & 1) == 1) {
                    temp = true;
                } else {
                    temp = false;
                }
                appendBit(temp);
            }
            return;
        }
        throw new IllegalArgumentException(StringDecoder.decode("").intern());
    }

    public void appendBitArray(BitArray other) {
        int numBA = other.size;
        // Reserving the whole length up front keeps the per-bit appends below from reallocating.
        ensureCapacity(size + numBA);
        for (int i = 0; i < numBA; ++i) {
            appendBit(other.get(i));
        }
    }

    /**
     * Requires equal sizes, then combines whole words across this array's length.
     */
    public void xor(BitArray other) {
        if (size != other.size) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }

        for (int i = 0; i < bits.length; ++i) {
            bits[i] ^= other.bits[i];
        }
    }

    /**
     * Reads numBytes*8 bits starting at bitOffset and packs each group of 8 with its first bit as
     * the most significant, so bits 1,0,0,0,0,0,0,1 become 0x81.
     */
    public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
        for (int i = 0; i < numBytes; ++i) {
            int theByte = 0;

            for (int j = 0; j < 8; ++j) {
                if (this.get(bitOffset)) {
                    theByte |= 1 << (7 - j);
                }
                ++bitOffset;
            }
            array[offset + i] = (byte) theByte;
        }
    }

    public int[] getBitArray() {
        return this.bits;
    }

    /**
     * Reverses the bit order over the words in use: each word is bit-reversed and stored at the
     * mirrored word index. When size is not a multiple of 32, the whole array is then shifted down
     * by the padding so that old bit size-1 lands at bit 0.
     */
    public void reverse() {
        int[] newBits = new int[this.bits.length];

        int size = ((this.size - 1) / 32);
        int origIndex = size + 1;
        for (int i = 0; i < origIndex; ++i) {

            // The masks keep each swap of adjacent 1-, 2-, 4-, 8- and then 16-bit groups within
            // the low 32 bits, and the cast back to int drops the rest.
            long bitx = (((long) this.bits[i]) & 0x55555555L) << 1 | ((((long) this.bits[i]) >> 1) & 0x55555555L);
            bitx = (bitx & 0x33333333L) << 2 | ((bitx >> 2) & 0x33333333L);
            bitx = (bitx & 0x0f0f0f0fL) << 4 | ((bitx >> 4) & 0x0f0f0f0fL);
            bitx = (bitx & 0x00ff00ffL) << 8 | ((bitx >> 8) & 0x00ff00ffL);
            bitx = (bitx & 0x0000ffffL) << 16 | ((bitx >> 16) & 0x0000ffffL);
            newBits[size - i] = (int) bitx;
        }

        if (this.size != origIndex * 32) {
            // For size 40 there are two words and 24 padding bits. After mirroring, the real bits
            // sit in the top 8 bits of word 0 and all of word 1, so each word is shifted down 24
            // and takes the next word's low bits into its top.
            int leftOffset = origIndex * 32 - this.size;
            int currentInt = newBits[0] >>> leftOffset;
            for (int i = 1; i < origIndex; i++) {
                int nextInt = newBits[i];
                currentInt |= nextInt << (32 - leftOffset);
                newBits[i - 1] = currentInt;
                currentInt = nextInt >>> leftOffset;
            }
            newBits[origIndex - 1] = currentInt;
        }
        this.bits = newBits;
    }

    /**
     * With pattern true, checks that every bit in [start, end) equals value. With pattern false,
     * value is ignored and the check fails once the set bits exceed (last-start)/10. For start 0
     * and end 20 that limit is 19/10 = 1, so two set bits fail. An empty range always passes.
     */
    public boolean isRange(int start, int end, boolean value, boolean pattern) {
        if (end < start || start < 0 || end > this.size) {
            throw new IllegalArgumentException();
        } else if (end == start) {
            return true;
        } else {
            int last = end - 1;
            int firstInt = start / 32;
            int lastInt = last / 32;
            int bitsTotal = 0;
            for (int i = firstInt; i <= lastInt; i++) {
                int firstBit = i > firstInt ? 0 : start & 31;
                int lastBit = i < lastInt ? 31 : last & 31;
                // Selects bits firstBit through lastBit inclusive: for 3 and 5 this is 64-8 =
                // 0b111000. When lastBit is 31, 2<<31 wraps to 0, which still yields every bit
                // from firstBit up.
                int mask = (2 << lastBit) - (1 << firstBit);
                if (!pattern) {
                    // Fails once more than a tenth of the range is set.
                    bitsTotal += bitCount(bits[i] & mask);
                    if (bitsTotal > (last - start) / 10) {
                        return false;
                    }
                }
                if (pattern) {
                    int masked = bits[i] & mask;
                    if (!value) {
                        // Checking for false means the masked bits must all be zero.
                        mask = 0;
                    }
                    if (masked != mask) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Returns the index of the first set bit at or after from, or size when none is found. Returns
     * -1 when from's word lies outside the array.
     */
    public int getNextSet(int from) {
        if (from >= this.size) {
            return this.size;
        } else {
            int bitsOffset = from / 32;

            if (!ArrayBounds.isValidIndex(this.bits, bitsOffset)) {
                return -1;
            }
            int currentBits = this.bits[bitsOffset];

            // -(1<<k) keeps bit k and above: with k 3 it is ...11111000, which drops the bits
            // before from within its word.
            currentBits &= -(1 << (from & 0x1F));

            while (currentBits == 0) {
                ++bitsOffset;
                if (bitsOffset == this.bits.length) {
                    return this.size;
                }
                if (ArrayBounds.isValidIndex(this.bits, bitsOffset)) {
                    currentBits = this.bits[bitsOffset];
                }
            }
            int result = bitsOffset * 32 + Integer.numberOfTrailingZeros(currentBits);
            // The clamp keeps any result past the last used bit at size.
            return result > this.size ? this.size : result;
        }
    }

    /**
     * Works like getNextSet on the complemented words. The unused bits above size read as set
     * after complementing, so the clamp to size at the end matters here.
     */
    public int getNextUnset(int from) {
        if (from >= this.size) {
            return this.size;
        } else {
            int bitsOffset = from / 32;
            if (!ArrayBounds.isValidIndex(this.bits, bitsOffset)) {
                return -1;
            }
            int currentBits = ~this.bits[bitsOffset];

            currentBits &= -(1 << (from & 0x1F));

            while (currentBits == 0) {
                ++bitsOffset;
                if (bitsOffset == this.bits.length) {
                    return this.size;
                }
                if (ArrayBounds.isValidIndex(this.bits, bitsOffset)) {
                    currentBits = ~this.bits[bitsOffset];
                }
            }
            int result = bitsOffset * 32 + Integer.numberOfTrailingZeros(currentBits);

            return result > this.size ? this.size : result;
        }
    }

    /**
     * i is a bit index, but the whole word holding it is replaced: i 40 overwrites word 1, that is
     * bits 32 to 63.
     */
    public void setBulk(int i, int newBits) {
        this.bits[i / 32] = newBits;
    }

    /**
     * Sets every bit in [start, end), building each word's mask the same way as isRange. An empty
     * range changes nothing.
     */
    public void setRange(int start, int end) {
        if (end < start || start < 0 || end > this.size) {
            throw new IllegalArgumentException();
        } else if (end != start) {
            --end;
            int firstInt = start / 32;
            int lastInt = end / 32;

            for (int i = firstInt; i <= lastInt; ++i) {
                int firstBit = i > firstInt ? 0 : start & 31;
                int lastBit = i < lastInt ? 31 : end & 31;
                int mask = (2 << lastBit) - (1 << firstBit);
                bits[i] |= mask;
            }

        }
    }

    /**
     * Zeroes every word but leaves size unchanged.
     */
    public void clear() {
        int max = this.bits.length;
        for (int i = 0; i < max; ++i) {
            this.bits[i] = 0;
        }
    }

    public void saveState() {
        this.savedBits = this.bits;
    }

    public void restoreState() {
        this.bits = this.savedBits;
    }

    @Override
    public BitArray clone() {
        // The copy gets its own word array and size; savedBits is not carried over.
        return new BitArray(this.bits.clone(), this.size);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitArray)) {
            return false;
        } else {
            BitArray other = (BitArray) o;
            // Compares the full word arrays, so two arrays with equal size and bits but different
            // word counts are not equal.
            return this.size == other.size && Arrays.equals(this.bits, other.bits);
        }
    }

    @Override
    public int hashCode() {
        return 31 * this.size + Arrays.hashCode(this.bits);
    }

    @Override
    public String toString() {
        // Writes X for set and . for unset bits, with a space before each group of 8, including
        // the first: bits 1,1 then eight zeros give " XX...... ..".
        StringBuilder result = new StringBuilder(this.size + this.size / 8 + 1);

        for (int i = 0; i < this.size; ++i) {
            if ((i & 7) == 0) {
                result.append(' ');
            }
            result.append((char) (this.get(i) ? 'X' : '.'));
        }

        return result.toString();
    }

    /**
     * Scanning upward, an unset bit directly before a set bit becomes set. Since each test reads
     * bits i and i+1, a change at i never feeds a later test, so every run of set bits grows by
     * exactly one bit to the left: .XX. becomes XXX.
     */
    public void expandLeft() {
        int i = 0;
        for (; i < this.size - 1; i++) {
            if (!this.get(i) && this.get(i + 1)) {
                this.set(i);
            }
        }
    }

    /**
     * Clears each set bit that is directly followed by an unset bit, so every run of set bits
     * loses its last bit and one-bit runs vanish: .XXX. becomes .XX..
     */
    public void shrinkRight() {
        int i = 0;
        for (; i < this.size - 1; i++) {
            if (this.get(i) && !this.get(i + 1)) {
                this.clear(i);
            }
        }
    }
}
