/*
 * Registers and removes a custom "watch" URL scheme on Windows by running reg commands.
 * declareProtocol writes the same four entries under both HKCR and HKCU\Software\Classes. They are
 * a description as the key's default value, an empty "URL Protocol" value that marks the key as a
 * URL scheme, a DefaultIcon pointing at the executable, and a shell\open\command that launches it
 * with the URL. The steps run in order and stop at the first one whose exec throws.
 */
package Common100D;

/**
 * This class registers the "watch" URL protocol handler in the Windows registry
 */
public class URL_ProtocolRegistration {
	/**
	 * Wrapped in escaped quotes so the stored string keeps quotes around the path, which contains
	 * spaces.
	 */
	public final String EXECUTABLE_PATH = " \"\\\"C:\\Program Files\\100Dimensions\\DataMover100D.exe\\\"\" ";
	/**
	 * Windows replaces %1 with the URL that was opened; the quotes keep it as a single argument.
	 */
	public final String EXECUTABLE_PATH_WITH_ARG = " \"\\\"C:\\Program Files\\100Dimensions\\DataMover100D.exe\\\" \\\"%1\\\"\" ";
	
	public void declareProtocol()
	{
		Process process = null;
		String cmd;
		if((System.getProperty("os.name").toUpperCase().indexOf("WINDOWS")) == -1)
			return;
		try 
		{
			// /ve sets the key's default value, and /f overwrites without prompting.
			cmd = "reg add "+"\"hkcr\\watch\" /ve /t reg_sz /d \"URL:100Dimensions protocol handler\" /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("declare: Could not add to registry");
			return;
		}		
		try 
		{
			// There is no /d, so the value is created with empty data.
			cmd = "reg add "+"\"hkcr\\watch\" /v \"URL Protocol\" /t reg_sz /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("declare: Could not add to registry");
			return;
		}		
		
		try 
		{
			cmd = "reg add "+"\"hkcr\\watch\\DefaultIcon\" /ve /t reg_sz /d "+EXECUTABLE_PATH+" /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("declare: Could not add to registry");
			return;
		}		
		try 
		{
			cmd = "reg add "+"\"hkcr\\watch\\shell\\open\\command\" /ve /t reg_sz /d  "+EXECUTABLE_PATH_WITH_ARG+" /f";
			// Prints the full command to standard output before running it.
			System.out.println(cmd);
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("declare: Could not add to registry");
			return;
		}		
		try 
		{
			// The HKCU copy registers the scheme for the current user as well.
			cmd = "reg add "+"\"hkcu\\Software\\Classes\\watch\" /ve /t reg_sz /d \"URL:100Dimensions protocol handler\" /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("declare: Could not add to registry");
			return;
		}		
		try 
		{
			cmd = "reg add "+"\"hkcu\\Software\\Classes\\watch\" /v \"URL Protocol\" /t reg_sz /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("declare: Could not add to registry");
			return;
		}		
		
		try 
		{
			cmd = "reg add "+"\"hkcu\\Software\\Classes\\watch\\DefaultIcon\" /ve /t reg_sz /d "+EXECUTABLE_PATH+" /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("declare: Could not add to registry");
			return;
		}		
		try 
		{
			cmd = "reg add "+"\"hkcu\\Software\\Classes\\watch\\shell\\open\\command\" /ve /t reg_sz /d  "+EXECUTABLE_PATH_WITH_ARG+" /f";
			System.out.println(cmd);
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("declare: Could not add to registry");
			return;
		}		
		
	}
	/**
	 * Removes the HKCR scheme key with its subkeys and, under HKCU, only the shell\open\command
	 * subkey. Like declareProtocol, it stops at the first exec that throws.
	 */
	public void undeclareProtocol()
	{
		if((System.getProperty("os.name").toUpperCase().indexOf("WINDOWS")) == -1)
			return;
		Process process = null;
		String cmd;
		try
		{
			cmd = "reg delete "+"\"hkcr\\watch\" /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("undeclare: Could not remove registry entry");
			return;
		}
		try 
		{
			cmd = "reg delete "+"\"hkcr\\watch\" /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("undeclare: Could not remove registry entry");
			return;
		}		
		try 
		{
			cmd = "reg delete "+"\"hkcu\\Software\\Classes\\watch\\shell\\open\\command\" /f";
			process = Runtime.getRuntime().exec(cmd);
		}
		catch(Exception ex)
		{
			System.out.println("undeclare: Could not remove registry entry");
			return;
		}		
		
	}
}
