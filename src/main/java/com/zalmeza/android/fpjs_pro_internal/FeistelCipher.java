/*
 * Encrypts or decrypts one 64-bit block, held as two ints, with a Blowfish-style Feistel network.
 * Each round XORs the left half with a round key, mixes the result through four S-boxes into the
 * right half, and swaps the halves. Decryption reverses the key array in place for the call and
 * reverses it back before returning.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class FeistelCipher {

    /**
     * Each of the four bytes of in, high to low, indexes its own S-box, so every S-box needs at
     * least 256 entries; because + binds tighter than ^, the result is ((S0+S1)^S2)+S3.
     */
    public static int sboxRound(int in, int[][] sBoxes) {
        return (sBoxes[0][in >>> 24] + sBoxes[1][in >>> 16 & 0xff] ^ sBoxes[2][in >>> 8 & 0xff]) + sBoxes[3][in & 0xff];
    }

    // Keys are used in reverse order when encrypt is false and restored afterwards
    public static void feistelCrypt(int left, int right, boolean encrypt, int rounds, int[] keys, int[][] sBoxes,
            int[] output) {
        if (!encrypt) {
            reverse(keys);
        }
        int round = 0;
        while (round < rounds) {
            int mixed = left ^ keys[round];
            left = right ^ sboxRound(mixed, sBoxes);
            round++;
            right = mixed;
        }
        // Rounds read keys[0] through keys[rounds-1], so the array needs rounds + 2 entries for
        // these last two whitening keys to be separate from the round keys.
        int finalLeft = left ^ keys[keys.length - 2];
        int finalRight = right ^ keys[keys.length - 1];
        if (!encrypt) {
            reverse(keys);
        }
        // The halves are written swapped, undoing the swap made by the last round.
        output[0] = finalRight;
        output[1] = finalLeft;
    }

    public static void reverse(int[] keys) {
        for (int i = 0; i < keys.length / 2; i++) {
            int tmp = keys[i];
            keys[i] = keys[keys.length - i - 1];
            keys[keys.length - i - 1] = tmp;
        }
    }
}
