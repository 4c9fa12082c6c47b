// Stand-in for the TakePhoto library (com.jph.takephoto 4.x), camera and gallery: a taken photo's files.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** Null: this stand-in does not compress. */
    public String getCompressPath() {
        return compressPath;
    }
}
