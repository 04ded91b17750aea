/*
 * Stand-in for the native library MakSekure (libMakSekure.so) that LoadMakSekure loads.
 * QuavatecAdsService() returns the house-ad service's base URL from the Java system property
 * "quavatec.ads.url" (read on every call, default "http://127.0.0.1:8089/"); xsdjzfrop() returns
 * this stand-in's own 16-byte AES key, with which the placeholder art in src/main/assets is
 * encrypted.
 */
#include <jni.h>

#define ADS_URL_PROPERTY "quavatec.ads.url"
#define ADS_URL_DEFAULT "http://127.0.0.1:8089/"
#define ASSET_KEY "PlaceholderKey16"

/* System.getProperty(ADS_URL_PROPERTY, ADS_URL_DEFAULT), or NULL with a pending exception. */
static jstring ads_url(JNIEnv *env)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        return NULL;
    }
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (get_property == NULL) {
        return NULL;
    }
    jstring key = (*env)->NewStringUTF(env, ADS_URL_PROPERTY);
    jstring fallback = (*env)->NewStringUTF(env, ADS_URL_DEFAULT);
    if (key == NULL || fallback == NULL) {
        return NULL;
    }
    jstring url = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property, key, fallback);
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, fallback);
    (*env)->DeleteLocalRef(env, system);
    return url;
}

JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_clock_MitUtils_LoadMakSekure_QuavatecAdsService(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return ads_url(env);
}

JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_clock_MitUtils_LoadMakSekure_xsdjzfrop(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, ASSET_KEY);
}
