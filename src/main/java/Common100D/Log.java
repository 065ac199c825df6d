/*
 * Buffers log lines in a queue and writes them to a file from a separate thread. Callers use
 * logEvent, while run polls once a second and appends everything queued. After closeLogFlag is
 * set, run keeps going until the queue is empty, then closes the writer.
 */
package Common100D;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class Log implements Runnable {
	public volatile boolean closeLogFlag = false;
	private File logFile = null;
	private FileWriter fw = null;
	private Vector eventQueue = new Vector(); // <String>
	/**
	 * With newLogFile true an existing file is deleted first; otherwise new lines are appended.
	 */
	public Log(String filename, boolean newLogFile){
		logFile = new File(filename);				
		if(logFile.exists() && newLogFile)
			logFile.delete();
		try{
			fw = new FileWriter(logFile, true);
		}
		catch(IOException ex1){System.out.println("could not create log file writer "+ex1);}		
	}	
	public void run(){
		while(!closeLogFlag || eventQueue.size()!=0){
			if (eventQueue.size()==0){
				try{Thread.sleep(1000);}catch(InterruptedException ex){}
				continue;
			}
			// Only the count seen now is written; lines added meanwhile sit after it and survive
			// the backward removal below.
			int nEventsLogged = eventQueue.size();			
			for(int i=0; i<nEventsLogged; i++){
				try{
					fw.write((String)eventQueue.get(i));
					fw.flush(); 
				}catch(IOException ex1){System.out.println("could not write to log file "+ex1);}
			}				
			for(int i=nEventsLogged-1; i>=0; i--)
				eventQueue.remove(i);
		}
		
		try{
			if(fw != null){fw.flush(); fw.close(); fw = null;}	
		}catch(IOException ex){System.out.println("could not close log file "+ex);}
	}
	 
	public synchronized void logEvent(String s){
		if(s == null)
			return;
		eventQueue.add(""+System.currentTimeMillis()+"\t"+s+"\r\n");
	}

}
