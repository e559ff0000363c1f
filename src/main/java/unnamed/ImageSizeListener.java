package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

/**
 * Decodes an avatar no larger than needed: an image whose shorter side is above target is scaled
 * down, keeping its aspect, until that side is target pixels. Smaller images keep their size.
 */
public final class ImageSizeListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int target;

    public ImageSizeListener(int target) {
        this.target = target;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        Size size = info.getSize();
        int shorter = Math.min(size.getWidth(), size.getHeight());
        if (shorter > target) {
            float scale = target / (float) shorter;
            decoder.setTargetSize(Math.round(size.getWidth() * scale), Math.round(size.getHeight() * scale));
        }
    }
}
