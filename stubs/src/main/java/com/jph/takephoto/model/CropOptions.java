// Stand-in for TakePhoto's CropOptions (the TakePhoto library can't be had): the app sets no crop option.
package com.jph.takephoto.model;

public class CropOptions {
    public static class Builder {
        public CropOptions create() {
            return new CropOptions();
        }
    }
}
