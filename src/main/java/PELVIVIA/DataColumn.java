package PELVIVIA;

import java.io.Serializable;

/**
 * One named column whose values live in x when storeAsDouble is true and in c otherwise.
 */
public class DataColumn implements Serializable{
	protected String Dataname="";			// variable's name in source data file
	protected String Displayname="";		// alternative name for display, if any
	protected int nrows;
	protected char type;  // may be 'N'umeric, 'C'haracter, 'D'ate or 'S' (time)
	
	protected boolean storeAsDouble;
	// x will contain the values if column is numeric
	private double x[];
	// c is the character array for the case where the column is non-numeric
	private String c[];   
	
	private double missingValueCode;
	
	Misc m_misc=new Misc();
	
	public DataColumn(String variablename,boolean asnumeric,double missingvalue){ 
		Dataname=variablename;
		Displayname=variablename;
		storeAsDouble=asnumeric;
		if (storeAsDouble) type='N'; else type='C';
		nrows=0;
		missingValueCode=missingvalue;
	}
	/**
	 * Replaces any earlier contents; text cells start empty and numeric cells start as missing.
	 */
	public void AllocateSpace(int nr){
		nrows=nr;
		int i;
		if (!storeAsDouble){
			c=new String[nr];
			for (i=0;i<nr;i++) c[i]="";
		}else{
			x=new double[nr];
			for(i=0;i<nr;i++) x[i]=missingValueCode;
		}
	}
	/**
	 * Works in two passes. The first only validates, and returns with the column still character
	 * if any entry is null or unparsable. x is allocated only after every entry passed, and blank
	 * entries become the missing value code.
	 */
	public void convertColumn(){
	// convert a character column to a numeric column
	int i;
	// check entries in c array
	// if any problems, then return
	double value;
	for (i=0;i<nrows;i++){
		if (c[i]==null) return;
		try{ c[i]=c[i].trim(); if (c[i].length()!=0) value=Double.valueOf(c[i]).doubleValue(); }
		catch(NumberFormatException e){ return; }
	}
	// all entries in column probably look OK, so allocate x and convert c to x
	x=new double[nrows];
	for (i=0;i<nrows;i++){
		try{
			c[i]=c[i].trim();
			if (c[i].length()==0) x[i]=missingValueCode;
			else x[i]=Double.valueOf(c[i]).doubleValue();
		}catch(NumberFormatException e){ return; }
	}
	storeAsDouble=true;
	type='N';
	return;
	}
	public void convertToDate(){
		// convert character data to a date value, assumed to be in format "yyyy-mm-dd" + padding at end
		int i;
		x=new double[nrows];
		for(i=0;i<nrows;i++){
			if (c[i].length()<10) x[i]=missingValueCode;
			else{
				// Rearranges yyyy-mm-dd into mm/dd/yyyy, the m/d/y form ExecDate reads; entries shorter
				// than 10 characters become missing.
				c[i]=c[i].substring(5,7)+"/"+c[i].substring(8,10)+"/"+c[i].substring(0,4);
				x[i]=Misc.ExecDate(c[i],'D',missingValueCode);
			}
		}
		storeAsDouble=true;
		type='D';
	}
	public void convertToTime(){
		// convert character data to a time value, assumed to be in format "hh:mm:ss" + padding at end
		int i;
		x=new double[nrows];
		for(i=0;i<nrows;i++){
			if (c[i].length()<8) x[i]=missingValueCode;	
			else{
				// Keeps hh:mm:ss and drops any padding after it.
				c[i]=c[i].substring(0,8);
				x[i]=Misc.ExecTime(c[i],'S',missingValueCode);
			}
		}
		storeAsDouble=true;
		type='S';
	}
	public double getDoubleValue(int row){
		// Out-of-range rows, null or blank text, and unparsable text all yield the missing value
		// code.
		if (row<0 || row >=nrows) return missingValueCode;
		if (storeAsDouble){
			if (x==null) return missingValueCode;
			else return x[row];
		}else{
			if (c==null) return missingValueCode;
			else if (c[row]==null) return missingValueCode;
			else{
				String item;
				double outvalue;
				try{
					item=c[row].trim();
					if (item.length()==0) return missingValueCode;
					else outvalue=Double.valueOf(item).doubleValue();
				}catch(NumberFormatException e){ outvalue=missingValueCode; }
				return outvalue;
			}
		}
	}
	public String getStringValue(int row,int significantdigits){		
		if (row<0 || row >=nrows) return "";
		if (!storeAsDouble){
			return c[row];
		}else{
			// Missing values display as an empty string.
			if (x[row]==missingValueCode) return "";
			else return m_misc.ConvertToGeneral(x[row],type,missingValueCode,significantdigits);
		}
	}
	public void setDefaultColumnName(int num){
		// Letter names from the index: 0 gives "A", 25 "Z", 26 "BA", 676 "BAA".
		Dataname=""+(char)('A'+(num%26));
		if (num>=26) Dataname=""+(char)('A'+(num/26)%26)+Dataname;
		if (num>=676) Dataname=""+(char)('A'+(num/676)%26)+Dataname;
		Displayname=Dataname;
	}
	public void setDoubleValue(int row,double entry){
		if (row<0 || row >=nrows) return;
		// In character storage the number is stored as text with 16 significant digits.
		if (!storeAsDouble) c[row]=m_misc.ConvertToGeneral(entry,type,missingValueCode,16);
		else x[row]=entry;
	}
	protected void setStorageToDouble(){
		x=new double[nrows];
		storeAsDouble=true;
		int i;
		for(i=0;i<nrows;i++) x[i]=missingValueCode;
	}
	public void setStringValue(int row,String entry){
		if (row<0 || row >=nrows) return;
		if (!storeAsDouble){
			c[row]=entry;
		}else{
			try{
				entry=entry.trim();
				if (entry.length()==0) x[row]=missingValueCode;
				else x[row]=Double.valueOf(entry).doubleValue();
			}catch(NumberFormatException e){ x[row]=missingValueCode; }
		}
	}
}
