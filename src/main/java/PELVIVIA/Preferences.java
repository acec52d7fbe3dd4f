/*
 * Holds plotting, printing, table and data-source settings as public fields with defaults, and the
 * whole object is serializable. Most setters assign one field and then pass the whole object to
 * m_misc.savePreferences, so each such call persists the current state; setSignificantDigits is
 * the one setter that does not save. Several settings are stored as integer codes and turned to
 * and from display strings by paired methods: Gridtype, Ticdirection and the per-group PType
 * codes. Frameon works the same way as a 0/1 flag read by getFullFrame.
 */
package PELVIVIA;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class Preferences implements Serializable{
   /**
    * Gridtype starts at 0, which getGridtype reports as None. Frameon is 1 for a full frame and 0
    * otherwise.
    */
   public int Gridtype,Gridwidth = 1,Frameon = 1;
   public boolean Border = true;
   public int leftMargin = 25, rightMargin = 25, topMargin = 20, bottomMargin = 25;   
   /**
    * Both start at the same level, 95 percent and 0.05, but this class has no setter for either,
    * so nothing here keeps them in step.
    */
   public double conflevel = 95, alpha = .05;
   public int Pointsize = 2;
   public boolean Paintbackground = true, Appendinterpret = true;
   public double PORT[] = {-0.35000000000000003, 1.5, -0.35000000000000003,1.5};
   public int Ticgap = 4, Ticlgth = 2;
   /**
    * The codes are 1 for In, -1 for Out and 0 for None, and getTicdirection reports any other
    * value as In.
    */
   public int Ticdirection = 1; //Inside, outside and none
   public Color Backcolor = Color.white, Textcolor = Color.blue;
   public Color Axiscolor = Color.black, Gridcolor = Color.lightGray;
   /**
    * Each per-group array holds 20 entries, one per group index. The group-taking setters and
    * getPointType index them directly, so a group outside 0 to 19 throws
    * ArrayIndexOutOfBoundsException.
    */
   public Color BFillcolor[] = {Color.blue,Color.red,Color.magenta,Color.gray,
   				Color.green,Color.orange,Color.blue,Color.yellow,
   				Color.pink,Color.darkGray,Color.cyan,Color.white,Color.black,
   				Color.black,Color.black,Color.black,Color.black,
   				Color.black,Color.black,Color.yellow};
   public Color BOutcolor[] = {Color.black,Color.black,Color.black,Color.black,
   				Color.black,Color.black,Color.black,Color.black,
   				Color.black,Color.black,Color.black,Color.black,Color.black,
   				Color.black,Color.black,Color.black,Color.black,
   				Color.black,Color.black,Color.black};
   
   public Color LColor[] = {Color.black,Color.red,Color.blue,Color.magenta,
   				Color.gray,Color.green,Color.orange,Color.blue,
   				Color.yellow,Color.pink,Color.darkGray,Color.cyan,Color.white,
   				Color.black,Color.black,Color.black,Color.black,
   				Color.black,Color.black,Color.black};
   				

   public Color PColor[] = {Color.black,Color.red,Color.blue,Color.magenta,
   				Color.gray,Color.green,Color.orange,Color.blue,
   				Color.yellow,Color.pink,Color.darkGray,Color.cyan,Color.white,
   				Color.black,Color.black,Color.black,Color.black,
   				Color.black,Color.black,Color.black};
   
   /**
    * PType codes follow getPointType, from 1 for Rectangle to 10 for Filled Circle. The defaults
    * run through the codes twice, so groups 10 to 19 repeat the shapes of 0 to 9. BFilltype cycles
    * through 1 to 6 the same way.
    */
   public int PType[] = {1,2,3,4,5,6,7,8,9,10,1,2,3,4,5,6,7,8,9,10};
   public int BFilltype[] = {1,2,3,4,5,6,1,2,3,4,5,6,1,2,3,4,5,6,1,2};
   
   
   /**
    * Persistence helper that each saving setter calls with this object right after assigning.
    */
   Misc m_misc = new Misc();


   //The properties
   //These all define the color, font size and style, of various ploting elements
   public Font xaxisTitleFont        = new Font("Serif", Font.PLAIN, 12),
		yaxisTitleFont        = new Font("Serif", Font.PLAIN, 12),
		zaxisTitleFont        = new Font("Serif", Font.PLAIN, 12), 
		rightaxisTitleFont    = new Font("Serif", Font.PLAIN, 12),
		topTitleLine1Font     = new Font("Serif", Font.PLAIN, 16),
		topTitleLine2Font     = new Font("Serif", Font.PLAIN, 12),
		xaxisTicmarkFont      = new Font("Serif", Font.PLAIN, 12),
		yaxisTicmarkFont      = new Font("Serif", Font.PLAIN, 12),
		zaxisTicmarkFont      = new Font("Serif", Font.PLAIN, 12),
		rightaxisTicmarkFont  = new Font("Serif", Font.PLAIN, 12),
		legendFont            = new Font("Serif", Font.PLAIN, 12);



   public Color xaxisTitleColor       = Color.black,
	       yaxisTitleColor       = Color.black,
	       zaxisTitleColor       = Color.black,
	       rightaxisTitleColor   = Color.black,
	       topTitleLine1Color    = Color.black,
	       topTitleLine2Color    = Color.black,
	       xaxisTicmarkColor     = Color.black,
	       yaxisTicmarkColor     = Color.black,
	       zaxisTicmarkColor     = Color.black,
	       rightaxisTicmarkColor = Color.black,
	       legendColor           = Color.black,
		   highlightColor		 = Color.red,
	       crosshairsColor       = Color.darkGray,
           messageColor          = Color.red;

   public Font messageFont    = new Font("Serif", Font.PLAIN, 10);
   public double messageHorizontalLocation = 1.05, messageVerticalLocation = 0.30000000000000004;
   
   public double legendHorizontalPosition = 1.05, legendVerticalPosition = .9;
   
   public boolean Printbackground = false, Printblackandwhite = false, Displayblackandwhite = false,
   	Printframe = true, Printscreen = false,Printtoclipboard = false;   
   public int Printfontsize = 10, Printscalefactor = 100, Printlinesperpage = 60, Printverticalshift = 10, Printhorizontalshift = 10;
   public boolean printDateAndTime = false, printFileName = false;
   public double printTopMargin = .5, printBottomMargin = .5, printLeftMargin = .5, printRightMargin = .5;
      
   public String printHeader = "STATLETS";
   
   /**
    * The JDBC fields describe a data source by driver class, connection URL, credentials, table,
    * column list and selection; the column list defaults to "*".
    */
   public String JDBCDriverClass = "sun.jdbc.odbc.JdbcOdbcDriver";
   public String JDBCURL = "jdbc:odbc:dsname", JDBCUsername = "", JDBCPassword = "", JDBCTable = "", 
   JDBCColumns = "*", JDBCSelection = "";
   public String JDBCSchema = "";
   
   /**
    * significantDigits is the only one of these three with accessors here.
    */
   public int defrows = 1000, defcols = 20, significantDigits = 6;
   
   public int horizontalViewAngle = 20, verticalViewAngle = 20;
      
   public Color Tablecolor = Color.white;
   public boolean Whiteapplet = false;

   public Preferences(){
   }


   //These methods are all getters and setters for the various properties

   public boolean getFullFrame(){
      // Only the code 1 counts as a full frame, so 0 or any other value gives false.
      if(Frameon == 1)
         return true;
      else
         return false;
   }
   
   public String getGridtype(){
   	// Codes 0 to 2 have names. The code 3, which setGridtype writes for any unrecognised string,
   	// and every other value come back as Bidirectional.
   	switch(Gridtype){
   		case 0:
   			return "None";
   		case 1:
   			return "Horizontal";
   		case 2:
   			return "Vertical";
   	}
   	return  "Bidirectional";

   }

   public String getPointType(int group){

   	// Code 1 and any unknown code read back as Rectangle, which is the same fallback setPointType
   	// uses.
   	switch(PType[group]){
   		case 2:
   			return "+";
   		case 3:
   			return "X";
   		case 4:
   			return "Asterisk";
   		case 5:
   			return "Diamond";
   		case 6:
   			return "Inverted Triangle";
   		case 7:
   			return "Triangle";
   		case 8:
   			return "Circle";
   		case 9:
   			return "Filled Rectangle";
   		case 10:
   			return "Filled Circle";
   		default:
   			return "Rectangle";
   	}
   }
   
   public int getSignificantDigits(){
   	return significantDigits;
   }
   
   public String getTicdirection(){
   	switch(Ticdirection){
   		case -1:
   			return "Out";
   		case 0:
   			return "None";
   		default:
   			return "In";
   	}

   }


   public void setAxiscolor(Color value){
      Axiscolor = value;
      // The save comes after the assignment so the stored copy includes the new value. Setting
      // many fields in a row therefore saves once per call.
      m_misc.savePreferences(this);
   }

   public void setBFillColor(int group, Color value){
      // An out-of-range group throws on the array store before any save happens.
      BFillcolor[group] = value;
      m_misc.savePreferences(this);
   }

   public void setBOutColor(int group, Color value){
      BOutcolor[group] = value;
      m_misc.savePreferences(this);
   }

   public void setBackcolor(Color value){
      Backcolor = value;
      m_misc.savePreferences(this);
   }


   public void setBorder(boolean value){
      Border = value;
      m_misc.savePreferences(this);
   }


   public void setBottomMargin(int value){
      bottomMargin = value;
      m_misc.savePreferences(this);
   }


   public void setCrosshairsColor(Color value){
      crosshairsColor = value;
      m_misc.savePreferences(this);
   }


   public void setDisplayblackandwhite(boolean value){
      Displayblackandwhite = value;
      m_misc.savePreferences(this);
   }


   public void setFrameon(boolean value){
      // Stores the flag as the integer code 1 or 0 that getFullFrame reads back.
      if(value)
         Frameon = 1;
      else
         Frameon = 0;
      m_misc.savePreferences(this);
   }


   public void setGridcolor(Color value){
      Gridcolor = value;
      m_misc.savePreferences(this);
   }


   public void setGridtype(String value){
      // Matching ignores case. A null value throws NullPointerException before anything is stored,
      // and any unmatched string, including "Bidirectional", becomes 3.
      if(value.equalsIgnoreCase("None"))
         Gridtype= 0;
   		else if(value.equalsIgnoreCase("Horizontal"))
   			Gridtype= 1;
  		else if(value.equalsIgnoreCase("Vertical"))
   			Gridtype= 2;
  		else
  			Gridtype= 3;      
      m_misc.savePreferences(this);
   }


   public void setHighlightColor(Color value){
      highlightColor = value;
      m_misc.savePreferences(this);
   }


   public void setLColor(int group, Color value){
      LColor[group] = value;
      m_misc.savePreferences(this);
   }


   public void setLeftMargin(int value){
      leftMargin = value;
      m_misc.savePreferences(this);
   }


   public void setLegendColor(Color value){
      legendColor = value;
      m_misc.savePreferences(this);
   }


   public void setLegendFont(Font value){
      legendFont = value;
      m_misc.savePreferences(this);
   }


   public void setLegendHorizontalPosition(double value){
      legendHorizontalPosition = value;
      m_misc.savePreferences(this);
   }


   public void setLegendVerticalPosition(double value){
      legendVerticalPosition = value;
      m_misc.savePreferences(this);
   }


   public void setMessageColor(Color value){
      messageColor = value;
      m_misc.savePreferences(this);
   }


   public void setMessageFont(Font value){
      messageFont = value;
      m_misc.savePreferences(this);
   }


   public void setMessageHorizontalLocation(double value){
      messageHorizontalLocation = value;
      m_misc.savePreferences(this);
   }


   public void setMessageVerticalLocation(double value ){
      messageVerticalLocation = value;
      m_misc.savePreferences(this);
   }


   public void setPColor(int group,Color value){
      PColor[group] = value;
      m_misc.savePreferences(this);
   }


   public void setPType(int group,int value){
      PType[group] = value;
      m_misc.savePreferences(this);
   }


   public void setPaintbackground(boolean value){
      Paintbackground = value;
      m_misc.savePreferences(this);
   }


   public void setPointType(String value, int group){
   	// This is the inverse of getPointType and ignores case: "triangle" gives 7, and an unknown
   	// name such as "Square" gives 1, the Rectangle code. Each comparison matches the whole string,
   	// so "Filled Circle" never matches "Circle".
   	if(value.equalsIgnoreCase("+"))
   		PType[group]= 2;
   	else if(value.equalsIgnoreCase("X"))
   			PType[group]= 3;
   		else if(value.equalsIgnoreCase("Asterisk"))
   			PType[group]= 4;
   		else if(value.equalsIgnoreCase("Diamond"))
   			PType[group]= 5;
  		else if(value.equalsIgnoreCase("Inverted Triangle"))
   			PType[group]= 6;
  		else if(value.equalsIgnoreCase("Triangle"))
   			PType[group]= 7;
   		else if(value.equalsIgnoreCase("Circle"))
   			PType[group]= 8;
   		else if(value.equalsIgnoreCase("Filled Rectangle"))
   			PType[group]= 9;
  		else if(value.equalsIgnoreCase("Filled Circle"))
   			PType[group]= 10;
 		else
   			PType[group]= 1;      
      m_misc.savePreferences(this);
   }


   public void setPointsize(int value){
      Pointsize = value;
      m_misc.savePreferences(this);
   }


   public void setPrintblackandwhite(boolean value){
      Printblackandwhite = value;
      m_misc.savePreferences(this);
   }


   public void setRightMargin(int value){
      rightMargin = value;
      m_misc.savePreferences(this);
   }


   public void setRightaxisTicmarkColor(Color value){
      rightaxisTicmarkColor = value;
      m_misc.savePreferences(this);
   }


   public void setRightaxisTicmarkFont(Font value){
      rightaxisTicmarkFont = value;
      m_misc.savePreferences(this);
   }


   public void setRightaxisTitleColor(Color value){
      rightaxisTitleColor = value;
      m_misc.savePreferences(this);
   }


   public void setRightaxisTitleFont(Font value){
      rightaxisTitleFont = value;
      m_misc.savePreferences(this);
   }


   public void setSignificantDigits(int value){
      // Unlike every other setter here, this one does not call savePreferences.
      significantDigits = value;
   }

   public void setTablecolor(Color value){
      Tablecolor = value;
      m_misc.savePreferences(this);
   }

   public void setTicdirection(String value){
   	// Only "None" and "Out" are recognised, ignoring case; any other string, "In" included, stores
   	// 1.
   	if(value.equalsIgnoreCase("None"))
   		Ticdirection= 0;
   	else if(value.equalsIgnoreCase("Out"))
   			Ticdirection= -1;
 		else
   			Ticdirection= 1;      
         m_misc.savePreferences(this);
   }



   public void setTicgap(int value){
      // No range check is made, so any int, including zero or a negative value, is stored and
      // saved.
      Ticgap = value;
      m_misc.savePreferences(this);
   }


   public void setTiclgth(int value){
      Ticlgth = value;
      m_misc.savePreferences(this);
   }


   public void setTopMargin(int value){
      topMargin = value;
      m_misc.savePreferences(this);
   }


   public void setTopTitleLine1Color(Color value){
      topTitleLine1Color = value;
      m_misc.savePreferences(this);
   }


   public void setTopTitleLine1Font(Font value){
      topTitleLine1Font = value;
      m_misc.savePreferences(this);
   }


   public void setTopTitleLine2Color(Color value){
      topTitleLine2Color = value;
      m_misc.savePreferences(this);
   }


   public void setTopTitleLine2Font(Font value){
      topTitleLine2Font = value;
      m_misc.savePreferences(this);
   }


   public void setWhiteapplet(boolean value){
      // Saved like the display settings; nothing in this class reads Whiteapplet.
      Whiteapplet = value;
      m_misc.savePreferences(this);
   }


   public void setXaxisTicmarkColor(Color value){
      xaxisTicmarkColor = value;
      m_misc.savePreferences(this);
   }


   public void setXaxisTicmarkFont(Font value){
      xaxisTicmarkFont = value;
      m_misc.savePreferences(this);
   }


   public void setXaxisTitleColor(Color value){
      xaxisTitleColor = value;
      m_misc.savePreferences(this);
   }


   public void setXaxisTitleFont(Font value){
      xaxisTitleFont = value;
      m_misc.savePreferences(this);
   }


   public void setYaxisTicmarkColor(Color value){
      yaxisTicmarkColor = value;
      m_misc.savePreferences(this);
   }


   public void setYaxisTicmarkFont(Font value){
      yaxisTicmarkFont = value;
      m_misc.savePreferences(this);
   }


   public void setYaxisTitleColor(Color value){
      yaxisTitleColor = value;
      m_misc.savePreferences(this);
   }


   public void setYaxisTitleFont(Font value){
      yaxisTitleFont = value;
      m_misc.savePreferences(this);
   }


   public void setZaxisTicmarkColor(Color value){
      zaxisTicmarkColor = value;
      m_misc.savePreferences(this);
   }


   public void setZaxisTicmarkFont(Font value){
      zaxisTicmarkFont = value;
      m_misc.savePreferences(this);
   }


   public void setZaxisTitleColor(Color value){
      zaxisTitleColor = value;
      m_misc.savePreferences(this);
   }


   public void setZaxisTitleFont(Font value){
      // Like the other font setters, this stores the given Font reference without a null check
      // before saving.
      zaxisTitleFont = value;
      m_misc.savePreferences(this);
   }
}
