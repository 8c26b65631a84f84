// Stand-in for Matisse's CaptureStrategy (Matisse can't be had): the system picker takes no capture settings.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
