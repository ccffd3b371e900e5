/*
 * Replacement of the native fingerprint library libStrinp.so behind sprintf.strinp (the original
 * cannot be had here): C with JNI, built by the Maven build with gcc into target/native.
 *
 * A session made by cfp(chunkMs, profile) takes 16-bit little-endian mono PCM through pdb. For
 * each complete chunk of chunkMs milliseconds it keeps one byte: the number of zero crossings in
 * the chunk (at most 255), or 0 when the chunk's RMS is below a silence threshold. gdh gives the
 * header: 'S', 'P', the profile digit, the chunk length in ms (16-bit little-endian) and the
 * sample rate (32-bit little-endian); gdb gives all chunk bytes so far and gdl their count.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

#define SILENCE_RMS 200.0
#define HEADER_LENGTH 9

typedef struct {
    int chunk_ms;
    int profile;
    int sample_rate;
    int in_chunk;
    int crossings;
    double sum_squares;
    int previous;
    int has_previous;
    int odd_byte;
    int has_odd_byte;
    unsigned char *bytes;
    int count;
    int capacity;
} session;

static void add_sample(session *s, int sample) {
    int chunk_samples = s->sample_rate * s->chunk_ms / 1000;
    if (s->has_previous && ((sample < 0) != (s->previous < 0))) {
        s->crossings++;
    }
    s->previous = sample;
    s->has_previous = 1;
    s->sum_squares += (double) sample * sample;
    if (++s->in_chunk < chunk_samples) {
        return;
    }
    if (s->count == s->capacity) {
        s->capacity = s->capacity ? s->capacity * 2 : 256;
        s->bytes = realloc(s->bytes, s->capacity);
    }
    s->bytes[s->count++] = sqrt(s->sum_squares / s->in_chunk) < SILENCE_RMS ? 0
            : (unsigned char) (s->crossings > 255 ? 255 : s->crossings);
    s->in_chunk = 0;
    s->crossings = 0;
    s->sum_squares = 0;
}

static jbyteArray to_array(JNIEnv *env, const unsigned char *bytes, int length) {
    jbyteArray array = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) bytes);
    return array;
}

JNIEXPORT jlong JNICALL Java_sprintf_strinp_cfp(JNIEnv *env, jclass cls, jint chunk_ms, jint profile) {
    session *s = calloc(1, sizeof(session));
    s->chunk_ms = chunk_ms;
    s->profile = profile;
    return (jlong) (intptr_t) s;
}

JNIEXPORT jlong JNICALL Java_sprintf_strinp_dfp(JNIEnv *env, jclass cls, jlong handle) {
    session *s = (session *) (intptr_t) handle;
    if (s) {
        free(s->bytes);
        free(s);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_sprintf_strinp_pdb(JNIEnv *env, jclass cls, jlong handle, jbyteArray buffer,
        jint length, jint sample_rate, jint sample_size, jint mode) {
    session *s = (session *) (intptr_t) handle;
    if (!s || sample_size != 16 || sample_rate * s->chunk_ms < 1000) {
        return -1;
    }
    s->sample_rate = sample_rate;
    jbyte *pcm = (*env)->GetByteArrayElements(env, buffer, NULL);
    for (int i = 0; i < length; i++) {
        if (s->has_odd_byte) {
            add_sample(s, (int16_t) ((s->odd_byte & 0xff) | (pcm[i] << 8)));
            s->has_odd_byte = 0;
        } else {
            s->odd_byte = pcm[i];
            s->has_odd_byte = 1;
        }
    }
    (*env)->ReleaseByteArrayElements(env, buffer, pcm, JNI_ABORT);
    return s->count;
}

JNIEXPORT jbyteArray JNICALL Java_sprintf_strinp_gdh(JNIEnv *env, jclass cls, jlong handle) {
    session *s = (session *) (intptr_t) handle;
    unsigned char header[HEADER_LENGTH] = {
        'S', 'P', (unsigned char) ('0' + s->profile),
        s->chunk_ms & 0xff, (s->chunk_ms >> 8) & 0xff,
        s->sample_rate & 0xff, (s->sample_rate >> 8) & 0xff, (s->sample_rate >> 16) & 0xff, (s->sample_rate >> 24) & 0xff
    };
    return to_array(env, header, HEADER_LENGTH);
}

JNIEXPORT jbyteArray JNICALL Java_sprintf_strinp_gdb(JNIEnv *env, jclass cls, jlong handle) {
    session *s = (session *) (intptr_t) handle;
    return to_array(env, s->bytes, s->count);
}

JNIEXPORT jint JNICALL Java_sprintf_strinp_gdl(JNIEnv *env, jclass cls, jlong handle) {
    return ((session *) (intptr_t) handle)->count;
}
