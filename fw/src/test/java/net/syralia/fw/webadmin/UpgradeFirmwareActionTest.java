/*
 * Runs the firmware upload through a real host and its web admin over HTTP, posting hand-built
 * multipart bodies. One host serves the whole class and is stopped after it. The test checks that
 * an upload before logon stores nothing and one after logon stores one firmware row. It also
 * checks the error pages for a missing file and for a zip without a valid information file.
 */
package net.syralia.fw.webadmin;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import net.syralia.dp.db.ConfigDB;
import net.syralia.dp.db.FirmwareSQLObj;
import net.syralia.dp.host.Host;
import net.syralia.fw.TestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The upload as Struts runs UpgradeFirmwareAction on the host's web admin.
 */
public class UpgradeFirmwareActionTest
{
    private static Host host;

    @BeforeClass
    public static void startHost() throws Exception
    {
        // This lets HttpURLConnection carry the session cookie from logon.do to later posts;
        // without it every upload would get the logon page.
        CookieHandler.setDefault(new CookieManager());
        host = new Host();
        host.start("net.syralia.fw.main.Plugin", "net.syralia.fw.main.Startup", 0);
    }

    @AfterClass
    public static void stopHost() throws Exception
    {
        host.stop();
    }

    private String post( String path, String contentType, byte[] body ) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(
            "http://127.0.0.1:" + host.getWebAdminPort() + "/" + path).openConnection();
        // With no body the connection stays a GET request.
        if( body != null )
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        // On an HTTP error status this throws an IOException, which fails the test.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int b;
        while( (b = in.read()) != -1 ) bout.write(b);
        return bout.toString();
    }

    private String upload( byte[] zip ) throws Exception
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Boundary XX must match the one named in the Content-Type passed to post.
        body.write("--XX\r\nContent-Disposition: form-data; name=\"action\"\r\n\r\ncreate\r\n".getBytes());
        if( zip != null )
        {
            body.write(("--XX\r\nContent-Disposition: form-data; name=\"fileData\"; filename=\"pack.zip\"\r\n"
                + "Content-Type: application/zip\r\n\r\n").getBytes());
            body.write(zip);
            body.write("\r\n".getBytes());
        }
        // With no zip, only the action field is sent before this closing boundary.
        body.write("--XX--\r\n".getBytes());
        return post("upgradeFirmware.do", "multipart/form-data; boundary=XX", body.toByteArray());
    }

    @Test
    public void uploadAfterLogon() throws Exception
    {
        // The stub tables are static, so they are cleared before rows are counted.
        TestSupport.clearDatabase();
        byte[] pack = TestSupport.pack(TestSupport.info("robot", 1, null, "1.0.0"), TestSupport.image(2000, 3));

        assertTrue(upload(pack).contains("<h1>Logon</h1>"));
        assertTrue(new ConfigDB().firmware.getList(new FirmwareSQLObj()).isEmpty());

        // Only the session cookie this sets matters; the page is ignored.
        post("logon.do", "application/x-www-form-urlencoded", "user=admin".getBytes());
        assertTrue(upload(pack).contains("Firmware upgrade processing successful."));
        assertEquals(1, new ConfigDB().firmware.getList(new FirmwareSQLObj()).size());

        assertTrue(upload(null).contains("No firmware pack file specified."));
        byte[] readme = TestSupport.zip(new String[] { "readme.txt" }, new byte[][] { "hi".getBytes() });
        assertTrue(upload(readme).contains(
            "Invalid firmware pack file format. Invalid firmware information file."));
    }
}
