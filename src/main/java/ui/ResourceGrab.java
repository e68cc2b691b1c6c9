/*
 * Loads named files from the resources folder beside this class's package, either as an ImageIcon
 * or as a decoded BufferedImage. A missing resource, or a failed image read, gives null instead of
 * an exception.
 */
package ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public final class ResourceGrab {
  public static final ImageIcon getIconRes(String name) {
    URL url = ResourceGrab.class.getResource("resources/"+name);
    if (url != null) return new ImageIcon(url);
    return null;
  }
  
  public static final BufferedImage getImageRes(String name) {
    URL url = ResourceGrab.class.getResource("resources/"+name);
    try {
      return (url == null) ? null : ImageIO.read(url);
    } catch (IOException ioe) {
      return null;
    }
  }
}
