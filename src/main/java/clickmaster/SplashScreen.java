/*
 * Shows a borderless, centred window holding a splash image, through one shared instance from
 * instance(). The splash methods store the image or images, make a Frame, and either show it at
 * once or wait for image loading callbacks in imageUpdate, which count down the images field and
 * show the window when it reaches zero. splashScreen picks the larger image when it fits the
 * screen and centres the frame. splashWait blocks until the canvas has painted once, waitForSplash
 * blocks on a MediaTracker, and disposeSplash closes the window and drops the shared instance.
 */
package clickmaster;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

public class SplashScreen implements ImageObserver 
{
    /**
     * Set by instance() and cleared by disposeSplash; splash(Image), splash2(Image, Image) and
     * splash3(Image, Image) do nothing while it is null.
     */
    private static SplashScreen instance = null;
    Image image;
    Image largeImage = null;
    Frame frame;
    Canvas canvas;
    /**
     * Number of images still to finish loading before imageUpdate shows the window; set to 1 or 2
     * by the String, URL and resource entry points.
     */
    int images = 0;    
    private boolean paintCalled = false;
    private boolean imgLoaded = false;

    private SplashScreen()
    {
        // update is overridden to paint without clearing the background first, and the preferred
        // size follows the current image so pack fits the frame to it.
        canvas = new Canvas()
        {
            public void update(Graphics g) 
            {
                paint(g);
            }

            public synchronized void paint(Graphics g)
            {
                paintCanvas(g);
            }

            public Dimension getPreferredSize()
            {
                return new Dimension(image.getWidth(null), image.getHeight(null));
            }
        };
        
        canvas.setVisible(true);
    }
    
    public void splash(URL imageURL)
    {
        images = 1;
        
        if (imageURL != null)
            splash(Toolkit.getDefaultToolkit().createImage(imageURL));
    }

    public void splash(String fileName)
    {
        images = 1;
        
        if (fileName != null)
            splash(Toolkit.getDefaultToolkit().createImage(fileName));
    }

    public void splash2(String fileName, String largeName)
    {
        images = 2;
        
        if ((fileName != null) && (largeName != null))
            splash2(Toolkit.getDefaultToolkit().createImage(fileName), Toolkit.getDefaultToolkit().createImage(largeName));
    }
    
    public void splash3(String fileName, String largeName)
    {
        images = 2;
        
        if ((fileName != null) && (largeName != null))
            try
            {
            	splash3(ImageIO.read(new File(fileName)), ImageIO.read(new File(largeName)));
            }
            catch (IOException ioe) {}
    }
    
    /**
     * Reads both images from the class's resources folder with ImageIO, which returns them fully
     * decoded, then passes them to splash2; a caught read failure leaves nothing shown.
     */
    public void splash()
    {
        images = 2;
        
    	Application app = Application.getInstance(ClickMasterApp.class);
    	ApplicationContext ctxt = app.getContext();
    	
    	ResourceMap resourceMap = ctxt.getResourceMap(SplashScreen.class);
    	
    	resourceMap.getImageIcon("image");
    	resourceMap.getImageIcon("largeImage");
    	
    	try
    	{
    		URL smUrl = SplashScreen.class.getResource("resources/splash-small.jpg");
    		URL lgUrl = SplashScreen.class.getResource("resources/splash.jpg");
    		
    		Image sm = ImageIO.read(smUrl);
    		Image lg = ImageIO.read(lgUrl);
    		splash2(sm, lg);
    	}
    	catch (IOException ioe) {}
    }
    
    /**
     * Clearing instance lets the next instance() call build a fresh splash screen.
     */
    public void disposeSplash()
    {
        if (instance != null)
        {
            instance.frame.dispose();
            instance = null;
        }
    }
    
    public void splash(Image img)
    {
        if ((instance != null) && (img != null))
        {
            image = img;
             
            frame = new Frame();
        
            frame.setUndecorated(true);
            
            // prepareImage returns true when the image is already fully loaded; otherwise the
            // window waits for imageUpdate to report completion.
            if (!canvas.prepareImage(image, -1, -1, this))
                return;

            splashScreen();
        }
    }

    public void splash2(Image img, Image lrg)
    {
        if ((instance != null) && (img != null) && (lrg != null))
        {
            largeImage = lrg;
            image = img;
             
            frame = new Frame();
        
            frame.setUndecorated(true);
            
            // The window is shown at once if either image is already prepared; only when both are
            // still loading does it wait for imageUpdate to count images down.
            if (!Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this))
                if (!(Toolkit.getDefaultToolkit().prepareImage(largeImage, -1, -1, this)))
                    return;

            splashScreen();
        }
    }

    public void splash3(Image img, Image lrg)
    {
        if ((instance != null) && (img != null) && (lrg != null))
        {
            largeImage = lrg;
            image = img;
             
            frame = new Frame();
        
            frame.setUndecorated(true);
            
            // No prepareImage step here, as images read with ImageIO are already loaded.
            splashScreen();
        }
    }
    
    /**
     * Marks the image as drawn and wakes any thread blocked in splashWait.
     */
    public synchronized void paintCanvas(Graphics g)
    {
        g.drawImage(image, 0, 0, this);
        imgLoaded = true;
        
        notifyAll();
    }

    /**
     * Only flags exactly equal to ALLBITS count as a finished image; returning false then stops
     * further updates for it, while any other flags keep them coming.
     */
    public synchronized boolean imageUpdate(Image img, int flags, int x, int y, int width, int height)
    {
        boolean all = (flags == ImageObserver.ALLBITS);
         
        if (all)
        {
            images--;

            if (images == 0)
                splashScreen();
        }

        return !all;
    }

    /**
     * A null frame means no splash call has set things up yet. The large image replaces the small
     * one only when both its sides fit the screen, so a 1600x1200 image on a 1280x1024 screen
     * keeps the small one.
     */
    private synchronized void splashScreen()
    {
        if (frame == null)
            return;
        
        if (largeImage != null)
        {
            int wd = largeImage.getWidth(null);
            int ht = largeImage.getHeight(null);
              
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            
            if ((ht <= screen.height) && (wd <= screen.width))
                image = largeImage;
        }
        
        image.getWidth(null);
        image.getHeight(null);
        
        frame.add(canvas, BorderLayout.CENTER);
        frame.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();

        // center it by adding half the leftover space to the current X.
        frame.setLocation((screenSize.width - frameSize.width)>>1,
                        (screenSize.height - frameSize.height)>>1);
        
        
        frame.setVisible(true);
    }
    
    public synchronized void splashWait()
    {
        // Polls with a 500 ms timeout as well as waking on notifyAll from paintCanvas; interrupts
        // are ignored and the loop goes on.
        while (!imgLoaded)
        {
            try
            {
                wait(500);
            }
            catch (InterruptedException ie) {}
        }
    }
    
    public void waitForSplash()
    {
        // Needs frame set by an earlier splash call. Waits for the shown image, then the large one
        // if present; an interrupt ends the wait for that image early.
        MediaTracker mt = new MediaTracker(frame);
        
        mt.addImage(image, 0);
        
        try
        {
            mt.waitForID(0);
        }
        catch (InterruptedException ie) {}
        
        if (largeImage != null)
        {
            mt.addImage(largeImage, 1);
            
            try
            {
                mt.waitForID(1);
            }
            catch (InterruptedException ie) {}
        }
    }
    
    public static synchronized SplashScreen instance()
    {
        if (instance == null)
            instance = new SplashScreen();
        
        return instance;
    }
}
