/*
 * Stand-in for the app's native media library "native" (libnative.so, loaded by com.pellania.melrarel.JNI),
 * which is not in the repo. Written from JNI.kt and its callers; the media work is handed to FFmpeg's
 * libraries (libavformat, libavcodec, libswresample, libswscale).
 *
 * Samples provider (one opened file at a time): the file's audio is decoded to 16-bit PCM, interleaved,
 * mono or stereo, at its own rate. Positions are per-channel samples ("frames"). RawAudioInfo(nChannels,
 * sampleRate, estimatedNumSamples, frameSize) gives estimatedNumSamples in frames; a gain frame is
 * frameSize x nChannels frames, so that estimatedNumSamples / frameSize / nChannels is the number of gains
 * (the waveform spreads each over nChannels columns of frameSize frames).
 * Trims (updateTrimsArray): start/end pairs in samples of the original sound, cut out of what is played
 * and converted. Filters (updateFiltersArray): five floats each, [type (0 ramp, 1 gain, 2 shape, 3 fade),
 * start, end, startValue, endValue], start/end in samples of the trimmed sound; the volume goes linearly
 * from startValue to endValue over the range.
 * getRawSamplesJni(dest, start, count): PCM of the trimmed, filtered sound from sample start (or from the
 * position set by seekAudioSample when start < 0), as much as fits in dest and count allows; returns the
 * samples written. getFrameGainsJni(dest, channels, 0): one int a gain frame of the original sound (its
 * peak, 0..32767, big-endian as Java's ByteBuffer reads it), as many as fit in dest; returns how many.
 * Both report progress (0..100) through JNI.Companion.updateJniWorkProgress; -100 = stopped
 * (stopItJni(true)), -1024 = failed.
 * The instance functions report progress through JNI.updateProgress and return 0 when done.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <arpa/inet.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>
#include <libswscale/swscale.h>
#include <libavutil/opt.h>
#include <libavutil/channel_layout.h>

#define GAIN_FRAME 1024
#define STOPPED (-100)
#define FAILED (-1024)

static volatile int stop_flag;
static int16_t *pcm;
static long pcm_frames;
static int pcm_channels, pcm_rate;
static long read_pos;
static int64_t duration_us;
static float video_fps;
static int video_bitrate;
static int *trims;
static int trim_count;
static float *filters;
static int filter_count;

typedef struct {
    int16_t *data;
    long frames;
    int channels, rate;
    int64_t duration_us;
    float fps;
    int bitrate;
} Sound;

static void progress(JNIEnv *env, jobject obj, const char *method, int value) {
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, method, "(I)V");
    if (m) (*env)->CallVoidMethod(env, obj, m, value);
    (*env)->DeleteLocalRef(env, c);
}

/* Decodes the best audio stream of a file to interleaved 16-bit PCM (mono or stereo). */
static int decode_sound(const char *path, Sound *s) {
    AVFormatContext *fmt = NULL;
    AVCodecContext *ctx = NULL;
    SwrContext *swr = NULL;
    AVPacket *pkt = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    int ret = -1;
    long cap = 0;
    memset(s, 0, sizeof(*s));
    if (avformat_open_input(&fmt, path, NULL, NULL) < 0 || avformat_find_stream_info(fmt, NULL) < 0) goto end;
    int vs = av_find_best_stream(fmt, AVMEDIA_TYPE_VIDEO, -1, -1, NULL, 0);
    if (vs >= 0) {
        AVStream *st = fmt->streams[vs];
        AVRational r = st->avg_frame_rate.num ? st->avg_frame_rate : st->r_frame_rate;
        if (r.den) s->fps = (float) av_q2d(r);
        s->bitrate = (int) (st->codecpar->bit_rate ? st->codecpar->bit_rate : fmt->bit_rate);
    }
    int as = av_find_best_stream(fmt, AVMEDIA_TYPE_AUDIO, -1, -1, NULL, 0);
    if (as < 0) goto end;
    AVStream *st = fmt->streams[as];
    const AVCodec *dec = avcodec_find_decoder(st->codecpar->codec_id);
    if (!dec) goto end;
    ctx = avcodec_alloc_context3(dec);
    if (avcodec_parameters_to_context(ctx, st->codecpar) < 0 || avcodec_open2(ctx, dec, NULL) < 0) goto end;
    if (ctx->ch_layout.order == AV_CHANNEL_ORDER_UNSPEC) av_channel_layout_default(&ctx->ch_layout, ctx->ch_layout.nb_channels);
    s->channels = ctx->ch_layout.nb_channels > 1 ? 2 : 1;
    s->rate = ctx->sample_rate;
    AVChannelLayout out_layout;
    av_channel_layout_default(&out_layout, s->channels);
    if (swr_alloc_set_opts2(&swr, &out_layout, AV_SAMPLE_FMT_S16, s->rate, &ctx->ch_layout, ctx->sample_fmt,
                            ctx->sample_rate, 0, NULL) < 0 || swr_init(swr) < 0) goto end;
    int flushing = 0;
    for (;;) {
        if (!flushing) {
            int r = av_read_frame(fmt, pkt);
            if (r < 0) {
                flushing = 1;
                avcodec_send_packet(ctx, NULL);
            } else {
                if (pkt->stream_index == as) avcodec_send_packet(ctx, pkt);
                av_packet_unref(pkt);
            }
        }
        int r;
        while ((r = avcodec_receive_frame(ctx, frame)) >= 0) {
            int want = swr_get_out_samples(swr, frame->nb_samples);
            if (s->frames + want > cap) {
                cap = (s->frames + want) * 2;
                s->data = realloc(s->data, cap * s->channels * sizeof(int16_t));
            }
            uint8_t *dst = (uint8_t *) (s->data + s->frames * s->channels);
            int n = swr_convert(swr, &dst, want, (const uint8_t **) frame->extended_data, frame->nb_samples);
            if (n > 0) s->frames += n;
            av_frame_unref(frame);
        }
        if (flushing && r == AVERROR_EOF) break;
    }
    s->duration_us = fmt->duration > 0 ? fmt->duration : s->frames * 1000000LL / s->rate;
    ret = 0;
end:
    if (ret != 0) free(s->data), s->data = NULL;
    swr_free(&swr);
    avcodec_free_context(&ctx);
    avformat_close_input(&fmt);
    av_packet_free(&pkt);
    av_frame_free(&frame);
    return ret;
}

