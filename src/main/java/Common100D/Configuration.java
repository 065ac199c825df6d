/*
 * Builds the program's settings object: platform-specific folder and file paths, size and timing
 * limits, a default list of four NCC endpoints, and an 8-byte ID hashed from a disk volume serial
 * or network hardware address, plus the program folder in some cases. The constructor sets the
 * paths before calling getUserID, because that method reads mainDir. On Windows the constructor
 * also runs the registry helpers each time it is called. Static helpers turn os.name into a
 * numeric code, and the range that code falls in decides the platform.
 */
package Common100D;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Stores configuration parameters,
 * including file paths and the list of NCC servers
 */  

public class Configuration  implements Serializable{
	public byte[] ID = new byte[8];
	public int hdlcMaxFrameSize= 200000;
	/**
	 * Computed once from the initializer above, so 200000*5 gives 1000000; changing
	 * hdlcMaxFrameSize later does not update it.
	 */
	public int ZDPmaxFrameSize = hdlcMaxFrameSize*5;
	public int datagramMaxSize = 534;
	public int OS;// OS number codes
	public boolean trustedContentProvider = false;
	public int IPportGUI=11204; 
	public int maximum_storage_size_allowed;
	public int httpConnectTimeout;
	/**
	 * These final fields are assigned once in the constructor, to 30000 and 18,000,000.
	 */
	public final int HeartbeatTimeout;
    public final int previewDataFieldSize;
    public float occupiedSpaceRatioQuota;
	
	public String mainDir, defaultFilePath, workFilePath, logFilename, fileListFilename, playerIniFilename;
	public int logFilter;
	public int nccDefaultIndex;
	public int txPacketSpacing;
	public List nccArray = new ArrayList();
	public Configuration(){
		OS = getOS();
	
		// On platforms that are neither Windows nor Linux, such as Mac (code 101), no paths are
		// set and they stay null.
		if (Configuration.isWindows()){
			mainDir = "C:\\Program Files\\100Dimensions";  
			defaultFilePath = mainDir+"\\Files"; workFilePath = mainDir+"\\Temp";  
			logFilename = defaultFilePath+"\\DMlog.txt";
			fileListFilename = mainDir+"\\List.ini";
			playerIniFilename = mainDir+"\\Player100D.ini";

			// These registry writes run every time a Configuration is built, including rebuilds
			// made by Configuration_management.
			RegistryUpdate ru = new RegistryUpdate();
			ru.setAutoStart();
			URL_ProtocolRegistration urlpr = new URL_ProtocolRegistration();
			urlpr.declareProtocol();

		}
		else if (Configuration.isLinux()){
			mainDir = System.getProperty("user.home")+"/100Dimensions"; 
			defaultFilePath = mainDir+"/Files"; workFilePath = mainDir+"/Temp";
			logFilename = defaultFilePath+"/DMlog.txt";
			fileListFilename = mainDir+"/List.ini";
			playerIniFilename = mainDir+"/Player100D.ini";

		}
		// Must come after the path setup, since getUserID compares mainDir with the Windows
		// default to decide whether to mix in the folder path.
		ID = getUserID();
		occupiedSpaceRatioQuota = 0.15f;
		txPacketSpacing = 20;
		
		// 255-128 = 127: the low seven bits are set and bit 7 is clear.
		logFilter = 255-128;
		httpConnectTimeout = 20*1000;
		HeartbeatTimeout = 30*1000;
		previewDataFieldSize = 18*1000*1000;
		nccDefaultIndex = 0;
		// If any lookup throws, the rest of the block is skipped, so nccArray keeps only the
		// entries added before the failure.
		try{
			NCC curNCC = new NCC();
			curNCC.inetAddress = InetAddress.getByName("203.0.113.1");
			curNCC.IPport = 1026;	
			// Only the last four bytes of each 8-byte NCC ID are set; the first four stay zero.
			byte[] id = new byte[8]; id[4]=2;id[5]=2;id[6]=2;id[7]=2; curNCC.ID = id;
			nccArray.add(curNCC);
			
			curNCC = new NCC();
			curNCC.inetAddress = InetAddress.getByName("203.0.113.2");
			curNCC.IPport = 1026;
			id = new byte[8]; id[4]=1;id[5]=1;id[6]=1;id[7]=1; curNCC.ID = id;
			nccArray.add(curNCC);
			
			curNCC = new NCC();
			curNCC.inetAddress = InetAddress.getByName("203.0.113.3");
			curNCC.IPport = 1026;
			id = new byte[8]; id[4]=3;id[5]=3;id[6]=3;id[7]=3; curNCC.ID = id;
			nccArray.add(curNCC);	
			
			curNCC = new NCC();
			curNCC.inetAddress = InetAddress.getByName("203.0.113.4");
			curNCC.IPport = 1026;
			id = new byte[8]; id[4]=4;id[5]=4;id[6]=4;id[7]=4; curNCC.ID = id;
			nccArray.add(curNCC);	
			
		}
		catch (Exception ex){System.err.println(ex);}
	}
	/**
	 * Runs ifconfig and scans its output for the first line containing "HWaddr". It returns the 19
	 * characters that start 7 past the marker, i.e. after the marker and its space. The 10-second
	 * limit is checked only between lines, so a blocked readLine is not cut short. End of output
	 * or timeout returns null.
	 */
	public String getMACAddress() throws IOException{
		String MACAddress="";
		
		Process pr = Runtime.getRuntime().exec("ifconfig");
		BufferedReader in =
		  new BufferedReader (
		    new InputStreamReader(pr.getInputStream()));		
		long timer1;
	    
		String line=null;
		timer1 = System.currentTimeMillis()+10*1000; // 10 sec
	    do {
			line = in.readLine();
			if (line == null) break;
			int centerIndex = line.indexOf("HWaddr");
			if ((centerIndex >= 0)&&(centerIndex+26 <= line.length())) {				
				MACAddress = line.substring(centerIndex+7 ,centerIndex+26);
				in.close();
				return MACAddress;
			}
		}while (timer1 >= System.currentTimeMillis());				
		in.close();
		return null;
	}	
	
