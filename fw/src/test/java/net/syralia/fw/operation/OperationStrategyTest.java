/*
 * Runs whole device sessions against a Host with the plug-in started once for the class, so
 * OperationStrategy handles each connection to firmware-update. Before each test the tables are
 * wiped and two packs are uploaded for target 1 of type robot: a base 1.0.0 and an upgrade from
 * 1.0.0 to 1.1.0 whose image the tests compare. Console capture also starts once for the class, so
 * output piles up across tests, and each test uses its own device ids so its searches find only
 * its own lines.
 */
package net.syralia.fw.operation;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.host.Host;
import net.syralia.edp.common.message.MessageImpl;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.fw.TestSupport;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.fw.application.FirmwareTarget;
import net.syralia.fw.application.FirmwareToDatabase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Devices connecting to firmware-update, as the host runs OperationStrategy on them.
 */
public class OperationStrategyTest
{
    /**
     * Packed versions: 0x01000000 is 1.0.0 and 0x01010000 is 1.1.0.
     */
    private static final int V100 = 0x01000000;
    private static final int V110 = 0x01010000;
    private static Host host;
    private byte[] image = TestSupport.image(5000, 7);

    @BeforeClass
    public static void startHost() throws Exception
    {
        TestSupport.captureConsole();
        host = new Host();
        host.start("net.syralia.fw.main.Plugin", "net.syralia.fw.main.Startup", 0);
    }

    @AfterClass
    public static void stopHost() throws Exception
    {
        host.stop();
    }

    @Before
    public void upload() throws Exception
    {
        TestSupport.clearDatabase();
        TestSupport.upload("robot", 1, null, "1.0.0", TestSupport.image(4000, 1));
        TestSupport.upload("robot", 1, "1.0.0", "1.1.0", image);
    }

    private ConnectionSession connect( String id, int version ) throws Exception
    {
        Map targets = new HashMap();
        // A version of 0 makes the device report no targets at all.
        if( version != 0 ) targets.put(new Integer(1), new Integer(version));
        ConnectionSession s = host.connect(id, "robot", targets);
        // Waits up to 20 seconds for the session to end.
        assertTrue(s.waitDone(20000));
        return s;
    }

    private int version( String id )
    {
        return host.getDevice(id).getVersion(1).intValue();
    }

    @Test
    public void updatesTheDeviceThenSyncsItsNewVersion() throws Exception
    {
        connect("dev1", V100);
        assertEquals(V110, version("dev1"));
        assertArrayEquals(image, host.getDevice("dev1").getImage(1));
        String out = TestSupport.console();
        // Each search starts where the previous one matched, so the messages must appear in this
        // order.
        int i = out.indexOf("[dev1] display: Checking firmware...");
        i = out.indexOf("[dev1] display: Updating device", i);
        i = out.indexOf("[dev1] display: Firmware update successful", i);
        assertTrue(out.indexOf("[dev1] display: Resetting device...", i) > 0);

        // Reconnecting with no targets reported still leaves the device manager recording 1.1.0
        // for target 1.
        connect("dev1", 0);
        assertEquals(V110, ServerInfo.getInstance().getDeviceManager()
            .getDeviceFirmware(new DeviceMember("dev1"), 1).getVersion());
    }

    @Test
    public void managerAnswersOtherApplications() throws Exception
    {
        connect("m1", V110);
        FirmwareManager fm = (FirmwareManager) ServerInfo.getInstance().getExtension("FirmwareManager");
        assertEquals(Collections.singletonList(new Integer(1)), fm.getTargetList("m1"));
        assertEquals(2, fm.getVersions("robot", 1).size());
        assertEquals(V110, fm.getTargetVersion("m1", 1));
        // An unknown target gives -1, and its last update is null.
        assertEquals(-1, fm.getTargetVersion("m1", 2));
        // Nothing is pending while the device is at 1.1.0; once the manager records 1.0.0, the
        // upgrade row makes 1.1.0 pending.
        assertEquals(0, fm.getTargetPendingVersion("m1", 1));
        assertNotNull(fm.getTargetLastUpdate("m1", 1));
        assertNull(fm.getTargetLastUpdate("m1", 2));
        ServerInfo.getInstance().getDeviceManager().setDeviceFirmware(new DeviceMember("m1"), 1, V100);
        assertEquals(V110, fm.getTargetPendingVersion("m1", 1));
    }

