package net.syralia.fw.application;

import net.syralia.dp.api.Session;

/**
 * Told by the FirmwareLoader when the session's download ends.
 */
public interface DownloadListener
{
    public void complete( Session s );

    public void aborted( Session s );
}