/* Samples of the provider left after the trims. */
static long trimmed_frames(void) {
    long cut = 0;
    for (int i = 0; i < trim_count; i++) {
        long a = trims[2 * i], b = trims[2 * i + 1];
        if (b > pcm_frames) b = pcm_frames;
        if (b > a) cut += b - a;
    }
    return pcm_frames - cut;
}

/* Source sample of a sample of the trimmed sound. */
static long source_frame(long pos) {
    for (int i = 0; i < trim_count; i++) {
        long a = trims[2 * i], b = trims[2 * i + 1];
        if (pos >= a) pos += b - a;
    }
    return pos;
}

static float volume_at(long pos) {
    float v = 1.0f;
    float g = (float) pos;
    for (int i = 0; i < filter_count; i++) {
        const float *f = filters + 5 * i;
        if (g < f[1] || g >= f[2]) continue;
        float t = f[2] > f[1] ? (g - f[1]) / (f[2] - f[1]) : 0.0f;
        v *= f[3] + (f[4] - f[3]) * t;
    }
    return v;
}

/* Writes count samples of the trimmed, filtered sound from pos into out; returns how many. */
static long render_pcm(long pos, long count, int16_t *out) {
    long total = trimmed_frames(), n = 0;
    for (; n < count && pos + n < total; n++) {
        long src = source_frame(pos + n);
        if (src >= pcm_frames) break;
        float v = volume_at(pos + n);
        for (int c = 0; c < pcm_channels; c++) {
            float x = pcm[src * pcm_channels + c] * v;
            out[n * pcm_channels + c] = (int16_t) (x > 32767 ? 32767 : x < -32768 ? -32768 : x);
        }
    }
    return n;
}

