/*
 * Stand-in for the OAID SDK's native library msaoaidsec, which no registry serves. The app loads it
 * at start-up; it holds the native methods of PermissionTransparentActivity.
 */
#include <jni.h>

static void finish(JNIEnv *env, jobject activity) {
    jclass type = (*env)->GetObjectClass(env, activity);
    (*env)->CallVoidMethod(env, activity, (*env)->GetMethodID(env, type, "finish", "()V"));
}

/* Activity.onCreate, then the permission request, or finish() when there is nothing to request. */
JNIEXPORT void JNICALL
Java_com_bun_miitmdid_utilsforrequestpermission_PermissionTransparentActivity_onCreate(
        JNIEnv *env, jobject activity, jobject savedInstanceState) {
    jclass base = (*env)->FindClass(env, "android/app/Activity");
    (*env)->CallNonvirtualVoidMethod(env, activity, base,
            (*env)->GetMethodID(env, base, "onCreate", "(Landroid/os/Bundle;)V"), savedInstanceState);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jclass type = (*env)->GetObjectClass(env, activity);
    jobject permissions = (*env)->GetObjectField(env, activity,
            (*env)->GetFieldID(env, type, "permissions", "[Ljava/lang/String;"));
    if (permissions == NULL) {
        finish(env, activity);
        return;
    }
    jint requestCode = (*env)->GetIntField(env, activity, (*env)->GetFieldID(env, type, "requestCode", "I"));
    (*env)->CallVoidMethod(env, activity,
            (*env)->GetMethodID(env, type, "requestPermissions", "([Ljava/lang/String;I)V"),
            permissions, requestCode);
}

JNIEXPORT void JNICALL
Java_com_bun_miitmdid_utilsforrequestpermission_PermissionTransparentActivity_onRequestPermissionsResult(
        JNIEnv *env, jobject activity, jint requestCode, jobjectArray permissions, jintArray grantResults) {
    finish(env, activity);
}
