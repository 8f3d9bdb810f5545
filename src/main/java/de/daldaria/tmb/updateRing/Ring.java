package de.daldaria.tmb.updateRing;

/**
 * Update rings, each with a display name and an update folder name. Both are currently the same
 * text.
 */
public enum Ring {
	
	INSIDER("Insider", "Insider"),
	FAST("Fast", "Fast"),
	SLOW("Slow", "Slow");
	
	 private String ringName = null;
	 private String updateFolder = null;
	 
	 private Ring(String name, String update) {
		 this.ringName = name;
		 this.updateFolder = update;
	 }
	 
	 /***
	  * Getter für die Variable ringName
	  * @return ringName
	  */
	 public String getRingName() {
		 return ringName;
	 }
	 
	 /***
	  * Getter für die Variable updateFolder
	  * @return updateFolder
	  */
	 public String getUpdateFolder() {
		 return updateFolder;
	 }
	 
	 /***
	  * Get a String[] with all enum names
	  * @return String[] with all enum names
	  */
	 public String[] getRings() {
		 
		  //Get all rings
		  Ring[] rings = Ring.values();
		  //Create a new array of the same size
		  String[] ringNames = new String[rings.length];
		  
		  // Collects enum constant names such as "INSIDER", whereas getMethodsInArray collects
		  // ring names such as "Insider".
		  int i = 0;
		  //Iterate over all elements
		  for(Ring ring: rings){
			  ringNames[i] = ring.name();  //This adds the enum name of the ring to the array
			  i++;
		  }
		  
		  return ringNames;
	   }
	 
	 /**
	    * @return matching Ring or null
	    */
	   public static Ring getRingByRingName(String ringName){
		    // An empty name yields null. Matching ignores case, so "fast" finds FAST.
		    if(ringName.isEmpty()) {
		    	return null;
		    }
		   
		   	Ring[] rings = values();
		    
		    for (Ring ring : rings) {
		      if (ring.getRingName().equalsIgnoreCase(ringName)){
		        return ring;
		      }
		    }
		    return null;
	   }
	   
	   /***
	    * Get a String[] with ringName Values
	    * @return String[] with rings
	    */
	   public static String[] getMethodsInArray() {

		   // The order follows declaration: Insider, Fast, Slow.
		   Ring[] rings = Ring.values();
		   String[] ringNames = new String[rings.length];
	                 
		   int i = 0;
		   for (Ring ring : rings){
			   ringNames[i] = ring.ringName;
		       i++;
	       }

	       return ringNames;

	   }
}