/* Encodes interleaved 16-bit PCM to AAC in an mp4 (m4a) file. */
/* Writes every packet the encoder has ready into the output's stream. */
static void write_packets(AVCodecContext *enc, AVPacket *pkt, AVStream *st, AVFormatContext *oc) {
    while (avcodec_receive_packet(enc, pkt) >= 0) {
        av_packet_rescale_ts(pkt, enc->time_base, st->time_base);
        pkt->stream_index = st->index;
        av_interleaved_write_frame(oc, pkt);
    }
}

static int encode_m4a(JNIEnv *env, jobject thiz, const char *out, const int16_t *data, long frames, int channels,
                      int rate) {
    AVFormatContext *oc = NULL;
    AVCodecContext *enc = NULL;
    SwrContext *swr = NULL;
    AVFrame *frame = av_frame_alloc();
    AVPacket *pkt = av_packet_alloc();
    int ret = -1;
    if (avformat_alloc_output_context2(&oc, NULL, "mp4", out) < 0) goto end;
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
    AVStream *st = avformat_new_stream(oc, NULL);
    enc = avcodec_alloc_context3(codec);
    enc->sample_fmt = AV_SAMPLE_FMT_FLTP;
    enc->sample_rate = rate;
    av_channel_layout_default(&enc->ch_layout, channels);
    enc->bit_rate = 128000;
    enc->time_base = (AVRational) {1, rate};
    if (oc->oformat->flags & AVFMT_GLOBALHEADER) enc->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    if (avcodec_open2(enc, codec, NULL) < 0 || avcodec_parameters_from_context(st->codecpar, enc) < 0) goto end;
    st->time_base = enc->time_base;
    if (swr_alloc_set_opts2(&swr, &enc->ch_layout, AV_SAMPLE_FMT_FLTP, rate, &enc->ch_layout, AV_SAMPLE_FMT_S16,
                            rate, 0, NULL) < 0 || swr_init(swr) < 0) goto end;
    if (avio_open(&oc->pb, out, AVIO_FLAG_WRITE) < 0 || avformat_write_header(oc, NULL) < 0) goto end;
    int size = enc->frame_size > 0 ? enc->frame_size : 1024, last = -1;
    for (long pos = 0;; pos += size) {
        if (stop_flag) {
            ret = STOPPED;
            break;
        }
        int n = pos < frames ? (int) (frames - pos < size ? frames - pos : size) : 0;
        if (n > 0) {
            frame->nb_samples = n;
            frame->format = enc->sample_fmt;
            frame->sample_rate = rate;
            av_channel_layout_copy(&frame->ch_layout, &enc->ch_layout);
            if (av_frame_get_buffer(frame, 0) < 0) break;
            const uint8_t *in = (const uint8_t *) (data + pos * channels);
            swr_convert(swr, frame->data, n, &in, n);
            frame->pts = pos;
            avcodec_send_frame(enc, frame);
            av_frame_unref(frame);
        } else {
            avcodec_send_frame(enc, NULL);
        }
        write_packets(enc, pkt, st, oc);
        int p = frames > 0 ? (int) (100 * (pos < frames ? pos : frames) / frames) : 100;
        if (p != last) progress(env, thiz, "updateProgress", last = p);
        if (n == 0) {
            ret = 0;
            break;
        }
    }
    if (av_write_trailer(oc) < 0 && ret == 0) ret = -1;
end:
    if (oc && oc->pb) avio_closep(&oc->pb);
    avformat_free_context(oc);
    avcodec_free_context(&enc);
    swr_free(&swr);
    av_frame_free(&frame);
    av_packet_free(&pkt);
    return ret;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    av_log_set_level(AV_LOG_ERROR);
    return JNI_VERSION_1_6;
}

/* ---- JNI.Companion ---- */

