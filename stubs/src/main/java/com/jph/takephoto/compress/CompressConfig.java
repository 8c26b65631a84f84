// Stand-in for TakePhoto's CompressConfig (the TakePhoto library can't be had): maxSize in bytes, maxPixel = longest side.
package com.jph.takephoto.compress;

public class CompressConfig {
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;
    private boolean enablePixelCompress = true;
    private boolean enableQualityCompress = true;

    public CompressConfig enablePixelCompress(boolean enable) {
        enablePixelCompress = enable;
        return this;
    }

    public CompressConfig enableQualityCompress(boolean enable) {
        enableQualityCompress = enable;
        return this;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isEnablePixelCompress() {
        return enablePixelCompress;
    }

    public boolean isEnableQualityCompress() {
        return enableQualityCompress;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
