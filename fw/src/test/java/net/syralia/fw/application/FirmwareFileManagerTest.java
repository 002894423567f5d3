/*
 * Round-trips firmware packs through FirmwareFileManager.saveFile and reads them back with
 * FirmwareFromDatabase against the real ConfigDB tables. Packs arrive either as a stream or as a
 * temporary file, so both saveFile overloads are covered, and each refusal is checked to leave the
 * tables empty. The @Before step wipes both tables, since the manager is a shared singleton and
 * rows would otherwise carry over between tests.
 */
package net.syralia.fw.application;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.syralia.dp.apisrvint.Firmware;
import net.syralia.dp.apisrvint.FirmwareUpgrade;
import net.syralia.dp.db.ConfigDB;
import net.syralia.dp.db.FirmwareSQLObj;
import net.syralia.dp.db.FirmwareUpgradeSQLObj;
import net.syralia.fw.TestSupport;

import org.junit.Before;
import org.junit.Test;

public class FirmwareFileManagerTest
{
    private FirmwareFileManager ffm = FirmwareFileManager.getInstance();
    private FirmwareFromDatabase ffd = new FirmwareFromDatabase();

    @Before
    public void clear()
    {
        TestSupport.clearDatabase();
    }

    private File file( byte[] zip ) throws Exception
    {
        File f = File.createTempFile("pack", ".zip");
        // The file is removed only when the JVM exits, not at the end of the test.
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write(zip);
        out.close();
        return f;
    }

    /**
     * A target of device type robot whose device reports oldVersion for the given target number;
     * hasReplacementFor fills in its version when a replacement exists.
     */
    private FirmwareTarget target( int target, int oldVersion )
    {
        FirmwareTarget ft = new FirmwareTarget("dev");
        ft.setDeviceType("robot");
        ft.setTarget(target);
        ft.setOldVersion(oldVersion);
        return ft;
    }

    @Test
    public void savedStreamPackIsReadBack() throws Exception
    {
        byte[] image = TestSupport.image(3000, 1);
        ffm.saveFile(new ByteArrayInputStream(TestSupport.pack(
            TestSupport.info("robot", 1, "1.0.0", "1.1.0"), image)));

        ConfigDB db = new ConfigDB();
        assertEquals(1, db.firmware.getList(new FirmwareSQLObj()).size());
        FirmwareUpgrade fu = (FirmwareUpgrade) db.firmwareUpgrade.get(new FirmwareUpgradeSQLObj());
        // Version strings are packed one byte per part: "1.0.0" becomes 0x01000000 and "1.1.0"
        // becomes 0x01010000.
        assertEquals(0x01000000, fu.getVersionOld());
        assertEquals(0x01010000, fu.getVersionNew());

        FirmwareTarget ft = target(1, 0x01000000);
        // A replacement exists because the pack named an old version, and finding it writes the
        // new version into the target.
        assertTrue(ffd.hasReplacementFor(ft));
        assertEquals(0x01010000, ft.getVersion());
        assertArrayEquals(image, ffd.getImageFor(ft));
        assertEquals("v1.1.0", ffd.getDescriptionFor(ft));
        assertEquals(Collections.singleton(new Integer(1)), ffd.getTargets("robot"));
        assertEquals(Collections.singleton(new Integer(0x01010000)), ffd.getVersions("robot", 1));
        assertNotNull(ffd.getDateInstalled("robot", 1, 0x01010000));
    }

    @Test
    public void savedFilePackIsReadBack() throws Exception
    {
        byte[] image = TestSupport.image(100, 2);
        ffm.saveFile(file(TestSupport.pack(TestSupport.info("robot", 2, null, "2.0.0"), image)));

        FirmwareTarget ft = target(2, 0);
        // This pack has no old version, so its image can only be reached by asking for its own
        // version directly.
        ft.setVersion(0x02000000);
        assertArrayEquals(image, ffd.getImageFor(ft));
        // no old version: no upgrade row
        assertTrue(new ConfigDB().firmwareUpgrade.getList(new FirmwareUpgradeSQLObj()).isEmpty());
        // Zero means no replacement: without an upgrade row nothing leads from 1.0.0 to 2.0.0.
        assertEquals(0, ffd.getReplacementVersionFor(target(2, 0x01000000)));
    }

