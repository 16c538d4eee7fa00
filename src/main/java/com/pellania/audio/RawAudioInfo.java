package com.pellania.audio;

/**
 * What the native samples provider tells about the opened song. libnative builds it through the
 * (int nChannels, int sampleRate, int estimatedNumSamples, int frameSize) constructor.
 */
public final class RawAudioInfo {
    private final int nChannels;
    private final int sampleRate;
    private final int estimatedNumSamples;
    // Samples per gain frame (1024).
    private final int frameSize;

    public RawAudioInfo(int nChannels, int sampleRate, int estimatedNumSamples, int frameSize) {
        this.nChannels = nChannels;
        this.sampleRate = sampleRate;
        this.estimatedNumSamples = estimatedNumSamples;
        this.frameSize = frameSize;
    }

    public int getNChannels() {
        return nChannels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getEstimatedNumSamples() {
        return estimatedNumSamples;
    }

    public int getFrameSize() {
        return frameSize;
    }

    /** The player buffer in bytes: at least minSize, rounded up to whole frames of 16-bit samples. */
    public int getRecommendedPlayerBufferSize(int minSize) {
        int frameBytes = Math.max(1, frameSize * Math.max(1, nChannels) * 2);
        return (minSize + frameBytes - 1) / frameBytes * frameBytes;
    }
}
