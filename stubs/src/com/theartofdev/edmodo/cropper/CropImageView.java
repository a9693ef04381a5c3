// Stand-in for Android Image Cropper's CropImageView (not on Maven Central): only the option
// kinds the app passes to CropImage.activity(). The stand-in draws no crop frame, so they change
// nothing in the result.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
