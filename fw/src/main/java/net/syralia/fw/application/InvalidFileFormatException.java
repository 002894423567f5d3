package net.syralia.fw.application;

/**
 * A firmware pack that is not a zip of one firmware information file and one image.
 */
public class InvalidFileFormatException extends Exception
{
    public InvalidFileFormatException( String msg )
    {
        super(msg);
    }
}
