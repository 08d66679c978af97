/*
 * Turns logger configuration and samples into CSV rows: getLabelColumns builds the header row and
 * getContentColumns one data row. Both start with date and time columns, then walk analog inputs,
 * digital inputs, digital outputs and finally the virtual OR channel in the same order, skipping
 * inactive channels. The two arrays therefore line up column for column only when they are built
 * from the same configuration.
 */
package cl.dralarel.dlm.desktop.csv;

import cl.dralarel.dlm.commons.data.ChannelConfAIO;
import cl.dralarel.dlm.commons.data.ChannelConfDIO;
import cl.dralarel.dlm.commons.data.DLMData;
import cl.dralarel.dlm.commons.data.DLMDataConf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Parser {
    static Logger log = LoggerFactory.getLogger(Parser.class);

	
	public static String[] getLabelColumns(DLMDataConf dlmDataConf){
		List<String> stringData = new ArrayList<>();
    	stringData.add("Fecha");
    	stringData.add("Hora");

    	for(ChannelConfAIO channelConfAIO : dlmDataConf.getAinCCArray())
    		if (channelConfAIO.getIsActived()) {
    			// Analog headers carry their units in brackets, e.g. label "Temp" with units "C"
    			// gives "Temp[C]"; digital headers are the bare label.
    			String label = String.format("%s[%s]", channelConfAIO.
    					getChannelLabel(),
    					channelConfAIO.getUnitsLabel());
    			stringData.add(label);
    		}

    	for(ChannelConfDIO channelConfDIO : dlmDataConf.getDinCCArray())
    		if (channelConfDIO.getIsActived()){
    			String label = String.format("%s", channelConfDIO.
    					getChannelLabel());
    			stringData.add(label);
    		}

    	for(ChannelConfDIO channelConfDIO : dlmDataConf.getDoutCCArray())
    		if (channelConfDIO.getIsActived()){
    			String label = String.format("%s", channelConfDIO.
    					getChannelLabel());
    			stringData.add(label);
    		}

    	// The OR column goes last, matching its position in getContentColumns.
    	if (dlmDataConf.getInclusiveDinORCC().getIsActived())
    		stringData.add(dlmDataConf.getInclusiveDinORCC().
    				getChannelLabel());

    	String [] stringArray = stringData.toArray(new String[stringData.size()]);
    	return stringArray;
    }


	public static String[] getContentColumns(DLMData dlmData, DLMDataConf dlmDataConf) {
		boolean incluseDinOR = false;
		// Sets the JVM-wide default time zone before the formatters are created, so dates and
		// times are rendered in America/Santiago time; this also changes the default zone for the
		// rest of the program.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Santiago"));
		DateFormat dateFormater = new SimpleDateFormat("yyyy/MM/dd");
		DateFormat timeFormater = new SimpleDateFormat("HH:mm");
    	List<String> stringData = new ArrayList<>();

    	//Fecha y hora de la medicion
    	Date date = new Date(dlmData.getTime());
    	stringData.add(dateFormater.format(date));
        stringData.add(timeFormater.format(date));

    	//AIN
        float[] ainDataArray = dlmData.getAin();
	    ChannelConfAIO[] ainCCArray = dlmDataConf.getAinCCArray();
	    // Loops over the sample's length but indexes the configuration with the same index, so the
	    // configuration array must have at least as many entries as the sample array.
	    for (int i = 0; i < ainDataArray.length; i++) {
	    	if (ainCCArray[i].getIsActived()) {
	    		// Linear scaling of the raw reading: raw 2.0 with slope 10 and offset 1 gives
	    		// 21.0, written as "21.0".
	    		String dataString = String.valueOf(ainDataArray[i] *
	    				ainCCArray[i].getSlope() + ainCCArray[i].getOffset());
	    		stringData.add(dataString);
	    	}
	    }

	    //DIN
	    boolean[] dinDataArray = dlmData.getDin();
	    ChannelConfDIO [] dinCCArray = dlmDataConf.getDinCCArray();
	    for (int i = 0; i < dinDataArray.length; i++) {
	    	if (dinCCArray[i].getIsActived()) {
	    		String din;
	    		if(dinDataArray[i])
	    			din  = String.format("%s", "ON");
	    		else
	    			din = String.format("%s", "OFF");
	    		stringData.add(din);
	    		// Only active digital inputs feed the OR, and only when the OR channel itself is
	    		// active; inactive inputs never turn it ON.
	    		if (dlmDataConf.getInclusiveDinORCC().getIsActived())
	    			incluseDinOR = incluseDinOR || dinDataArray[i];
	    	}
	    }

	    //DOUT
	    boolean[] doutDataArray = dlmData.getDout();
	    ChannelConfDIO [] doutCCArray = dlmDataConf.getDoutCCArray();
	    for (int i = 0; i < doutDataArray.length; i++) {
	    	if (doutCCArray[i].getIsActived()) {
	    		String dout;
	    		if(doutDataArray[i])
	    			dout = String.format("%s", "ON");
	    		else
	    			dout = String.format("%s", "OFF");
	    		stringData.add(dout);
	    	}
	    }

	    //OR canal virtual
		if (dlmDataConf.getInclusiveDinORCC().getIsActived()) {
    		String orString ;
    		if(incluseDinOR) 
    			orString = String.format("%s", "ON");
    		else
    			orString = String.format("%s", "OFF");
    		stringData.add(orString);
    	}

		String [] stringArray = stringData.toArray(new String[stringData.size()]);
    	return stringArray;
	}

}
