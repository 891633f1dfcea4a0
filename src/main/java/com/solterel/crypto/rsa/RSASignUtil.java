/*
 * Signs text or bytes with an RSA private key and checks signatures with an RSA public key through
 * java.security.Signature, passing keys and signatures as Base64 text. Overloads differ in key
 * form: some build keys from PKCS#8 or X.509 encodings with KeyFactory, and others hand the text
 * to RSAPrivateKeyDecode or RSAPublicKeyDecode. A signature only checks out with the same
 * algorithm and the same text encoding the signer used. Each method catches any exception and
 * prints it, so signing yields null and verifying yields false, which looks the same as a
 * mismatch.
 */
package com.solterel.crypto.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSASignUtil {

	/**
	 * Shows a round trip: it signs with SHA1WithRSA and verifies the same text, which should be
	 * true. It then verifies altered text and finally checks a given signature over "12345678".
	 */
	public static void main(String[] args) {
		String instPrivateKey = "YOUR_RSA_PRIVATE_KEY_BASE64";

		String instLicense = sign("123456", instPrivateKey, IRSAAlg.SIGN_ALGORITHMS_SHA1RSA, true);
		System.out.println("signature: " + instLicense);

		String instPublicKey = "MIIBCgKCAQEAwUa1dPLz2ufVbKLKToS3XCqCTOBu3DLaHwsBlnYF9T7V7deHd97nRPXDSARziSIrZJp4bsNsNEQJHd4/1byCG7hho46CYfVtDvUqJFtBMGTK2tuRYswe/FkzdJ1Xqx8AAUQ5Xur2lyvS6lfjGWnzPZgpBgPdaCB9djAam60sK/5Swp2NzXl0t2p63NtSR37a6pi8IyIxCzDLF8SorJcMKft15e0zROUukBxhUziN2YqGcOQ/Hpu2i9ldmBBQGHtcNnLY/90+4Ax2jzT/8mspAAFWeL2GN9PmRRvETiLvxmkIurPyCeb+5RxY/ZH3RRissg3Kr+anpxuDt/eCitK5TQIDAQAB";

		boolean verify = verifySignature("123456", instLicense, instPublicKey, IRSAAlg.SIGN_ALGORITHMS_SHA1RSA, true);
		System.out.println("verify signature result: " + verify);

		// This reuses the same signature over different text, so a working key pair reports false
		// here.
		verify = verifySignature("123456111", instLicense, instPublicKey, IRSAAlg.SIGN_ALGORITHMS_SHA1RSA, true);
		System.out.println("verify signature result: " + verify);

		String c_signature = "o/SOylORUwxO8fw1MPpmV4SRIuFrfsUAYQH5g1AHK33IPCyyCvOTMx8kgkz7o31uQe2Na1r9pbvLT51MkHzfB5S02xOgZ/brLHhapu93Zn6nH8xqkyTH6iM86zVKko8Ju7UgadoEoBwKY7woi5hAHoHQlYDslzjJAl+YnOXNBklhZeFid0fAM1KKpcBb2H7Hv/P4DYiTaptGfZF4gIUMNpsp6tr3oF5O/pS+1Q0oPaaG3Hj0w3uqGbgfSOo1ts0lRdNcGMTE7bQ1qgqn4M10PBkH2tk2IE1d+eXXZwwlg3FQamtOkSOdTJ8QLSuv7i1WCMq/lwx23tHNCCQBr0Y9Yw==";
		String pub = "MIIBCgKCAQEAwUa1dPLz2ufVbKLKToS3XCqCTOBu3DLaHwsBlnYF9T7V7deHd97nRPXDSARziSIrZJp4bsNsNEQJHd4/1byCG7hho46CYfVtDvUqJFtBMGTK2tuRYswe/FkzdJ1Xqx8AAUQ5Xur2lyvS6lfjGWnzPZgpBgPdaCB9djAam60sK/5Swp2NzXl0t2p63NtSR37a6pi8IyIxCzDLF8SorJcMKft15e0zROUukBxhUziN2YqGcOQ/Hpu2i9ldmBBQGHtcNnLY/90+4Ax2jzT/8mspAAFWeL2GN9PmRRvETiLvxmkIurPyCeb+5RxY/ZH3RRissg3Kr+anpxuDt/eCitK5TQIDAQAB";
		verify = verifySignature("12345678", c_signature, pub, IRSAAlg.SIGN_ALGORITHMS_SHA1RSA, true);
		System.out.println("verify c-signature result: " + verify);
	}
	
	
	/**
	 * The private key must be Base64 of a PKCS#8 encoding. charSet names the encoding of content,
	 * and verifySignature must be given the same charSet.
	 */
	public static String sign(String content, String privateKey, String algorithm, String charSet) {
		try {
			PKCS8EncodedKeySpec priPKCS8 	= new PKCS8EncodedKeySpec( Base64.decode(privateKey, Base64.DEFAULT) );
			KeyFactory keyf 				= KeyFactory.getInstance("RSA");
			PrivateKey priKey 				= keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature.getInstance(algorithm);

			signature.initSign(priKey);
			
            // An unknown charset name throws here, which ends in the catch and a null result.
            signature.update( content.getBytes(charSet) );

			byte[] signed = signature.sign();

			// NO_WRAP keeps the Base64 output on a single line with no line breaks.
			return android.util.Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Counterpart of the charSet sign: the public key is Base64 of an X.509 SubjectPublicKeyInfo
	 * encoding.
	 */
	public static boolean verifySignature(String content, String sign, String publicKey, String algorithm, String charSet) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
	        byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);  
	        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			
			java.security.Signature signature = java.security.Signature.getInstance(algorithm);

			signature.initVerify(pubKey);
	        signature.update(content.getBytes(charSet));

	        // verify returns false for a wrong signature but throws for malformed signature bytes;
	        // both cases end as false here.
	        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * @param content
	 * @param sign
	 * @param publicKey
	 * @param ishash
	 * @return
	 */
	public static boolean verifySignaturebyHash(byte[] content, String sign, String publicKey,boolean ishash) {
		try {
			RSAPublicKey pubKey = RSAPublicKeyDecode.decodePublicKey(publicKey);
			
	        // NONEwithRSA does no hashing of its own, so content must be exactly the bytes that
	        // were signed, such as a digest computed earlier. The key is read by
	        // RSAPublicKeyDecode rather than from X.509.
	        java.security.Signature signature = java.security.Signature.getInstance("NONEwithRSA");
	        
	        signature.initVerify(pubKey);
	        signature.update(content);
			
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Like the charSet variant, but content is encoded with the platform default charset.
	 */
	public static boolean verifySignature(String content, String sign, String publicKey, String algorithm) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
	        byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
	        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			
			java.security.Signature signature = java.security.Signature.getInstance(algorithm);

			signature.initVerify(pubKey);
	        signature.update(content.getBytes());

	        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Fixed to SHA1WithRSA with a PKCS#8 key and the default charset. Its output verifies with the
	 * four-argument verifySignature when that is given SHA1WithRSA.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 	= new PKCS8EncodedKeySpec( Base64.decode(privateKey, Base64.DEFAULT) );
			KeyFactory keyf 				= KeyFactory.getInstance("RSA");
			PrivateKey priKey 				= keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");

			signature.initSign(priKey);
			
            signature.update( content.getBytes() );

			byte[] signed = signature.sign();

			return android.util.Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The public key is parsed by RSAPublicKeyDecode, so it must be the bare PKCS#1 form; an X.509
	 * wrapper fails its INTEGER tag check.
	 */
	public static boolean verifySignature(String content, String sign, String publicKey, String algorithm, boolean isSplitKey) {
		try {
			RSAPublicKey pubKey = RSAPublicKeyDecode.decodePublicKey(publicKey);
			
			java.security.Signature signature = java.security.Signature.getInstance(algorithm);

			signature.initVerify(pubKey);
	        signature.update(content.getBytes());

	        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * The private key goes through RSAPrivateKeyDecode, and content is encoded with the platform
	 * default charset, matching the boolean verifySignature.
	 */
	public static String sign(String content, String privateKey, String algorithm, boolean isSplitKey) {
		try {
			RSAPrivateKey pripKey = RSAPrivateKeyDecode.decodePrivateKey(privateKey);
        	
			java.security.Signature signature = java.security.Signature.getInstance(algorithm);

			signature.initSign(pripKey);
			signature.update( content.getBytes() );			

			byte[] signed = signature.sign();
			return android.util.Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Byte-array form of the overload above, for data that is already binary. With NONEwithRSA it
	 * pairs with verifySignaturebyHash.
	 */
	public static String sign(byte[] content, String privateKey, String algorithm, boolean isSplitKey) {
		try {
			RSAPrivateKey pripKey =  RSAPrivateKeyDecode.decodePrivateKey(privateKey);
        	
			java.security.Signature signature = java.security.Signature.getInstance(algorithm);

			signature.initSign(pripKey);
			signature.update(content);			

			byte[] signed = signature.sign();

			return android.util.Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Same steps as the overload above, with the arguments in a different order.
	 */
	public static String sign(byte[] content, String privateKey, boolean b, String algorithm) {
		try {
			RSAPrivateKey pripKey =  RSAPrivateKeyDecode.decodePrivateKey(privateKey);
        	
			java.security.Signature signature = java.security.Signature.getInstance(algorithm);

			signature.initSign(pripKey);
			signature.update(content);			

			byte[] signed = signature.sign();

			return android.util.Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
