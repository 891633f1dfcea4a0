/*
 * Each sm4_crypt_cbc call builds a new CBC cipher from the context's direction, key and padding
 * flag, so no cipher state carries over between calls. A context must first go through
 * sm4_setkey_enc or sm4_setkey_dec, because its key starts null.
 */
package com.solterel.crypto.sm4;

import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.engines.SM4Engine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PKCS7Padding;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

/**
 * SM4 (128-bit key and block) in CBC mode; SpongyCastle's SM4Engine does the block cipher.
 */
public class SM4 {

    public void sm4_setkey_enc(Sm4_Context ctx, byte[] key) {
        ctx.mode = Sm4_Context.SM4_ENCRYPT;
        // Cloned, so later changes to the caller's array do not reach the context.
        ctx.key = key.clone();
    }

    public void sm4_setkey_dec(Sm4_Context ctx, byte[] key) {
        ctx.mode = Sm4_Context.SM4_DECRYPT;
        ctx.key = key.clone();
    }

    public byte[] sm4_crypt_cbc(Sm4_Context ctx, byte[] iv, byte[] input) throws Exception {
        CBCBlockCipher cbc = new CBCBlockCipher(new SM4Engine());
        BufferedBlockCipher cipher = ctx.isPadding
                ? new PaddedBufferedBlockCipher(cbc, new PKCS7Padding())
                : new BufferedBlockCipher(cbc);
        // SM4Engine accepts only a 16-byte key and CBC only a 16-byte IV; other sizes throw here.
        cipher.init(ctx.mode == Sm4_Context.SM4_ENCRYPT, new ParametersWithIV(new KeyParameter(ctx.key), iv));
        // getOutputSize is an upper bound. Decrypting 32 bytes reserves 32, and when doFinal
        // strips 12 padding bytes the length is 20, so the copy below trims to 20. With padding
        // off, the input must be a multiple of 16 bytes or doFinal throws.
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, out, 0);
        length += cipher.doFinal(out, length);
        if (length == out.length) {
            return out;
        }
        byte[] trimmed = new byte[length];
        System.arraycopy(out, 0, trimmed, 0, length);
        return trimmed;
    }
}
