// Stand-in for Matisse's GlideEngine, see Matisse.java: the system picker draws its own
// thumbnails, so there is nothing for an image engine to do.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
