import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ImageCanvas is a Canvas that can display an Image.
 */
class ImageCanvas extends Canvas
{
    URL     url;
    Image   image;
    MediaTracker tracker = new MediaTracker(this);
    int xoffset, yoffset;
    public final static int RESOURCE = 0;
    public final static int FILE = 1;

/** Construct a new ImageCanvas with an Image specified by the imageFileName */
    public ImageCanvas(String imageFileName)
    {
        this(imageFileName, FILE);
    }

/**
 * Construct a new ImageCanvas with an Image specified by the imageFileName
 * @param location  either ImageCanvas.RESOURCE or ImageCanvas.FILE
 */
    public ImageCanvas(String imageFileName, int location)
    {
        switch (location)
        {
            case RESOURCE:
                // The image is looked up on the system class path. If it is not found, the URL is
                // null and setImage leaves the canvas empty.
                setImage(ClassLoader.getSystemResource(imageFileName));
                break;
            case FILE:
        	try
        	{
            		setImage(new File(imageFileName).toURI().toURL());
        	}
        	catch (MalformedURLException e)
        	{
                	System.err.println("exception caught: " + e);
        	}
                break;
            default:
                System.err.println("illegal location argument in ImageCanvas constructor: " + location);
                // Any location other than RESOURCE or FILE is logged and then rejected.
                throw new IllegalArgumentException("unknown location parameter in ImageCanvas constructor: " + location);
        }
    }

/**
 * Loads the image at the given URL and waits up to five seconds for it
 */
    public void setImage(URL url)
    {
ImageProducer   ip;

        // The URL is stored even when loading fails, so url can be set while image is null.
        this.url = url;

        if (url == null)
        {
            System.err.println("url passed to ImageCanvas.setImage was null.");
            return;
        }

        try
        {
            ip = (ImageProducer) url.getContent();
            // The URL content is cast to ImageProducer, so any other content type throws a
            // ClassCastException.
            image = Toolkit.getDefaultToolkit().createImage(ip);
        }
        catch (IOException e)
        {
            System.err.println("unable to load image: " + e);
            return;
        }

        tracker.addImage(image, 0);

        try
        {
            // Blocks the calling thread for at most 5000 ms.
            tracker.waitForID(0, 5000);
        }
        catch (InterruptedException ie)
        {
            System.err.println("image load timed out: " + url);
        }

        if (tracker.isErrorAny())
        {
            System.err.println("MediaTracker error on image filename " + url);
            tracker.removeImage(image, 0);
            return;
        }

        // The image is removed from the tracker so a later setImage waits only on the new image
        // under ID 0.
        tracker.removeImage(image, 0);

        // The canvas is sized to the image. The sizes come from the ImageCanvas overrides of
        // getWidth and getHeight.
        setSize(image.getWidth(null), image.getHeight(null));
    }

    public float getAlignmentX()
    {
        return 0.5f;
    }

/**
 *  Returns a Dimension with the width and height of the currently set image
 */
    public Dimension getPreferredSize()
    {
        return new Dimension(getWidth(), getHeight());
    }

/**
 * Returns the width of the currently set image
 */
    public int getWidth()
    {
        // This overrides Component.getWidth, so it reports the image width, or 0 with no image,
        // instead of the component bounds.
        return image == null ? 0 : image.getWidth(null);
    }

/**
 * Returns the height of the currently set image
 */
    public int getHeight()
    {
        return image == null ? 0 : image.getHeight(null);
    }

/**
 * Paint the currently set image into the ImageCanvas
 */
    public void paint(Graphics g)
    {
        if (image != null)
        {
            // Drawn at xoffset and yoffset, which callers set directly.
            g.drawImage(image, xoffset, yoffset, null);
        }
    }
}
