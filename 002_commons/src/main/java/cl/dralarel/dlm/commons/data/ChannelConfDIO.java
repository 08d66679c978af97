/*
 * Holds the setup of one digital channel, which is just a label and an active flag. DLMDataConf
 * keeps these both in arrays and as one separate entry.
 */
package cl.dralarel.dlm.commons.data;

import java.io.Serializable;

public class ChannelConfDIO implements Serializable {

	private static final long serialVersionUID = -4078743322960245362L;

	private String channelLabel;
	private boolean isActived;
	
	public ChannelConfDIO(){}
	
	public ChannelConfDIO(	String channelLabel,
							boolean isActived){
		
		this.setChannelLabel( channelLabel );
		this.setIsActived( isActived );
	}
	
	public String getChannelLabel(){
		return channelLabel;
	}
	
	public void setChannelLabel( String channelLabel ){
		this.channelLabel = channelLabel;
	}
	
	public boolean getIsActived(){
		return isActived;
	}
	
	public void setIsActived( boolean isActived ){
		this.isActived = isActived;
	}
	
	/**
	 * Two configs match when the label and the flag are equal. This object's label must be
	 * non-null, or the comparison throws NullPointerException.
	 */
	public boolean equals( Object obj ){
		if( null==obj )
			return false;
		
		if( obj == this )
			return true;
		
		if( !(obj instanceof ChannelConfDIO) )
			return false;
		
		ChannelConfDIO otherObj = (ChannelConfDIO)obj;
		
		if( !(this.getChannelLabel().equals( otherObj.getChannelLabel() )) )
			return false;
		
		if( this.getIsActived() != otherObj.getIsActived() )
			return false;
		
		return true;
	}
	
	public String toString(){
		return "[channelLabel: "+channelLabel+" |isActived: "+isActived+"]";
	}
}
