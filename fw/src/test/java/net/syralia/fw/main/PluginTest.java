/*
 * Starts the plug-in in a Host, checks what it registers with the server and the chunk-size
 * property it sets, then stops it and checks that the manager extension and the firmware-update
 * mapping are gone.
 */
package net.syralia.fw.main;

import static org.junit.Assert.*;

import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.dp.host.Host;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.fw.extension.Installer;
import net.syralia.fw.operation.OperationStrategy;

import org.junit.Test;

public class PluginTest
{
    @Test
    public void startAndStopThroughTheMBean() throws Exception
    {
        ServerInfo si = ServerInfo.getInstance();
        Host host = new Host();
        host.start("net.syralia.fw.main.Plugin", "net.syralia.fw.main.Startup", 0);

        assertEquals("1024", System.getProperty("firmware.download.chunksize"));
        // The Installer is registered twice: once as the first protocol extension and once as the
        // server extension named FWPE.
        assertTrue(ProtocolComponentRegistry.getInstance().getProtocolExtensions().get(0) instanceof Installer);
        assertTrue(si.getExtension("FWPE") instanceof Installer);
        assertTrue(si.getExtension("FirmwareManager") instanceof FirmwareManager);
        assertEquals("FirmwareManager", si.getMappedApplication("firmware-update"));
        assertTrue(si.getServer("FirmwareManager").getNewConnectionStrategy() instanceof OperationStrategy);

        host.stop();
        assertNull(si.getExtension("FirmwareManager"));
        assertNull(si.getMappedApplication("firmware-update"));
    }
}
