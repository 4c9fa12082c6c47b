// Stand-in for the TakePhoto library (com.jph.takephoto 4.x), camera and gallery: the outcome of taking a photo.
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    /** image is null when no photo was had. */
    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