	/**
	 * Turns "C" into "C:" and runs dir on that drive through cmd. It takes the first line with a
	 * dash at index 4 or later and returns the 9 characters from 4 before to 4 after the dash, for
	 * example "1A2B-3C4D". Timeout and null result work as in getMACAddress.
	 */
	public String getSerialNumber(String driveLetter) throws IOException{
		if (driveLetter.length()<2)
			driveLetter = driveLetter + ":";
		String cmd = "cmd /c dir "+driveLetter;
		Process pid = Runtime.getRuntime().exec(cmd);
		BufferedReader in =
		  new BufferedReader (
		    new InputStreamReader(pid.getInputStream()));
		String serialNumber = null;
		
		long timer1;
	    
		String line=null;
		timer1 = System.currentTimeMillis()+10*1000; // 10 sec
	    do {
			line = in.readLine();
			if (line == null) break;
			int centerIndex = line.indexOf("-");
			if ((centerIndex>3)&&(centerIndex+5 <= line.length())) {				
				serialNumber = line.substring(centerIndex-4 ,centerIndex+5);

				in.close();
				return serialNumber;
			}
		}while (timer1 >= System.currentTimeMillis());				
		in.close();
		return null;
	}

		
	/**
	 * Picks a hardware string: the volume serial on Windows except ME (code 52), otherwise the MAC
	 * address. It appends the absolute folder path unless mainDir is the Windows default, hashes
	 * the result with SHA, and keeps the first 8 of the 20 digest bytes.
	 */
	public byte[] getUserID(){
		byte[] ID = new byte[8]; byte[] HDDvolumeSNbuf = null;
		// for differentiation of several users on the same computer, fetch the absolute path of the program folder
		String executablePath = "";
		if (Configuration.isWindows()){
			executablePath = new File(".").getAbsolutePath();
		}
		else if (Configuration.isLinux()){
			executablePath = (new File(System.getProperty("user.home")+"/100Dimensions/.")).getAbsolutePath();
		}
		
		try{
			String HDDvolumeSN = ""; 
			if (Configuration.isWindows() && (this.OS!=52/*Windows ME*/)){
				HDDvolumeSN = getSerialNumber("C");
			}
			else{
				HDDvolumeSN = getMACAddress();
			}
			// A null from either lookup becomes empty, so the buffer sizes below stay valid.
			if (HDDvolumeSN == null) HDDvolumeSN = "";
			
			if("C:\\Program Files\\100Dimensions".equals(mainDir)){
				HDDvolumeSNbuf = new byte[HDDvolumeSN.length()];
				Util.append(HDDvolumeSNbuf, 0, HDDvolumeSN);
			}
			else{
				// The buffer is the hardware string followed directly by the path, with no
				// separator.
				HDDvolumeSNbuf = new byte[HDDvolumeSN.length()+executablePath.length()];
				Util.append(HDDvolumeSNbuf, 0, HDDvolumeSN);
				Util.append(HDDvolumeSNbuf, HDDvolumeSN.length(), executablePath);
			}
		}
		catch (IOException ex){
			System.err.println("error in HDD volume SN"+ex);
		}
		
		try{
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update( HDDvolumeSNbuf ); byte[] ID0 = md.digest();
			for (int i=0; i<ID.length; i++) ID[i]=ID0[i];
		}
		catch (Exception ex){
			System.err.println("error in SHA"+ex);
		}
		if (Arrays.equals(ID, new byte[8])){
			for (int i=0; i<ID.length; i++) ID[i]=(byte)(Math.random()*256);  // to prevent '0' IDs (means IDs are not assigned)		
			return ID;
		}
		else
		
		return ID;
	}

	
	
	/**
	 * Maps the upper-cased os.name to a code: 1 for Linux, 51–55 for the named Windows releases,
	 * 100 for any other Windows, 101 for Mac, -1 otherwise. matches needs the whole name to equal
	 * the pattern, so "WINDOWS 7" falls through to 100.
	 */
	public static int getOS(){
	    String osname = System.getProperty("os.name" ).toUpperCase();
	    if      ( osname.matches( "LINUX"   ) ) return 1;
	    else if ( osname.matches( "WINDOWS 98"   ) ) return 51;
	    else if ( osname.matches( "WINDOWS ME"   ) ) return 52;
	    else if ( osname.matches( "WINDOWS 2000"   ) ) return 53;
	    else if ( osname.matches( "WINDOWS XP"     ) ) return 54;
	    else if ( osname.matches( "WINDOWS VISTA"     ) ) return 55;
	    else if ( osname.startsWith( "WINDOWS" ) ) return 100;
	    else if ( osname.startsWith( "MAC" ) ) return 101;
	    else return -1;
		}
	/**
	 * Codes 51 to 100 cover every Windows value getOS returns; the system property is read again
	 * on each call.
	 */
	public static boolean isWindows(){
		int os = getOS();
		if ((os>=51)&&(os<=100) )
				return true;
		else return false;
	}
	/**
	 * Of the codes getOS returns, only 1 falls in 1–50, and only 101 falls in the Mac range below.
	 */
	public static boolean isLinux(){
		int os = getOS();
		if ((os>=1)&&(os<=50) )
				return true;
		else return false;
	}
	public static boolean isMac(){
		int os = getOS();
		if ((os>=101)&&(os<=150) )
				return true;
		else return false;
	}
}
