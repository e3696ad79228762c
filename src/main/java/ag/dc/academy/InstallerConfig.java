/*
 * Reads key=value lines from a resource named "config" next to this class into a map. Lookups use
 * the upper-cased key and return "?" when the key is absent.
 */
package ag.dc.academy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class InstallerConfig {
	
	private HashMap<String,String> data = new HashMap<String,String>();
	
	public void load() throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(InstallerConfig.class.getResourceAsStream("config")));
		String line;
	    while ((line = br.readLine()) != null) {
	      if(line.contains("=")) {
	    	  // The line is split at the first '=', so "A=b=c" gives key "A" and value "b=c". A
	    	  // later duplicate key replaces the earlier one.
	    	  String key = line.substring(0,line.indexOf('='));
	    	  String val = line.substring((line.indexOf('=')+1),line.length());
	    	  data.put(key, val);
	      }
	    }
	    br.close();
	}
	
	public String get(String key) {
		return data.containsKey(key.toUpperCase()) ? data.get(key.toUpperCase()) : "?";
	}

}
