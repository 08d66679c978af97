/*
 * Holds one acquisition sample: a timestamp and arrays of analog inputs, digital inputs and
 * digital outputs. The no-argument constructor stamps the current time and allocates arrays sized
 * by the class constants, filled with 0.0f and false. The other constructor and the setters store
 * the given arrays by reference, so later changes by the caller show through.
 */
package cl.dralarel.dlm.commons.data;

import java.io.Serializable;
import java.util.Date;

public class DLMData implements Serializable {

	private static final long serialVersionUID = -4078743322960245362L;

	/**
	 * These fixed counts also set the loop bounds in DLMDataConf's equals and toString.
	 */
	public static final int AI_CHANNEL_SIZE = 8;
	public static final int DI_CHANNEL_SIZE = 8;
	public static final int DO_CHANNEL_SIZE = 0;
	
	/**
	 * Milliseconds since the epoch, as returned by Date.getTime().
	 */
	private long time;
	private float[] ain;
	private boolean[] din;
	private boolean[] dout;
	
	public DLMData(){
		this.setTime( new Date().getTime() );
		this.setAin( new float[AI_CHANNEL_SIZE] );
		this.setDin( new boolean[DI_CHANNEL_SIZE] );
		this.setDout( new boolean[DO_CHANNEL_SIZE] );
	}
	
	public DLMData(long time, float[] ain, boolean[] din, boolean[] dout){
		this.setTime( time );
		this.setAin( ain );
		this.setDin( din );
		this.setDout( dout );
	}
	
	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	
	public float[] getAin() {
		return ain;
	}
	
	public void setAin(float[] ain) {
		this.ain = ain;
	}
	
	public boolean[] getDin() {
		return din;
	}
	
	public void setDin(boolean[] din) {
		this.din = din;
	}
	
	public boolean[] getDout() {
		return dout;
	}
	
	public void setDout(boolean[] dout) {
		this.dout = dout;
	}

	/**
	 * Prints ain and din but not dout. A null ain or din array throws NullPointerException.
	 */
	public String toString(){
		String ainString = "[ ";
		for( int i = 0; i < this.ain.length; i++ )
			ainString += " "+this.ain[i]+" "; 
		ainString += "]";
		
		String dinString = "[ ";
		for( int i = 0; i < this.din.length; i++ )
			dinString += " "+this.din[i]+" "; 
		dinString += "]";
		
		String data = "Data:\ntime = " + time + "\nain[] = " + ainString + "\ndin[] = " + dinString + " \n";
		
		return data;
	}
}
