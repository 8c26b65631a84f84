// Stand-in for Matisse's ImageEngine (Matisse can't be had); the system picker draws its own thumbnails.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
