/*
 * Keeps one Configuration, stored with Java serialization in a fixed file for each platform.
 * loadConfiguration reads it back. If the stored ID differs from a freshly computed one, or
 * reading fails for any reason, it builds a new Configuration and writes it out through
 * saveConfiguration. The filename stays null on other platforms, so loading always takes the
 * failure path there.
 */
package Common100D;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class Configuration_management {
    public Configuration configuration;
    public String CONFIG_FILENAME = null;
    
    public Configuration_management(){
    	if (Configuration.isLinux())
    		CONFIG_FILENAME = System.getProperty("user.home")+"/100Dimensions/100Dimensions.ini";
    	else if (Configuration.isWindows())
    		CONFIG_FILENAME =  "C:\\Program Files\\100Dimensions\\100Dimensions.ini";
    }
    public void loadConfiguration(){
    	FileInputStream fileIn = null;
		ObjectInputStream in = null;
    	try{
			fileIn = new FileInputStream(CONFIG_FILENAME);
			in = new ObjectInputStream(fileIn);

			configuration = (Configuration)in.readObject();	
			// getUserID runs on the loaded object, so it uses the stored OS and mainDir but the
			// current hardware string and folder.
			if (!Arrays.equals(configuration.ID, configuration.getUserID())){
				configuration = new Configuration();
				System.out.println("Alert: wrong ID. Re-create configuration");
				saveConfiguration();
			}
		}
    	catch(Exception e){
    		configuration = new Configuration();
    		System.out.println("Could not find .ini configuration file");
    		saveConfiguration();
    	}

		// Closing happens after any save above; each close checks for null because either open may
		// have failed.
		try{
			if (in != null) {in.close(); in = null;}
			if (fileIn != null) {fileIn.close(); fileIn = null;}
		}
		catch(IOException e){}    	
    }
    public void saveConfiguration(){
		FileOutputStream prefFile = null;
		ObjectOutputStream out = null;

		try{
			prefFile = new FileOutputStream(CONFIG_FILENAME);	
			out = new ObjectOutputStream(prefFile);
			
			out.writeObject(configuration);
		}
		catch(Exception e){
			System.out.println("Could not save .ini configuration file");
		}

		try{
			if (out != null) {out.close(); out = null;}
			if (prefFile != null) {prefFile.close(); prefFile = null;}
		}
		catch(IOException e){e.printStackTrace();}    
    }    
}
