/*
 * Static helpers shared by the tests: they build firmware info XML, fixed images and zip packs,
 * save packs through the FirmwareFileManager singleton, empty the firmware tables, fake servlet
 * requests from a map, and copy System.out into a buffer. Nothing is reset between tests except by
 * explicit calls, so the console buffer and the database keep what earlier tests left.
 */
package net.syralia.fw;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

import net.syralia.dp.db.ConfigDB;
import net.syralia.dp.db.FirmwareSQLObj;
import net.syralia.dp.db.FirmwareUpgradeSQLObj;
import net.syralia.fw.application.FirmwareFileManager;

/**
 * Firmware packs, the database and the console, for the tests.
 */
public class TestSupport
{
    public static String info( String type, int target, String oldVersion, String newVersion )
    {
        // With oldVersion null the oldversion element is left out; the description is always "v"
        // plus the new version, for example "v1.1.0".
        return "<firmware><devicetype>" + type + "</devicetype><target>" + target + "</target>"
            + (oldVersion == null ? "" : "<oldversion>" + oldVersion + "</oldversion>")
            + "<newversion>" + newVersion + "</newversion><description>v" + newVersion
            + "</description></firmware>";
    }

    public static byte[] image( int size, int seed )
    {
        byte[] image = new byte[size];
        // The bytes follow a fixed pattern offset by seed, so the same size and seed always give
        // equal images and a different seed gives a different one.
        for( int i = 0; i < size; i++ ) image[i] = (byte) (i * 31 + seed);
        return image;
    }

    /**
     * A zip of those entries, DEFLATED, so each entry's size comes only after its data.
     */
    public static byte[] zip( String[] names, byte[][] contents ) throws Exception
    {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bout);
        for( int i = 0; i < names.length; i++ )
        {
            zos.putNextEntry(new ZipEntry(names[i]));
            zos.write(contents[i]);
        }
        // Closing writes the zip's central directory; bytes taken before this would not form a
        // complete zip.
        zos.close();
        return bout.toByteArray();
    }

    public static byte[] pack( String info, byte[] image ) throws Exception
    {
        // info.getBytes encodes with the platform's default charset.
        return zip(new String[] { "fw.xml", "fw.img" }, new byte[][] { info.getBytes(), image });
    }

    /**
     * Saves a pack as an upload does.
     */
    public static void upload( String type, int target, String oldVersion, String newVersion,
        byte[] image ) throws Exception
    {
        FirmwareFileManager.getInstance().saveFile(new java.io.ByteArrayInputStream(
            pack(info(type, target, oldVersion, newVersion), image)));
    }

    public static void clearDatabase()
    {
        ConfigDB db = new ConfigDB();
        db.firmware.delete(new FirmwareSQLObj());
        db.firmwareUpgrade.delete(new FirmwareUpgradeSQLObj());
    }

    /**
     * A request with those parameters.
     */
    public static HttpServletRequest request( final Map params )
    {
        return (HttpServletRequest) Proxy.newProxyInstance(
            TestSupport.class.getClassLoader(), new Class[] { HttpServletRequest.class },
            new InvocationHandler() {
                public Object invoke( Object proxy, Method m, Object[] args )
                {
                    // Only getParameter is answered, from the map; every other call returns null,
                    // so calling a method with a primitive return type on this proxy throws
                    // NullPointerException.
                    return m.getName().equals("getParameter") ? params.get(args[0]) : null;
                }
            });
    }

    private static ByteArrayOutputStream console;
    /**
     * Taken when the class loads, so it stays the real console even if captureConsole runs twice.
     */
    private static PrintStream original = System.out;

    /**
     * From here on, what is printed is kept as well.
     */
    public static void captureConsole()
    {
        console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true) {
            public void write( byte[] b, int off, int len ) {
                super.write(b, off, len);
                original.write(b, off, len);
            }
        });
    }

    public static String console()
    {
        // Throws NullPointerException until captureConsole has run once.
        return console.toString();
    }
}
