/*
 * Checks FirmwarePluginAction's load and save against a fixture of three uploaded robot images for
 * target 1 and three robot devices. setUp rebuilds that fixture before each test, so both tests
 * start from the same firmware rows, device reports and groups. The load test reads the resulting
 * target and version table. The save test posts form parameters, then checks the result through
 * FirmwareFromDatabase and by loading the table again.
 */
package net.syralia.fw.webadmin;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apisrvint.GroupManager;
import net.syralia.fw.TestSupport;
import net.syralia.fw.application.FirmwareFromDatabase;
import net.syralia.fw.application.FirmwareTarget;

import org.junit.Before;
import org.junit.Test;

/**
 * The firmware table as EditDeviceTypeAction loads it and SaveDeviceTypeAction saves it.
 */
public class FirmwarePluginActionTest
{
    private FirmwarePluginAction action = new FirmwarePluginAction();

    @Before
    public void setUp() throws Exception
    {
        // The stub tables are static and shared, so without this rows from other tests would show
        // up here.
        TestSupport.clearDatabase();
        TestSupport.upload("robot", 1, null, "1.0.0", TestSupport.image(10, 0));
        // Its third argument names 1.0.0, which the load test reads back as the 1.0.0 upgrade path
        // "to 1.1.0".
        TestSupport.upload("robot", 1, "1.0.0", "1.1.0", TestSupport.image(10, 1));
        TestSupport.upload("robot", 1, null, "1.2.0", TestSupport.image(10, 2));
        DeviceManager dm = ServerInfo.getInstance().getDeviceManager();
        // r2 never reports firmware, and it is the one device the Unknown target counts.
        for( int i = 0; i < 3; i++ ) dm.addDevice("r" + i, "robot", "unknown");
        // Versions take one byte per part from the top, so 0x01000000 is 1.0.0 and 0x01020000 is
        // 1.2.0, as the save test relies on.
        dm.setDeviceFirmware(new DeviceMember("r0"), 1, 0x01000000);
        // Target 2 has no uploaded image, so only this report puts it in the table.
        dm.setDeviceFirmware(new DeviceMember("r0"), 2, 0x02000000);
        dm.setDeviceFirmware(new DeviceMember("r1"), 1, 0x01000000);
        GroupManager gm = new GroupManager();
        // Groups are registered beta first, yet the options asserted later list alpha before beta.
        gm.setGroup("beta", new ArrayList());
        gm.setGroup("alpha", new ArrayList());
        ServerInfo.getInstance().registerExtension("GroupManager", gm);
    }

    /**
     * Keeps the list's order, so comparing against it also checks the newest-first ordering.
     */
    private List versions( TargetInfo t )
    {
        List list = new ArrayList();
        for( Iterator iter = t.getVersionList().iterator(); iter.hasNext(); )
            list.add(((VersionInfo) iter.next()).getVersion());
        return list;
    }

    @Test
    public void loadShowsEachTargetsVersionsNewestFirst()
    {
        List targets = ((FirmwareInfo) action.load("robot")).getTargetList();
        assertEquals(3, targets.size());

        TargetInfo t1 = (TargetInfo) targets.get(0);
        assertEquals("1", t1.getTarget());
        assertEquals(Arrays.asList(new String[] { "1.2.0", "1.1.0", "1.0.0" }), versions(t1));
        VersionInfo v100 = (VersionInfo) t1.getVersionList().get(2);
        // r0 and r1 both report 1.0.0 on target 1.
        assertEquals(2, v100.getDevices());
        assertEquals("v1.0.0", v100.getDescription());
        assertEquals("to 1.1.0", v100.getUpgradePath());
        assertEquals("None", v100.getGroupQualifier());
        // only newer images, newest first, then None
        assertEquals(Arrays.asList(new String[] { "to 1.2.0", "to 1.1.0", "None" }), v100.getUpgradePathOptions());
        assertEquals(Arrays.asList(new String[] { "None", "alpha", "beta" }), v100.getGroupQualifierOptions());
        VersionInfo v120 = (VersionInfo) t1.getVersionList().get(0);
        assertEquals("None", v120.getUpgradePath());
        // 1.2.0 is the newest image, so None is its only option.
        assertEquals(Arrays.asList(new String[] { "None" }), v120.getUpgradePathOptions());

        // a target devices run with no image
        TargetInfo t2 = (TargetInfo) targets.get(1);
        VersionInfo v200 = (VersionInfo) t2.getVersionList().get(0);
        assertEquals("2.0.0", v200.getVersion());
        // With no image behind 2.0.0 there is no install date.
        assertEquals("n/a", v200.getDateInstalled());
        assertEquals(1, v200.getDevices());

        TargetInfo unknown = (TargetInfo) targets.get(2);
        assertEquals("Unknown", unknown.getTarget());
        assertEquals(1, ((VersionInfo) unknown.getVersionList().get(0)).getDevices());
    }

    @Test
    public void saveSetsAndRemovesUpgradePathsAndRemovesOnlyOnYes()
    {
        Map params = new HashMap();
        // Parameter names take the form t<target>.v<version>.<field>.
        params.put("t1.v1.0.0.upgradePath", "None");
        params.put("t1.v1.1.0.upgradePath", "to 1.2.0");
        params.put("t1.v1.1.0.groupQualifier", "beta");
        params.put("t1.v1.2.0.remove", "no");
        // Only the value yes removes an image; the no on 1.2.0 must leave it in place.
        params.put("t1.v1.0.0.remove", "yes");
        action.save("robot", TestSupport.request(params));

        FirmwareFromDatabase ffd = new FirmwareFromDatabase();
        FirmwareTarget ft = new FirmwareTarget();
        ft.setDeviceType("robot");
        ft.setTarget(1);
        ft.setOldVersion(0x01000000);
        // The None path leaves 1.0.0 with no replacement, which reads as 0.
        assertEquals(0, ffd.getReplacementVersionFor(ft));
        ft.setOldVersion(0x01010000);
        assertEquals(0x01020000, ffd.getReplacementVersionFor(ft));
        // The lookup also fills in the matched upgrade's group qualifier on ft.
        assertEquals("beta", ft.getGroupQualifier());
        assertFalse(ffd.getVersions("robot", 1).contains(new Integer(0x01000000)));
        assertTrue(ffd.getVersions("robot", 1).contains(new Integer(0x01020000)));

        // the page shown after saving
        TargetInfo t1 = (TargetInfo) ((FirmwareInfo) action.load("robot")).getTargetList().get(0);
        // Index 1 is 1.1.0 under newest-first order, with 1.2.0 still at index 0.
        assertEquals("to 1.2.0", ((VersionInfo) t1.getVersionList().get(1)).getUpgradePath());
        assertEquals("beta", ((VersionInfo) t1.getVersionList().get(1)).getGroupQualifier());
    }
}
