package net.syralia.fw.application;

import java.util.StringTokenizer;

public class VersionHelper
{

  private VersionHelper() {}
  

  /**
   * Translates a 4-byte version number encoded as an integer
   * into a string of the form
   * <major-version>.<minor-version>.<micro-version>[.<point-version>],
   * where the point version is only appended when it is not zero.
   * For example, 0x02010300 (integer 33620992) becomes "2.1.3".
   *
   * @param version version as an integer
   * @return a version string
   */
  public static String formatVersion(Integer version)
  {
    // A null version throws NullPointerException on unboxing.
    return formatVersion(version.intValue());
  }

  public static String formatVersion(int version)
  {
    // The shift keeps the sign, so a top byte of 0x80 or more gives a negative major: 0x80000000
    // formats as "-128.0.0".
    int a = version >> 24;
    int b = (version >> 16) & 0xff;
    int c = (version >> 8) & 0xff;
    int d = (version) & 0xff;
    
    String stringVersion = a + "."+ b + "."+ c;
    if (d != 0) {
      stringVersion += "." + d;
    }

    return stringVersion; 
  }

  /**
   * Number of dot-separated parts of the version string.
   */
  private static final int VERSION_PARTS_NUMBER = 4;

  /**
   * Parses a 4-byte version number String. Returns an integer
   * representation of the version string.
   *
   * @param version a version string
   * @return a version as an integer
   */
  public static int parseVersion(String version)
  {
    int intVersion = 0;
    StringTokenizer st = new StringTokenizer(version, ".");

    // Read up to four version parts, each masked to one byte, and put
    // them into the integer starting at the most significant byte.
    for(int i = 0; st.hasMoreTokens() && i < VERSION_PARTS_NUMBER; i++)
    {
      String strPart = st.nextToken();      
      int intPart = Integer.parseInt(strPart);

      // Each part is masked to one byte, so "2.256" gives 0x02000000. Missing parts stay zero
      // ("2.1" gives 0x02010000), tokens past the fourth are ignored, and a non-numeric part
      // throws NumberFormatException.
      intVersion |= (intPart & 0xff) << (24 - (i * 8));      
    }
    
    return intVersion;       
  }
}
