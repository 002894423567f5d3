/*
 * Unpacks an uploaded firmware zip holding an XML description and a binary image, then stores both
 * through FirmwareToDatabase. Both saveFile variants walk the entries. Each builds a
 * FirmwareTarget from the .xml entry via processFirmwareInfo and keeps a stream and size for the
 * .img entry. The upload is rejected if no target was built or the image size is zero. The stream
 * variant reads entries in sequence and buffers the image in memory, while the File variant uses
 * ZipFile and checks the entry count first. getInstance hands out one shared instance that holds
 * no state.
 */
package net.syralia.fw.application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.util.log.Log;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;

//--------------------------------------------------------------------------------
//                             Class: FirmwareFileManager
//--------------------------------------------------------------------------------
public class FirmwareFileManager implements Constants
{
    /**
     * Created eagerly when the class loads. The private constructor keeps it the only instance,
     * and since it has no fields, concurrent callers share nothing.
     */
    private static FirmwareFileManager instance = 
        new FirmwareFileManager();
    
    private FirmwareFileManager()
    {
    }
    
    public static FirmwareFileManager getInstance()
    {
        return instance;
    }
    
    public void saveFile( InputStream is )
        throws IOException, InvalidFileFormatException
    {
        // Each getNextEntry positions zis at the start of that entry's data, so
        // processFirmwareInfo and readBytes consume exactly one entry.
        ZipInputStream        zis  = new ZipInputStream(is);
        ZipEntry              ze   = null;
        String                str  = null;
        FirmwareTarget        target = null;
        InputStream           imageInputStream = null;
        int                   imageSize = 0;
        
        // The entry count is not limited here; if several .xml or .img entries appear, the last of
        // each kind is the one kept.
        while( (ze=zis.getNextEntry()) != null )
        {
            str = ze.getName();
            if( str!=null && str.endsWith(".xml") )
            {
                try {
                    target = processFirmwareInfo(zis);
                } catch( Exception e ) {
                    // processFirmwareInfo reports read, parse and content errors as runtime
                    // exceptions, which become a format error with the same message.
                    throw new InvalidFileFormatException(e.getMessage());
                }
            }
            else
            if( str!=null && str.endsWith(".img") )
            {
                // Buffered in memory because zis moves past this entry before addImage runs. The
                // size is that of the bytes read, as the entry header may not carry it.
                byte[] image = readBytes(zis);
                imageSize = image.length;
                imageInputStream = new ByteArrayInputStream(image);
            }
            else
            {
                throw new InvalidFileFormatException(
                    "Invalid firmware information file.");
            }
        }
        
        // processFirmwareInfo returns null when the parser yields no document, so that case also
        // fails here, as does a zip with no .xml entry.
        if( target == null )
        {
            throw new InvalidFileFormatException(
                "Invalid firmware information file.");
        }
        
        // A zip without an .img entry leaves imageSize at 0 and is rejected by this check too.
        if( imageSize == 0 )
        {
            throw new InvalidFileFormatException(
                "Image file size is zero.");
        }
    
        try {
            FirmwareToDatabase save = new FirmwareToDatabase();
            save.addImage(target, imageSize, imageInputStream);
        } catch( Exception e ) {
            // Database failures are wrapped as an unchecked exception, keeping only the message,
            // rather than as a format error.
            throw new RuntimeException(e.getMessage());
        } finally {
            try {
                // Closing the ZipInputStream also closes the caller's stream that it wraps.
                zis.close();
            } catch( IOException ignore ) {}
        }
    }
    
