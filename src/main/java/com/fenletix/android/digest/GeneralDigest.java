/*
 * Gathers input bytes into 4-byte words, passing each full word to processWord and counting every
 * byte. finish pads the data with a 0x80 byte and then zeros up to a word boundary. It then hands
 * the bit length to processLength and calls processBlock, and subclasses supply those three steps.
 */
package com.fenletix.android.digest;

/**
 * Base for digests that process their input in 4-byte words.
 */
public abstract class GeneralDigest
        implements org.bouncycastle.crypto.Digest {
    private final byte[] xBuf;
    private int xBufOff;

    private long byteCount;

    /**
     * Standard constructor
     */
    protected GeneralDigest() {
        xBuf = new byte[4];
        xBufOff = 0;
    }

    public void update(byte in) {
        xBuf[xBufOff++] = in;
        if (xBufOff == xBuf.length) {
            processWord(xBuf, 0);
            xBufOff = 0;
        }
        byteCount++;
    }

    @Override
    public void update(byte[] inBytes, int inOff, int length) {
        // A negative length is treated as zero.
        length = Math.max(0, length);
        int i = 0;
        // A partly filled buffer is completed first: with 3 bytes buffered and 6 given, one byte
        // finishes a word and 5 remain.
        if (xBufOff != 0) {
            for (; i < length; ) {
                xBuf[xBufOff++] = inBytes[inOff + i++];
                if (xBufOff == 4) {
                    processWord(xBuf, 0);
                    xBufOff = 0;
                    break;
                }
            }
        }
        // Rounds the remainder down to whole words, so 5 remaining bytes give one direct word and
        // one buffered byte.
        int limit = ((length - i) & ~3) + i;
        for (; i < limit; i += 4) {
            processWord(inBytes, inOff + i);
        }
        for (; i < length; i++) {
            xBuf[xBufOff++] = inBytes[inOff + i];
        }
        byteCount += length;
    }

    public void finish() {
        // Captured before padding, because update also increments byteCount.
        long bitLength = byteCount << 3;
        update((byte) -128);
        for (; xBufOff != 0; update((byte) 0)) ;
        processLength(bitLength);
        processBlock();
    }

    protected abstract void processWord(byte[] in, int inOff);

    public void reset() {
        byteCount = 0L;
        xBufOff = 0;
        for (int i = 0; i < xBuf.length; i++) {
            xBuf[i] = 0;
        }
    }

    protected abstract void processLength(long bitLength);

    protected abstract void processBlock();
}
