/*
 * Stand-in for libxlACO, the maker's native library behind com.solterel.aco.COSign (two-party SM2
 * signing), which is not available. Loading it lets AuthPreferences and Authenticate start; every
 * method answers "not supported": strings are null, results carry errorCode -1, verify gives -1.
 * The SDK only reaches these with an SM2 key; the auth server stand-in hands out RSA keys.
 */
#include <jni.h>

#define NOT_SUPPORTED (-1)

static jobject failed(JNIEnv *env, const char *className) {
    jclass cls = (*env)->FindClass(env, className);
    if (cls == NULL) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobject result = (*env)->NewObject(env, cls, ctor);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, "errorCode", "I"), NOT_SUPPORTED);
    return result;
}

#define STRING_METHOD(name, ...) \
    JNIEXPORT jstring JNICALL Java_com_solterel_aco_COSign_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) { return NULL; }

STRING_METHOD(getPublicParam, jstring sdkAppId)
STRING_METHOD(getPublicKey, jstring privGroup, jstring publicGroup)
STRING_METHOD(generatePrivateKey)
STRING_METHOD(signFinal, jstring combinedPriKey, jstring userKey, jstring p, jstring s, jstring digest)
STRING_METHOD(sm3, jstring origin)
STRING_METHOD(getPubKeyFromCert, jstring certBase64)
STRING_METHOD(calcZ, jstring hexPubKey, jstring hexIdBase64)

JNIEXPORT jobject JNICALL Java_com_solterel_aco_COSign_signCooperated(JNIEnv *env, jobject self,
        jstring message, jstring userKey, jstring publicParam) {
    return failed(env, "com/solterel/aco/COSignCooperatedResult");
}

JNIEXPORT jobject JNICALL Java_com_solterel_aco_COSign_signInitwithMessage(JNIEnv *env, jobject self,
        jstring message, jstring z, jint keyAlgType) {
    return failed(env, "com/solterel/aco/COSignInitResult");
}

JNIEXPORT jobject JNICALL Java_com_solterel_aco_COSign_signInitwithDigest(JNIEnv *env, jobject self, jstring digest) {
    return failed(env, "com/solterel/aco/COSignInitResult");
}

JNIEXPORT jobject JNICALL Java_com_solterel_aco_COSign_signFinalEx(JNIEnv *env, jobject self,
        jstring priKey, jstring userKey, jstring p, jstring s, jstring digest) {
    return failed(env, "com/solterel/aco/COSignFinalResult");
}

JNIEXPORT jint JNICALL Java_com_solterel_aco_COSign_verifywithDigest(JNIEnv *env, jobject self,
        jstring pubKey, jstring z, jstring sign) {
    return NOT_SUPPORTED;
}

JNIEXPORT jint JNICALL Java_com_solterel_aco_COSign_verify(JNIEnv *env, jobject self,
        jstring pubKey, jstring z, jstring sign, jstring hexIdBase64, jint flag) {
    return NOT_SUPPORTED;
}
