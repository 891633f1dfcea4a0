/*
 * Encrypts strings and decrypts byte arrays with AES in ECB mode with PKCS5 padding. Both public
 * methods derive the key through getKey, which fits the string key to 32 bytes, so both sides must
 * use the same key string and the same default charset. Any exception is printed and turned into a
 * null return, so callers must check for null. test runs one round trip and prints the results.
 */
package com.solterel.crypto.AES;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    private static final int KEY_SIZE = 32;

    /**
     * 解密的函数
     * @param byte_encrypt:要解密的byte数组
     * @param key: 密钥，需要前端和后端保持一致
     * @return 解密后的byte数组，失败时为null
     */
    public static byte[] decrypt(byte[] byte_encrypt, String key){
        // The input length must be a multiple of 16. A wrong key or corrupted data normally fails
        // the padding check with BadPaddingException, which also yields null.
        try {
            //1.生成密钥
            SecretKeySpec keySpec = getKey(key, KEY_SIZE);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            //2.根据密钥，对Cipher进行初始化，DECRYPT_MODE:解密模式，KEY:密钥
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            //3.解密。
            return cipher.doFinal(byte_encrypt);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密的函数
     * @param input：加密的字符串
     * @param key：密钥，需保持一致
     * @return byte的数组，失败时为null
     */
    public static byte[] encrypt(String input, String key){
        byte[] crypted = null;
        try{
            //1.生成密钥
            SecretKeySpec keySpec = getKey(key, KEY_SIZE);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The plaintext is always encoded as UTF-8. PKCS5 padding always adds 1 to 16 bytes,
            // so a 20-byte input gives 32 bytes of ciphertext and a 16-byte input also gives 32.
            byte[] byteContent = input.getBytes("utf-8");
            //5.初始化加密
            cipher.init(Cipher.ENCRYPT_MODE,keySpec);
            //6.加密
            crypted = cipher.doFinal(byteContent);
            return crypted;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // 将字符串密钥截断或补零到keySize字节
    private static SecretKeySpec getKey(String strKey, int keySize) {
        // Key bytes use the platform default charset. Bytes past 32 are dropped and missing ones
        // stay zero, so a 20-byte key fills positions 0 to 19 and leaves 20 to 31 zero. The result
        // is always 32 bytes, so AES-256 is used.
        byte[] arrBTmp = strKey.getBytes();
        byte[] arrB = new byte[keySize];

        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }

        return new SecretKeySpec(arrB, "AES");
    }

    public static void test()
    {

        //进行加密
        String str = "Hello, world!!!!!!!!";
        System.out.println("加密之前：" + str);
        System.out.println("加密之前的长度：" + str.getBytes().length);
        // key of AES: 16/24/32 bytes
        String key = "12345678901234567890";
        byte[] bt = AESCrypt.encrypt(str, key);
        System.out.println("加密后的内容：" + new String(bt));
        System.out.println("加密后的内容长度：" + bt.length);

        //进行解密
        byte[] decryBt = AESCrypt.decrypt(bt, key);
        System.out.println("解密后的内容：" + new String(decryBt));
        System.out.println("解密后的内容长度：" + decryBt.length);
    }
}
