/*
 * Holds an acquisition setup: a sample time, per-channel config arrays for analog inputs, digital
 * inputs and digital outputs, and one separate digital config. equals and toString step through
 * the arrays using DLMData's channel-count constants, not the array lengths. So each array needs
 * at least that many non-null elements. DataProcessor checks these array lengths against a DLMData
 * sample before scaling.
 */
package cl.dralarel.dlm.commons.data;

import java.io.Serializable;

public class DLMDataConf implements Serializable{

	private static final long serialVersionUID = -4078743322960245362L;
	
	private long sampleTime;
	private ChannelConfAIO[] ainCCArray;
	private ChannelConfDIO[] dinCCArray;
	private ChannelConfDIO[] doutCCArray;
	/**
	 * A single extra digital config kept apart from dinCCArray. Its setter is named
	 * setInclusiveORCC.
	 */
	private ChannelConfDIO inclusiveDinORCC;
	
	public DLMDataConf(	long sampleTime,
						ChannelConfAIO[] ainCCArray, 
						ChannelConfDIO[] dinCCArray,
						ChannelConfDIO[] doutCCArray,
						ChannelConfDIO inclusiveDinORCC ){
		// The arrays are stored by reference, not copied.
		this.setSampleTime( sampleTime );
		this.setAinCCArray( ainCCArray ); 
		this.setDinCCArray( dinCCArray );
		this.setDoutCCArray( doutCCArray );
		this.setInclusiveORCC( inclusiveDinORCC );
	}

	public long getSampleTime(){
		return sampleTime;
	}
	
	public void setSampleTime( long sampleTime ){
		this.sampleTime = sampleTime;
	}
	
	public ChannelConfAIO[] getAinCCArray() {
		return ainCCArray;
	}
	
	public void setAinCCArray( ChannelConfAIO[] ainCCArray ) {
		this.ainCCArray = ainCCArray;
	}
	
	public ChannelConfDIO[] getDinCCArray(){
		return dinCCArray;
	}
	
	public void setDinCCArray( ChannelConfDIO[] dinCCArray ) {
		this.dinCCArray = dinCCArray;
	}
	
	public ChannelConfDIO[] getDoutCCArray(){
		return doutCCArray;
	}
	
	public void setDoutCCArray( ChannelConfDIO[] doutCCArray ) {
		this.doutCCArray = doutCCArray;
	}
	
	public ChannelConfDIO getInclusiveDinORCC(){
		return inclusiveDinORCC;
	}
	
	public void setInclusiveORCC( ChannelConfDIO inclusiveDinORCC ){
		this.inclusiveDinORCC = inclusiveDinORCC;
	}
	
	/**
	 * Both objects must hold arrays of at least the constant sizes. A shorter array on the other
	 * object throws ArrayIndexOutOfBoundsException, and a null element on this side throws
	 * NullPointerException.
	 */
	public boolean equals( Object obj ){
		if( null==obj )
			return false;
		
		if( obj == this )
			return true;
		
		if( !(obj instanceof DLMDataConf) )
			return false;
		
		DLMDataConf otherObj = (DLMDataConf)obj;
		
		// Evaluar las distintas de las configuraciones

		if( ( this.sampleTime != otherObj.getSampleTime() ) ){
			// Writes both sample times to standard output before reporting a mismatch.
			System.out.println("DLMDataCongf - this.sampletime:" + this.sampleTime);
			System.out.println("DLMDataCongf - otherObj.sampletime:" + otherObj.sampleTime);
			return false;
		}
		
		// Checks are ordered analog, then output, then digital input, and the method returns false
		// at the first difference.
		for( int i=0; i<DLMData.AI_CHANNEL_SIZE; i++ )
			if ( !(ainCCArray[i].equals( otherObj.getAinCCArray()[i] )) )
				return false;
		
		// DO_CHANNEL_SIZE is 0, so this body never runs and doutCCArray is never read here.
		for( int i=0; i<DLMData.DO_CHANNEL_SIZE; i++ )
			if ( !(doutCCArray[i].equals( otherObj.getDoutCCArray()[i] )) )
				return false;
		
		for( int i=0; i<DLMData.DI_CHANNEL_SIZE; i++ )
			if( !(dinCCArray[i].equals( otherObj.getDinCCArray()[i] )) )
				return false;
		
		// This object's inclusiveDinORCC must be non-null.
		if( !(inclusiveDinORCC.equals( otherObj.getInclusiveDinORCC() )) )
			return false;
		
		return true;
	}
	
	/**
	 * Null elements print as "null" through string concatenation. The dout loop adds nothing while
	 * DO_CHANNEL_SIZE is 0.
	 */
	public String toString(){
		
		String s = new String();
		
		s += "\nsampleTime: "+ this.sampleTime + "\n";
		
		for( int i = 0; i < DLMData.AI_CHANNEL_SIZE; i++ )
			s += "ain["+i+"]: "+this.ainCCArray[i]+"\n";
		
		for( int i = 0; i < DLMData.DI_CHANNEL_SIZE; i++ )
			s += "din["+i+"]: "+this.dinCCArray[i]+"\n";
		
		for( int i = 0; i < DLMData.DO_CHANNEL_SIZE; i++ )
			s += "dout["+i+"]: "+this.doutCCArray[i]+"\n";
		
		s += "inclusiveDinORCC: "+this.inclusiveDinORCC+"\n";
		
		return s;
	}
}
