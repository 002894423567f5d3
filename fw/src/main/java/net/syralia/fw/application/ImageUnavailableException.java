package net.syralia.fw.application;

/**
 * The image of a replacement version can't be read from the database.
 */
public class ImageUnavailableException extends Exception
{
    public ImageUnavailableException( String msg )
    {
        super(msg);
    }
}
