// Stand-in for the host's Add-On Manager helper that scales an add-on's image to a thumbnail.
package com.mathworks.addons_common.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class AddonManagerUtils {

    private static final int THUMBNAIL_WIDTH = 80;
    private static final int THUMBNAIL_HEIGHT = 60;

    private AddonManagerUtils() {
    }

    public static BufferedImage scaleImage(final BufferedImage image) {
        final BufferedImage thumbnail = new BufferedImage(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = thumbnail.createGraphics();
        graphics.drawImage(image, 0, 0, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, null);
        graphics.dispose();
        return thumbnail;
    }
}
