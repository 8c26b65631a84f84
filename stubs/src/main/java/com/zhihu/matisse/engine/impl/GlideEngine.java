// Stand-in for Matisse's GlideEngine (Matisse can't be had; its engine targets Glide 3): nothing calls its loaders.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
