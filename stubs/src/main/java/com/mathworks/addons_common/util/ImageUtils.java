// Stand-in for the host's add-on image lookup: it has no images of its own, so it reads the default one.
package com.mathworks.addons_common.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static BufferedImage getImageFor(final String baseCode, final Path defaultImagePath) throws IOException {
        return ImageIO.read(defaultImagePath.toFile());
    }
}