    @Test
    public void imageStreamThatReadsInPiecesIsReadWhole() throws Exception
    {
        final byte[] image = TestSupport.image(3000, 3);
        new ConfigDB().firmware.add(new Firmware(0x01000000, 1, "robot", "unknown", "", new Date(),
            image.length, new ByteArrayInputStream(image)) {
            // as a database stream may, one read gives only what one piece holds
            public InputStream getImageFile() {
                // SequenceInputStream's read(byte[]) returns at most what the current piece holds,
                // so a single read yields only the first 1000 of the 3000 bytes; the assertion
                // passes only if getImageFor keeps reading past that short read.
                return new SequenceInputStream(new ByteArrayInputStream(image, 0, 1000),
                    new ByteArrayInputStream(image, 1000, 2000));
            }
        }, true);

        FirmwareTarget ft = target(1, 0);
        ft.setVersion(0x01000000);
        assertArrayEquals(image, ffd.getImageFor(ft));
    }

    @Test
    public void streamPackWithAnotherEntryIsRefused() throws Exception
    {
        // The second entry is a text file rather than an image, and the message expected below
        // names the information file.
        byte[] zip = TestSupport.zip(new String[] { "fw.xml", "readme.txt" },
            new byte[][] { TestSupport.info("robot", 1, null, "1.0.0").getBytes(), "hi".getBytes() });
        try {
            ffm.saveFile(new ByteArrayInputStream(zip));
            fail();
        } catch( InvalidFileFormatException e ) {
            assertEquals("Invalid firmware information file.", e.getMessage());
        }
        assertTrue(new ConfigDB().firmware.getList(new FirmwareSQLObj()).isEmpty());
    }

    @Test
    public void filePackWithEmptyImageIsRefused() throws Exception
    {
        try {
            // A well-formed pack whose image entry is empty, saved through the File overload.
            ffm.saveFile(file(TestSupport.pack(TestSupport.info("robot", 1, null, "1.0.0"), new byte[0])));
            fail();
        } catch( InvalidFileFormatException e ) {
            assertEquals("Image file size is zero", e.getMessage());
        }
        assertTrue(new ConfigDB().firmware.getList(new FirmwareSQLObj()).isEmpty());
    }

    @Test
    public void newVersionMustBeAboveOldVersion() throws Exception
    {
        try {
            // Equal old and new versions are refused with a RuntimeException, and no upgrade row
            // is written.
            TestSupport.upload("robot", 1, "1.1.0", "1.1.0", TestSupport.image(10, 0));
            fail();
        } catch( RuntimeException e ) {
            assertTrue(e.getMessage().startsWith("The firmware new version number"));
        }
        assertTrue(new ConfigDB().firmwareUpgrade.getList(new FirmwareUpgradeSQLObj()).isEmpty());
    }

    @Test
    public void deleteImageRemovesUpgradeRowsToAndFromIt() throws Exception
    {
        // Three uploads give versions 1.0.0, 1.1.0 and 1.2.0, with upgrade rows from 1.0.0 to
        // 1.1.0 and from 1.1.0 to 1.2.0.
        TestSupport.upload("robot", 1, null, "1.0.0", TestSupport.image(10, 0));
        TestSupport.upload("robot", 1, "1.0.0", "1.1.0", TestSupport.image(10, 1));
        TestSupport.upload("robot", 1, "1.1.0", "1.2.0", TestSupport.image(10, 2));

        // Deleting 1.1.0 must drop both rows, the one leading to it and the one leading from it,
        // which leaves two versions and no upgrade rows.
        ffd.deleteImage("robot", 1, 0x01010000);

        List versions = Arrays.asList(ffd.getVersions("robot", 1).toArray());
        assertEquals(2, versions.size());
        assertFalse(versions.contains(new Integer(0x01010000)));
        assertTrue(new ConfigDB().firmwareUpgrade.getList(new FirmwareUpgradeSQLObj()).isEmpty());
    }
}