    @Test
    public void noUpdateWithoutAnUpgradeRowOrOutsideTheGroup() throws Exception
    {
        // No upgrade row starts at 1.2.0, so this device is left alone.
        connect("n1", 0x01020000);
        assertEquals(0x01020000, version("n1"));

        FirmwareTarget ft = new FirmwareTarget();
        ft.setDeviceType("robot");
        ft.setTarget(1);
        ft.setOldVersion(V100);
        ft.setVersion(V110);
        ft.setGroupQualifier("beta");
        // Stores the 1.0.0 to 1.1.0 replacement with group qualifier beta; once g1 is put in group
        // beta, only g1 is updated.
        new FirmwareToDatabase().setReplacement(ft);
        host.command("group beta g1");
        connect("g2", V100);
        assertEquals(V100, version("g2"));
        assertNull(host.getDevice("g2").getImage(1));
        connect("g1", V100);
        assertEquals(V110, version("g1"));
    }

    @Test
    public void missingImageEndsTheSession() throws Exception
    {
        FirmwareTarget ft = new FirmwareTarget();
        ft.setDeviceType("robot");
        ft.setTarget(1);
        ft.setOldVersion(V100);
        ft.setVersion(0x01050000);
        // A replacement to 1.5.0, for which no pack was uploaded, so no image exists for it.
        new FirmwareToDatabase().setReplacement(ft);
        connect("i1", V100);
        assertEquals(V100, version("i1"));
        // The session ends before the update display is shown.
        assertTrue(TestSupport.console().indexOf("[i1] display: Updating device") < 0);
    }

    /**
     * A device that connects and starts on a download long enough to be stopped on its way.
     */
    private ConnectionSession connectToALongDownload( String id ) throws Exception
    {
        // A 400000-byte image for the same upgrade keeps the download going long enough to
        // interrupt, and this connect does not wait for the session to end.
        TestSupport.upload("robot", 1, "1.0.0", "1.1.0", TestSupport.image(400000, 5));
        Map targets = new HashMap();
        targets.put(new Integer(1), new Integer(V100));
        return host.connect(id, "robot", targets);
    }

    @Test
    public void abortedDownloadResetsAndDisconnects() throws Exception
    {
        ConnectionSession s = connectToALongDownload("a1");
        // a block ack with a non-zero result
        s.getConnection().getConnection().receive(112, new MessageImpl(new byte[] { 6, 1, 0, 0, 0, 0, 1 }));
        assertTrue(s.waitDone(20000));
        host.getDevice("a1").connect(null, 0);
        assertEquals(V100, version("a1"));
        // Even after the abort, the device is reset before the session ends.
        assertTrue(TestSupport.console().indexOf("[a1] display: Resetting device...") > 0);
    }

    @Test
    public void abortToldToTheWaiterResetsAtOnce() throws Exception
    {
        ConnectionSession s = connectToALongDownload("w1");
        EDPDeviceConnection dc = s.getConnection().getConnection();
        // Holding the connection's monitor makes anything that synchronizes on dc wait while the
        // test reads the current state and reports the abort.
        synchronized( dc )
        {
            StateMachine sm = (StateMachine) s.getProperty("fw_state_machine");
            // The cast expects the machine, stored under the session property fw_state_machine, to
            // be waiting on the download at this point.
            FirmwareCompleteWaiter waiter = (FirmwareCompleteWaiter) sm.getState();
            // A new listener bound to this waiter sets its aborted flag and re-enters the machine,
            // which must end the session within the same call, as waitDone(0) checks.
            waiter.new FirmwareListener().aborted(s);
            assertTrue(s.waitDone(0));
        }
        host.getDevice("w1").connect(null, 0);
        assertEquals(V100, version("w1"));
    }
}