JNIEXPORT jint JNICALL Java_com_pellania_melrarel_JNI_00024Companion_setupSamplesProvider(JNIEnv *env, jobject self,
                                                                                           jstring jpath) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    Sound s;
    int r = decode_sound(path, &s);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (r != 0) return -1;
    free(pcm);
    pcm = s.data;
    pcm_frames = s.frames;
    pcm_channels = s.channels;
    pcm_rate = s.rate;
    duration_us = s.duration_us;
    video_fps = s.fps;
    video_bitrate = s.bitrate;
    read_pos = 0;
    return 0;
}

JNIEXPORT void JNICALL Java_com_pellania_melrarel_JNI_00024Companion_releaseSamplesProvider(JNIEnv *env, jobject self) {
    free(pcm);
    pcm = NULL;
    pcm_frames = 0;
    read_pos = 0;
}

JNIEXPORT jobject JNICALL Java_com_pellania_melrarel_JNI_00024Companion_getRawAudioInfo(JNIEnv *env, jobject self,
                                                                                        jint part) {
    jclass c = (*env)->FindClass(env, "com/pellania/audio/RawAudioInfo");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(IIII)V");
    return (*env)->NewObject(env, c, init, pcm_channels, pcm_rate, (jint) pcm_frames, GAIN_FRAME);
}

JNIEXPORT jlong JNICALL Java_com_pellania_melrarel_JNI_00024Companion_getAudioDurationUsecs(JNIEnv *env, jobject self) {
    return duration_us;
}

JNIEXPORT jfloat JNICALL Java_com_pellania_melrarel_JNI_00024Companion_getVideoFrameRate(JNIEnv *env, jobject self) {
    return video_fps;
}

JNIEXPORT jint JNICALL Java_com_pellania_melrarel_JNI_00024Companion_getVideoBitrate(JNIEnv *env, jobject self) {
    return video_bitrate;
}

