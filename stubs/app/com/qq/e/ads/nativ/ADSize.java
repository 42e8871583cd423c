package com.qq.e.ads.nativ;

/** Stand-in (GDT ad SDK, see GDTADManager): the size asked for an express ad. */
public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
