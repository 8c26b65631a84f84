// Stand-in for TakePhoto's TakePhotoOptions (the TakePhoto library can't be had): own gallery or the system's, both lead to the device's photo.
package com.jph.takephoto.model;

public class TakePhotoOptions {
    public static class Builder {
        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}
