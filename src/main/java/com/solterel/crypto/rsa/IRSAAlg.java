package com.solterel.crypto.rsa;

/**
 * @desc RSA 签名和验证 算法
 * 可用算法包括
 * NONE WITH RSA
 * SHAxxx WITH RSA
 */
public interface IRSAAlg {
	/**
	 * 无 摘要的带RSA 签名方式
	 */
	public static final String SIGN_ALGORITHMS_NONERSA  = "NONEwithRSA";
	/**
	 * SHA1的摘要
	 */
	public static final String SIGN_ALGORITHMS_SHA1RSA  = "SHA1WithRSA";
	/**
	 * SHA256的摘要
	 */
	public static final String SIGN_ALGORITHMS_SHA256RSA  = "SHA256WithRSA";
	
	/**
	 * X509格式密钥
	 */
	public static final String PUBLIC_KEY_FORMAT_X509  = "X509";
	/**
	 * PKCS8格式密钥
	 */
	public static final String PRIVATE_KEY_FORMAT_PKCS8 = "PKCS#8";
	
	/**
	 * ASN.1 PKCS#1 格式的密钥(需要处理)
	 */
	public static final String PUBLIC_KEY_FORMAT_PKCS1 = "PKCS#1"; 
	public static final String PRIVATE_KEY_FORMAT_PKCS1 = "PKCS#1"; 
	
}