    public void saveFile( File zipfile )
        throws InvalidFileFormatException
    {
        ZipFile               zf   = null;
        ZipEntry              ze   = null;
        String                str  = null;
        InputStream           imageInputStream = null;
        int                   imageSize = 0;
        FirmwareTarget        target = null;
    
        try
        {
            // ZipFile reads the central directory, so the entry count and each entry's size are
            // known before any data is read.
            zf = new ZipFile(zipfile);
            
            // Allow at most 2 entries in the zip file.
            if( zf.size() > 2 )
            {
                throw new InvalidFileFormatException(
                    "More than 2 entires in zip file");
            }
            
            // Every entry name must end in .xml or .img; any other entry rejects the whole upload.
            Enumeration e = zf.entries();
            while( e.hasMoreElements() )
            {
                ze  = (ZipEntry) e.nextElement();
                str = ze.getName();
                if( str.endsWith(".xml") )
                {
                    target = processFirmwareInfo(zf.getInputStream(ze));
                }
                else
                if( str.endsWith(".img") )
                {
                    imageInputStream = zf.getInputStream(ze);
                    // The size comes from the entry's header instead of from reading, so the image
                    // stream stays unread until addImage consumes it.
                    imageSize = (int) ze.getSize();
                }
                else
                {
                    throw new InvalidFileFormatException(
                        "Unknown entry in zip file");
                }
            }

            // Unlike the stream variant, the image size is checked here before the target.
            if( imageSize == 0 )
            {
                throw new InvalidFileFormatException(
                    "Image file size is zero");
            }
            
            if( target == null )
            {
                throw new InvalidFileFormatException(
                    "Invalid firmware information");
            }
            
            // Save firmware information and binary image to database.
            FirmwareToDatabase save = new FirmwareToDatabase();
            // This must run inside the try, before the finally closes zf, because the image stream
            // reads from the still-open zip file.
            save.addImage(target, imageSize, imageInputStream);
        }
        catch( Exception e )
        {
            // Every failure, including the format errors thrown above and any from
            // processFirmwareInfo or the database, is rethrown as a format error carrying only the
            // message.
            throw new InvalidFileFormatException(e.getMessage());
        }
        finally
        {
            if( zf != null )
            {
                try {
                    zf.close();
                } catch( IOException ignore ) {}
            }
        }
    }
    
    /**
     * Copies the stream to its end in 1024-byte chunks and returns all of it, or an empty array
     * for an empty stream. On a ZipInputStream the end is the end of the current entry.
     */
    private byte[] readBytes( InputStream istream )
        throws IOException
    {
        byte[]              buf    = new byte[1024];
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int                 num    = 0;
        
        while( (num=istream.read(buf)) != -1 )
        {
            bout.write(buf, 0, num);
        }
        return bout.toByteArray();
    }
    
    /**
     * Builds a FirmwareTarget from the firmware XML. It logs, then throws RuntimeException on
     * read, parse or content errors, and returns null only when the parser gives no document.
     */
    private FirmwareTarget processFirmwareInfo( InputStream is )
    {
        FirmwareTarget ft  = null;
        Parser         p   = new Parser();
        Document       doc = null;
        String         xml = null;
        String         msg = null;
        
        // Convert InputStream to String.
        try {
            // Bytes are decoded with the platform's default charset.
            xml = new String(readBytes(is));
        } catch( IOException e ) {
            msg = "IO error reading the input stream.";
            Log.log(this, msg, 4, 160);
            throw new RuntimeException(msg);
        }
        
        try {
            doc = p.parse(xml);
        } catch( Parser.ParserException e ) {
            msg = "Error parsing firmware information in XML file.";
            Log.log(this, msg, 4, 160);
            throw new RuntimeException(msg);
        }
        
        if( doc != null )
        {
            // Only the presence of text for the firmware tag is checked here; its value is not
            // used.
            if( AttributeHelper.getText(doc, "firmware") == null )
            {
                msg = "Can't find tag firmware in XML file.";
                Log.log(this, msg, 4, 160);
                throw new RuntimeException(msg);
            }
            
            String deviceType   = AttributeHelper.getText(doc, "devicetype");
            // The architecture is not read from the XML, so every uploaded target is stored with
            // this value.
            String deviceArchitecture = "unknown";
            String target       = AttributeHelper.getText(doc, "target");
            String oldversion   = AttributeHelper.getText(doc, "oldversion");
            String newversion   = AttributeHelper.getText(doc, "newversion");
            String description  = AttributeHelper.getText(doc, "description");
            
            // oldversion and description are optional; the other fields must be present.
            if (deviceType      == null ||
                deviceArchitecture == null ||
                target          == null ||
                newversion      == null ) {
                msg = "A required tag is missing in firmware information XML file.";
                Log.log(this, msg, 4, 160);
                throw new RuntimeException(msg);
            }
            
            if( description == null )
            {
                description = "";
            }
            else
            if( description.length() > 64 )
            {
                // The limit is inclusive: a 64-character description passes, but 65 characters are
                // rejected.
                msg = "Firmware description in XML file exceeds 64 characters.";
                Log.log(this, msg, 4, 160);
                throw new RuntimeException(msg);
            }
            
            ft = new FirmwareTarget();
            // The target text must be a decimal integer; otherwise new Integer throws
            // NumberFormatException, which both saveFile variants turn into a format error.
            ft.setFirmwareInfo(new Integer(target), 
                VersionHelper.parseVersion(newversion));
            // A missing oldversion is stored as -1.
            int oldver = 
                oldversion == null ?
                -1 : VersionHelper.parseVersion(oldversion);
            ft.setOldVersion(oldver);
            ft.setDeviceType(deviceType);
            ft.setDeviceArchitecture(deviceArchitecture);
            ft.setDescription(description);
        }
        return ft;
    }
}
