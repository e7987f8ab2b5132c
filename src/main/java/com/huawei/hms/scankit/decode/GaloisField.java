/*
 * Builds GF(256) exponent and logarithm tables once per instance so that multiplication is two
 * lookups; addition and subtraction are both XOR.
 */
package com.huawei.hms.scankit.decode;

/** GF(256) over the primitive polynomial x^8 + x^5 + x^3 + x^2 + 1 (0x12D), for 2-D error correction. */
public final class GaloisField {
    static final int PRIMITIVE = 0x12D;
    private final int[] exp = new int[256];
    private final int[] log = new int[256];
    private final Polynomial zero;

    public GaloisField() {
        int x = 1;
        for (int i = 0; i < 256; i++) {
            exp[i] = x;
            x <<= 1;
            // After a shift, x can reach bit 8. XOR with 0x12D clears it and reduces modulo the
            // polynomial: 0x80 shifts to 0x100 and becomes 0x2D.
            if (x >= 256) {
                x ^= PRIMITIVE;
            }
        }
        // Only 255 entries are needed because exp[255] repeats exp[0] = 1. log[0] stays 0, which
        // multiply never reads because a zero factor returns 0 first.
        for (int i = 0; i < 255; i++) {
            log[exp[i]] = i;
        }
        zero = new Polynomial(this, new int[] {0});
    }

    public int add(int a, int b) {
        return a ^ b;
    }

    public int subtract(int a, int b) {
        return a ^ b;
    }

    public int multiply(int a, int b) {
        return a == 0 || b == 0 ? 0 : exp[(log[a] + log[b]) % 255];
    }

    public Polynomial getZero() {
        return zero;
    }
}
