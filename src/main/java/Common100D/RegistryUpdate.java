/*
 * Manages a Windows startup entry through the reg command-line tool. setAutoStart lists the values
 * under the machine-wide Run key and adds a value pointing at the fixed executable path only when
 * no output line contains the searched name. setManualStart deletes that value. Both return at
 * once on systems other than Windows.
 */
package Common100D;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * This class figures out if the 100Dimensions Proxy is currently
 * inserted in the Windows registry. If it is not, then it will create
 * an entry in the registry so that 100Dimensions starts on launch
 */
public class RegistryUpdate {
	/**
	 * The inner quotes keep the path, which has spaces, together as one reg argument and one
	 * stored value.
	 */
	public final String EXECUTABLE_PATH = "\"C:\\Program Files\\100Dimensions\\DataMover100D.exe\"";
	
	public void setAutoStart()
	{
		if((System.getProperty("os.name").toUpperCase().indexOf("WINDOWS")) == -1)
			return;

		Process process = null;
		String cmd = null;

		try 
		{
			cmd = "reg query "+"\"hklm\\Software\\Microsoft\\Windows\\CurrentVersion\\Run\"";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("RegistryUpdate: Could not read registry");
			return;
		}
		
		
		// Only standard output is read; if the query prints nothing there, no entry is found and
		// an add follows.
		BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
		boolean found_previous_entry = false;
		while (true)
		{
			String line;
			try 
			{
				line = br.readLine();
			} 
			catch (Exception ex)
			{
				break;
			}
			if(line == null)
				break;
			// A match anywhere in a line counts, including the data path, not only the value name.
			if(line.indexOf("100Dimensions") > -1)
			{
				found_previous_entry = true;
				break;
			}
		}
		
		if(!found_previous_entry)
		{
			try
			{
				cmd = "reg add "+"\"hklm\\Software\\Microsoft\\Windows\\CurrentVersion\\Run\" /v 100Dimensions /t reg_sz /d "+EXECUTABLE_PATH;
				process = Runtime.getRuntime().exec(cmd);
			}
			catch(Exception ex)
			{
				System.out.println("RegistryUpdate: Could not add to registry");
				return;
			}
		}
		

	}
	public void setManualStart()
	{
		if((System.getProperty("os.name").toUpperCase().indexOf("WINDOWS")) == -1)
			return;
		Process process = null;
		String cmd = null;
		try
		{
			// /f deletes without a confirmation prompt.
			cmd = "reg delete "+"\"hklm\\Software\\Microsoft\\Windows\\CurrentVersion\\Run\" /v "+"\"100Dimensions\" /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("SetManualStart: Could not remove registry entry");
			return;
		}

	}
}
