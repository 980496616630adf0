// Stand-in for the GIF encoder ranab.img.gif.GifImage: a picture drawn through Graphics and written as a GIF by javax.imageio.
package ranab.img.gif;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class GifImage {
  private final BufferedImage image;

  public GifImage (int width, int height) {
    image = new BufferedImage (width, height, BufferedImage.TYPE_INT_RGB);
  }

  public Graphics2D getGraphics () {
    return image.createGraphics ();
  }

  // Writes the picture as a GIF and closes the stream.
  public void encode (OutputStream out) throws IOException {
    try {
      ImageIO.write (image, "gif", out);
    } finally {
      out.close ();
    }
  }
}
