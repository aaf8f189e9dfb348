/*
 * The app's native library: each native method answers with an address from the build.
 * BACKEND (Maven property "backend") is the server's base; ADMOB_KEYS ("admob.keys") is
 * AdMob's key string, empty unless the build gives one.
 */
#include <jni.h>

#ifndef BACKEND
#define BACKEND "http://127.0.0.1:8765/"
#endif
#ifndef ADMOB_KEYS
#define ADMOB_KEYS ""
#endif

#define ANSWER(name, value) \
    JNIEXPORT jstring JNICALL name(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, value); }

/* Absolute addresses. */
ANSWER(Java_com_live_cricket_box_streams_Splash_11_Popupurl, BACKEND "config?c=")
ANSWER(Java_com_s3_live_cricket_helper_Rule_1Task_RuleUrl, BACKEND "rules?id=")
ANSWER(Java_com_SoldeLia_RulesTask_1Link_RuleLinkUrl, BACKEND "rules_link?id=")
ANSWER(Java_com_Zalnevan_TabSportsChannel_CH_1URL, BACKEND "channels?")
ANSWER(Java_com_live_cricket_box_streams_Commentary_C_1URL, BACKEND "commentary")
ANSWER(Java_com_live_cricket_box_streams_MovieView_MoVurl, BACKEND "webcric/")
ANSWER(Java_com_live_cricket_box_streams_MovieView_MoVurl2, BACKEND "movie?id=")
ANSWER(Java_com_Zalnevan_TabLatestHighLights_A_1CURL, BACKEND "suggest?q=")

/* Relative to Splash_1.Domain_Url. */
ANSWER(Java_com_live_cricket_box_streams_MainActivity_matchUrl, "matches")
ANSWER(Java_com_live_cricket_box_streams_LiveChannels_CH_11URL, "channels_1?")

ANSWER(Java_com_live_cricket_box_streams_AdMob_stringFromJNI1, ADMOB_KEYS)
