package net.syralia.fw.application;

/**
 * Where the image and description of a target's replacement version come from.
 */
public interface FirmwareSource
{
    public byte[] getImageFor( FirmwareTarget t )
        throws ImageUnavailableException;

    public String getDescriptionFor( FirmwareTarget t )
        throws ImageUnavailableException;
}