JNIEXPORT jboolean JNICALL Java_com_pellania_melrarel_JNI_00024Companion_seekAudioSample(JNIEnv *env, jobject self,
                                                                                        jint sample) {
    if (!pcm || sample < 0 || sample > trimmed_frames()) return JNI_FALSE;
    read_pos = sample;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_pellania_melrarel_JNI_00024Companion_getRawSamplesJni(JNIEnv *env, jobject self,
                                                                                     jobject dest, jint start,
                                                                                     jint count) {
    int16_t *out = (*env)->GetDirectBufferAddress(env, dest);
    if (!pcm || !out) return FAILED;
    if (start >= 0) read_pos = start;
    long room = (*env)->GetDirectBufferCapacity(env, dest) / (2 * pcm_channels);
    if (count > 0 && count < room) room = count;
    long done = 0, total = trimmed_frames();
    int last = -1;
    while (done < room) {
        if (stop_flag) return STOPPED;
        long n = render_pcm(read_pos, room - done < 65536 ? room - done : 65536, out + done * pcm_channels);
        if (n <= 0) break;
        done += n;
        read_pos += n;
        int p = total > 0 ? (int) (100 * read_pos / total) : 100;
        if (p != last) progress(env, self, "updateJniWorkProgress", last = p);
    }
    return (jint) done;
}

JNIEXPORT jint JNICALL Java_com_pellania_melrarel_JNI_00024Companion_getFrameGainsJni(JNIEnv *env, jobject self,
                                                                                     jobject dest, jint channels,
                                                                                     jint unused) {
    jint *out = (*env)->GetDirectBufferAddress(env, dest);
    if (!pcm || !out) return FAILED;
    long n = (*env)->GetDirectBufferCapacity(env, dest) / 4;
    long size = (long) GAIN_FRAME * pcm_channels, gains = (pcm_frames + size - 1) / size;
    if (gains < n) n = gains;
    int last = -1;
    for (long i = 0; i < n; i++) {
        if (stop_flag) return STOPPED;
        int peak = 0;
        long end = (i + 1) * size < pcm_frames ? (i + 1) * size : pcm_frames;
        for (long k = i * size * pcm_channels; k < end * pcm_channels; k++) {
            int v = abs(pcm[k]);
            if (v > peak) peak = v;
        }
        out[i] = htonl(peak > 32767 ? 32767 : peak);
        int p = (int) (100 * (i + 1) / n);
        if (p != last) progress(env, self, "updateJniWorkProgress", last = p);
    }
    return (jint) n;
}

JNIEXPORT jboolean JNICALL Java_com_pellania_melrarel_JNI_00024Companion_audioHasFilters(JNIEnv *env, jobject self) {
    return trim_count > 0 || filter_count > 0;
}

JNIEXPORT void JNICALL Java_com_pellania_melrarel_JNI_00024Companion_stopItJni(JNIEnv *env, jobject self,
                                                                              jboolean stop) {
    stop_flag = stop;
}

JNIEXPORT void JNICALL Java_com_pellania_melrarel_JNI_00024Companion_updateTrimsArray(JNIEnv *env, jobject self,
                                                                                      jintArray array, jint length,
                                                                                      jint offset) {
    free(trims);
    trims = malloc(sizeof(int) * 2 * (length > 0 ? length : 1));
    (*env)->GetIntArrayRegion(env, array, offset, 2 * length, trims);
    trim_count = length;
}

JNIEXPORT void JNICALL Java_com_pellania_melrarel_JNI_00024Companion_updateFiltersArray(JNIEnv *env, jobject self,
                                                                                        jfloatArray array,
                                                                                        jint length, jint offset) {
    free(filters);
    filters = malloc(sizeof(float) * 5 * (length > 0 ? length : 1));
    (*env)->GetFloatArrayRegion(env, array, offset, 5 * length, filters);
    filter_count = length;
}

/* ---- JNI instance ---- */

JNIEXPORT jint JNICALL Java_com_pellania_melrarel_JNI_convertAudioJni(JNIEnv *env, jobject thiz, jstring jin,
                                                                     jstring jout, jfloat from, jfloat to) {
    const char *in = (*env)->GetStringUTFChars(env, jin, NULL);
    const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
    Sound s;
    int r = decode_sound(in, &s);
    if (r == 0) {
        long a = from > 0 ? (long) (from * s.rate) : 0;
        double b_end = (double) to * s.rate;
        long b = b_end < (double) s.frames ? (long) b_end : s.frames;
        if (a > b) a = b;
        r = encode_m4a(env, thiz, out, s.data + a * s.channels, b - a, s.channels, s.rate);
        free(s.data);
    }
    (*env)->ReleaseStringUTFChars(env, jin, in);
    (*env)->ReleaseStringUTFChars(env, jout, out);
    return r;
}

JNIEXPORT jint JNICALL Java_com_pellania_melrarel_JNI_convertFilteredAudioJni(JNIEnv *env, jobject thiz,
                                                                             jstring jout) {
    if (!pcm) return FAILED;
    long total = trimmed_frames();
    int16_t *data = malloc(sizeof(int16_t) * pcm_channels * (total > 0 ? total : 1));
    long n = render_pcm(0, total, data);
    const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
    int r = encode_m4a(env, thiz, out, data, n, pcm_channels, pcm_rate);
    (*env)->ReleaseStringUTFChars(env, jout, out);
    free(data);
    return r;
}

JNIEXPORT jint JNICALL Java_com_pellania_melrarel_JNI_createPartialVideo(JNIEnv *env, jobject thiz, jstring jout,
                                                                        jint start, jint end, jint width,
                                                                        jint height, jint fps, jint bitrate,
                                                                        jint thread) {
    const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
    AVFormatContext *oc = NULL;
    AVCodecContext *enc = NULL;
    struct SwsContext *sws = NULL;
    AVFrame *frame = av_frame_alloc();
    AVPacket *pkt = av_packet_alloc();
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID get_frame = (*env)->GetMethodID(env, cls, "getFrame", "(II)[I");
    int ret = -1;
    if (avformat_alloc_output_context2(&oc, NULL, "mp4", out) < 0) goto end;
    const AVCodec *codec = avcodec_find_encoder_by_name("libx264");
    if (!codec) codec = avcodec_find_encoder(AV_CODEC_ID_H264);
    if (!codec) codec = avcodec_find_encoder(AV_CODEC_ID_MPEG4);
    AVStream *st = avformat_new_stream(oc, NULL);
    enc = avcodec_alloc_context3(codec);
    enc->width = width;
    enc->height = height;
    enc->pix_fmt = AV_PIX_FMT_YUV420P;
    enc->time_base = (AVRational) {1, fps};
    enc->framerate = (AVRational) {fps, 1};
    enc->bit_rate = bitrate;
    enc->gop_size = fps;
    enc->max_b_frames = 0;
    if (oc->oformat->flags & AVFMT_GLOBALHEADER) enc->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
    if (strcmp(codec->name, "libx264") == 0) av_opt_set(enc->priv_data, "preset", "veryfast", 0);
    if (avcodec_open2(enc, codec, NULL) < 0 || avcodec_parameters_from_context(st->codecpar, enc) < 0) goto end;
    st->time_base = enc->time_base;
    sws = sws_getContext(width, height, AV_PIX_FMT_BGRA, width, height, AV_PIX_FMT_YUV420P, SWS_BILINEAR, NULL, NULL,
                         NULL);
    frame->format = enc->pix_fmt;
    frame->width = width;
    frame->height = height;
    if (!sws || av_frame_get_buffer(frame, 0) < 0) goto end;
    if (avio_open(&oc->pb, out, AVIO_FLAG_WRITE) < 0 || avformat_write_header(oc, NULL) < 0) goto end;
    ret = 0;
    for (int f = start; f <= end; f++) {
        if (f < end) {
            jintArray pixels = stop_flag ? NULL : (*env)->CallObjectMethod(env, thiz, get_frame, f, thread);
            if (!pixels) {
                ret = STOPPED;
                break;
            }
            jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
            const uint8_t *src[1] = {(const uint8_t *) argb};
            int stride[1] = {4 * width};
            av_frame_make_writable(frame);
            sws_scale(sws, src, stride, 0, height, frame->data, frame->linesize);
            (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
            (*env)->DeleteLocalRef(env, pixels);
            frame->pts = f - start;
            avcodec_send_frame(enc, frame);
        } else {
            avcodec_send_frame(enc, NULL);
        }
        write_packets(enc, pkt, st, oc);
    }
    if (av_write_trailer(oc) < 0 && ret == 0) ret = -1;
end:
    if (oc && oc->pb) avio_closep(&oc->pb);
    avformat_free_context(oc);
    avcodec_free_context(&enc);
    sws_freeContext(sws);
    av_frame_free(&frame);
    av_packet_free(&pkt);
    (*env)->ReleaseStringUTFChars(env, jout, out);
    return ret;
}

/* Copies the packets of the given inputs (stream kinds in order) into one output, end to end for
 * several files of one stream, or side by side for the sound and picture of one film. */
static int remux(JNIEnv *env, jobject thiz, const char **inputs, int count, int side_by_side, const char *out) {
    AVFormatContext *oc = NULL, **ic = calloc(count, sizeof(AVFormatContext *));
    AVPacket *pkt = av_packet_alloc();
    int64_t *offset = calloc(count, sizeof(int64_t)), *next = calloc(count, sizeof(int64_t));
    int *done = calloc(count, sizeof(int));
    int ret = -1;
    for (int i = 0; i < count; i++)
        if (avformat_open_input(&ic[i], inputs[i], NULL, NULL) < 0 || avformat_find_stream_info(ic[i], NULL) < 0)
            goto end;
    if (avformat_alloc_output_context2(&oc, NULL, "mp4", out) < 0) goto end;
    for (int i = 0; i < (side_by_side ? count : 1); i++) {
        AVStream *st = avformat_new_stream(oc, NULL);
        avcodec_parameters_copy(st->codecpar, ic[i]->streams[0]->codecpar);
        st->codecpar->codec_tag = 0;
        st->time_base = ic[i]->streams[0]->time_base;
    }
    if (avio_open(&oc->pb, out, AVIO_FLAG_WRITE) < 0 || avformat_write_header(oc, NULL) < 0) goto end;
    int64_t shift = 0;
    for (int left = count, cur = 0; left > 0;) {
        if (stop_flag) {
            ret = STOPPED;
            break;
        }
        if (side_by_side) {
            cur = -1;
            for (int i = 0; i < count; i++)
                if (!done[i] && (cur < 0 || av_compare_ts(next[i], ic[i]->streams[0]->time_base, next[cur],
                                                          ic[cur]->streams[0]->time_base) < 0)) cur = i;
        }
        AVStream *in = ic[cur]->streams[0], *os = oc->streams[side_by_side ? cur : 0];
        if (av_read_frame(ic[cur], pkt) < 0) {
            done[cur] = 1;
            left--;
            if (!side_by_side) {
                shift = offset[0];
                cur++;
                progress(env, thiz, "updateProgress", 100 * cur / count);
            }
            continue;
        }
        if (pkt->stream_index != 0) {
            av_packet_unref(pkt);
            continue;
        }
        av_packet_rescale_ts(pkt, in->time_base, os->time_base);
        if (!side_by_side) {
            if (pkt->pts != AV_NOPTS_VALUE) pkt->pts += shift;
            if (pkt->dts != AV_NOPTS_VALUE) pkt->dts += shift;
            int64_t end_ts = (pkt->pts != AV_NOPTS_VALUE ? pkt->pts : pkt->dts) + pkt->duration;
            if (end_ts > offset[0]) offset[0] = end_ts;
        } else {
            next[cur] = av_rescale_q(pkt->dts != AV_NOPTS_VALUE ? pkt->dts : pkt->pts, os->time_base, in->time_base);
        }
        pkt->stream_index = os->index;
        pkt->pos = -1;
        av_interleaved_write_frame(oc, pkt);
    }
    if (ret != STOPPED) ret = av_write_trailer(oc) < 0 ? -1 : 0;
    if (side_by_side && ret == 0) progress(env, thiz, "updateProgress", 100);
end:
    for (int i = 0; i < count; i++) avformat_close_input(&ic[i]);
    if (oc && oc->pb) avio_closep(&oc->pb);
    avformat_free_context(oc);
    av_packet_free(&pkt);
    free(ic);
    free(offset);
    free(next);
    free(done);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_pellania_melrarel_JNI_joinVideoStreamsJni(JNIEnv *env, jobject thiz,
                                                                         jobjectArray jpaths, jstring jout) {
    int n = (*env)->GetArrayLength(env, jpaths);
    const char **paths = calloc(n > 0 ? n : 1, sizeof(char *));
    jstring *strings = calloc(n > 0 ? n : 1, sizeof(jstring));
    for (int i = 0; i < n; i++) {
        strings[i] = (*env)->GetObjectArrayElement(env, jpaths, i);
        paths[i] = (*env)->GetStringUTFChars(env, strings[i], NULL);
    }
    const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
    int r = remux(env, thiz, paths, n, 0, out);
    (*env)->ReleaseStringUTFChars(env, jout, out);
    for (int i = 0; i < n; i++) (*env)->ReleaseStringUTFChars(env, strings[i], paths[i]);
    free(paths);
    free(strings);
    return r;
}

JNIEXPORT jint JNICALL Java_com_pellania_melrarel_JNI_joinAudioVideoStreamsJni(JNIEnv *env, jobject thiz,
                                                                              jstring jaudio, jstring jvideo,
                                                                              jstring jout) {
    const char *paths[2] = {(*env)->GetStringUTFChars(env, jvideo, NULL),
                            (*env)->GetStringUTFChars(env, jaudio, NULL)};
    const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
    int r = remux(env, thiz, paths, 2, 1, out);
    (*env)->ReleaseStringUTFChars(env, jvideo, paths[0]);
    (*env)->ReleaseStringUTFChars(env, jaudio, paths[1]);
    (*env)->ReleaseStringUTFChars(env, jout, out);
    return r;
}
