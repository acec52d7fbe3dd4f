/*
 * Shows a datasource as a grid with a header row and a row-number column, rebuilding the cell text
 * in paint whenever a setter has cleared uptodate. When allowSelection is set, the mouse listeners
 * map pixels to cells: a press sets the highlight, and a drag extends its bottom-right corner.
 * Dragging onto a header, or leaving the table while the button is held, starts a thread that
 * scrolls every 100 ms. That thread and the event thread share mousedown, scrollDirection, the
 * highlight bounds and m_scroll.
 */
package PELVIVIA;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;

public class DataDisplayTable extends TabularStatbean implements Runnable{
	int numberOfColumnsInFile=-2;
	int numberOfRowsInFile=-2;
	protected String [] columnNames;
	protected boolean showEmptyRowsAtBottom;
	protected Mousing lMouse = new Mousing();
	protected MouseMoving lMouse2 = new MouseMoving();
	protected boolean mousedown=false;
	/**
	 * Auto-scroll thread, or null; run loops only while this equals the running thread.
	 */
	Thread m_scroll;
	/**
	 * Used by run: 0 down, 1 up, 2 right, 3 left.
	 */
	protected int scrollDirection;
	public DataDisplayTable(){
		numberOfColumnsInDisplay=6;
		numberOfRowsInDisplay=10;
		numberOfColumnsInFile=10;   // set by createtable()
		numberOfRowsInFile=100;    // set by createtable()
		holdRows=1;
		holdColumns=1;
		scaleRowsToFit=false;
		scaleColumnsToFit=false;
		// A lone "*" means every datasource column in order; otherwise columns are looked up by
		// name.
		columnNames=new String[1];
		columnNames[0]="*";
		showEmptyRowsAtBottom=false;
	}
	public void SetCellText(int row, int col, String message){
		cellText[row][col]=message;
	}
	/**
	 * Called from paint only while uptodate is false; sets uptodate when done.
	 */
	protected void createTable(Graphics g){
		// check for a previous error message
		if (errorMessage.length()>0) return;
		int col,row;
		if (datasource!=null){
			if (numberOfRowsInFile!=datasource.getNumberOfRows()){
				numberOfRowsInFile=datasource.getNumberOfRows();	
			}
			if (columnNames[0].equals("*")){
				if (numberOfColumnsInFile!=datasource.getNumberOfColumns()){
					numberOfColumnsInFile=datasource.getNumberOfColumns();
				}
			}else numberOfColumnsInFile=columnNames.length;
		}else if (!columnNames[0].equals("*")) numberOfColumnsInFile=columnNames.length;
		// get numbers of necessary columns
		int[] colno;
		colno=new int[numberOfColumnsInFile];
		// Names missing from the datasource give -1 and are skipped here and when filling the
		// body.
		if (datasource!=null && !columnNames[0].equals("*")){
			for (col=0;col<numberOfColumnsInFile;col++){
				colno[col]=datasource.getColumnNumber(columnNames[col]);
			}
		}
		// adjust number of rows to not include trailing blanks
		if (datasource!=null && !showEmptyRowsAtBottom){
			// toprow ends as the last row with any non-blank cell, e.g. only row 3 filled gives 4
			// rows; an all-blank source gives 0.
			int toprow=-1;
			String text;
			for (row=0;row<numberOfRowsInFile;row++){
				for (col=0;col<numberOfColumnsInFile;col++){
					if (columnNames[0].equals("*")) text=datasource.getStringValue(row,col,significantDigits).trim();
					else{
						if (colno[col]==-1) continue;
						text=datasource.getStringValue(row,colno[col],significantDigits).trim();
					}
					if (text.length()>0){
						toprow=row;
						break;
					}
				}
			}
			numberOfRowsInFile=toprow+1;
		}
		// setup table
		setupTable(1+numberOfRowsInFile,1+numberOfColumnsInFile);
		// Index 0 holds headers and row numbers, so 100 rows by 10 columns gives a 101 by 11 grid.
		maxRowsUsed=1+numberOfRowsInFile;
		maxColumnsUsed=1+numberOfColumnsInFile;
		double missingvalue=-32768;
		if (datasource!=null) missingvalue=datasource.missingValueCode;
		// setup column names
		for (col=0;col<numberOfColumnsInFile;col++){
			if (datasource==null){
				if(Beans.isDesignTime()||columnNames[0].equals("*"))cellText[0][col+1]=""+(char)('A'+col);
				else{ cellText[0][col+1]=columnNames[col]; }					
			}else{
				if (columnNames[0].equals("*")){
					String t=datasource.getDisplayName(col).trim();
					System.err.println(t);
					// Blank display names fall back to Dataname.
					if (t.length()>0) cellText[0][col+1]=datasource.getDisplayName(col);
					else cellText[0][col+1]=datasource.Column[col].Dataname;
				}else cellText[0][col+1]=columnNames[col];
			}
		}
		// setup row names
		for (row=0;row<numberOfRowsInFile;row++){
			cellText[row+1][0]=Integer.toString(row+1);
		}
		// now setup the body
		for (row=0;row<numberOfRowsInFile;row++){
			for (col=0;col<numberOfColumnsInFile;col++){
				if (datasource==null){
					// Placeholder body text is written only at design time.
					if (Beans.isDesignTime()){
						cellText[row+1][col+1]=Misc.toString(row+1,missingvalue,significantDigits);
					}
				}else if (columnNames[0].equals("*")){
					cellText[row+1][col+1]=datasource.getStringValue(row,col,significantDigits);
				}else{
					if (colno[col]!=-1){
						cellText[row+1][col+1]=datasource.getStringValue(row,colno[col],significantDigits);
					}
				}
			}
		}
		// Removing first keeps each rebuild from registering the same listener twice.
		removeMouseListener(lMouse);
		addMouseListener(lMouse);
		removeMouseMotionListener(lMouse2);
	    addMouseMotionListener(lMouse2);
		uptodate=true;		
	}
	public String[] getColumnNames(){ return columnNames; }
	public String getColumnNames(int col){
		if (columnNames==null) return "";
		if (col<0 || col >=columnNames.length) return "";
		return columnNames[col];
	}
	/**
	 * Returns x=column, y=row in whole-grid indices, or -1 for either when the point is outside
	 * the shown cells or exactly on a cell boundary.
	 */
	protected Point getMouseLocation(int x,int y){
		Point point=new Point();
		int row,col;
		Dimension size=getSize();
		if (!scaleColumnsToFit && maxColumnsUsed>numberOfColumnsToShow) size.height=size.height-scrollheight;
		if (!scaleRowsToFit && maxRowsUsed>numberOfRowsToShow) size.width=size.width-scrollwidth;
		point.y=-1;
		int ystart=0;
		for (row=0;row<numberOfRowsToShow;row++){
			// The first extraPixels rows are one pixel taller, hence the ystart bump.
			if (y>row*cellHeight+ystart && y<(row+1)*cellHeight+ystart){
				// Held rows map to themselves; scrolled rows are offset, e.g. holdRows 1,
				// topleftrow 5 and visible row 2 give row 6.
				if (row<holdRows) point.y=row;
				else point.y=row+topleftrow-1;
				break;
			}
			if (row<extraPixels) ystart=ystart+1;
		}
		// compute xstart
		point.x=-1;
		int xstart=0;
		for (col=0;col<numberOfColumnsToShow;col++){
			if (x>xstart && x<xstart+cellWidth[col]){
				if (col<holdColumns) point.x=col;
				else point.x=col+topleftcolumn-1;
				break;
			}
			xstart=xstart+cellWidth[col];
		}
		return point;
	}
	public boolean isAllowSelection(){ return allowSelection; }
	public boolean isShowEmptyRowsAtBottom(){ return showEmptyRowsAtBottom; }
	public void paint(Graphics g){
		if (uptodate==false && errorMessage.length()==0){
			createTable(g);
			resizePanel(g);
		}
		setHasGrid(true);
		displayTable(g);
	}
	/**
	 * The corner cell selects everything, a header cell its column, a row-number cell its row, and
	 * a body cell itself; outside points clear the highlight.
	 */
	public boolean processMouseDown(int x,int y){
	    Point point=getMouseLocation(x,y);
	    int row=point.y;
	    int col=point.x;
		bottomHighlight=-1;
	    topHighlight=-1;
	    leftHighlight=-1;
	    rightHighlight=-1;
	    if (row==0 && col==0){
	    	leftHighlight=0;
	    	rightHighlight=maxColumns-1;
	    	topHighlight=0;
	    	bottomHighlight=maxRows-1;
	    }else if (col!=-1 && row==0){
	    	leftHighlight=col;
	    	rightHighlight=col;
	    	topHighlight=0;
	    	bottomHighlight=maxRows-1;
	    }else if (row!=-1 && col==0){
	    	leftHighlight=0;
	    	rightHighlight=maxColumns-1;
	    	topHighlight=row;
	    	bottomHighlight=row;
	    }else if (row>0 && col>0){
	    	leftHighlight=col;
	    	rightHighlight=col;
	    	topHighlight=row;
	    	bottomHighlight=row;
	    }
	    repaint();
    	return true;
	}
	public boolean processMouseMove(int x,int y){
	    Point point=getMouseLocation(x,y);
	    int row=point.y;
	    int col=point.x;
	    if (row==-1 ||col==-1) return true;
	    if (row==bottomHighlight && col==rightHighlight) return true;
	    // Dragging onto the header row or the row-number column scrolls back only if the view has
	    // already scrolled away from the start.
	    if (row==0 && topleftrow>1){
	    	scrollDirection=1;
	    	startScroll();
	     }else if (col==0 && topleftcolumn>1){
	    	scrollDirection=3;
	    	startScroll();
	     }else{
	    	stopScroll();
	    	// Reaching the last visible column, e.g. column 5 with topleftcolumn 1 and six display
	    	// columns, arms right scrolling, otherwise down; mouseExited uses this when it
	    	// restarts the thread.
	    	if (col==topleftcolumn+numberOfColumnsInDisplay-2) scrollDirection=2;
	    	else scrollDirection=0;
		    if (col!=0) rightHighlight=col;
		    if (row!=0) bottomHighlight=row;
	    	repaint();	
	    }
	    return true;
	}
	/**
	 * Every 100 ms this scrolls one step and moves the highlight edge to the newly exposed row or
	 * column. It ends once stopScroll has let go of this thread.
	 */
	public void run(){
		// A release seen here calls stopScroll, which clears m_scroll and so ends the loop.
		while(m_scroll==Thread.currentThread()){
			try{
				if (!mousedown) stopScroll();
				else if (scrollDirection==0){
				    ScrollDown(1);
				    // This is the last shown data row, e.g. 1+10-2 = 9 with topleftrow 1 and ten
				    // display rows.
				    bottomHighlight=topleftrow+numberOfRowsInDisplay-2;
				}else if (scrollDirection==1){
				    ScrollUp(1);
				    bottomHighlight=topleftrow;
				}else if (scrollDirection==2){
				    ScrollRight(1);
				    rightHighlight=topleftcolumn+numberOfColumnsInDisplay-2;
				}else if (scrollDirection==3){
					ScrollLeft(1);
					rightHighlight=topleftcolumn;
				}
				repaint();
				Thread.sleep(100);
			}catch(InterruptedException e){stopScroll(); }
		}
	}
    public void setAllowSelection(boolean sl){
    	if (allowSelection!=sl){
    		allowSelection=sl;
    		uptodate=false;
    	}
    }
    public void setColumnNames(int col,String names){
    	if (columnNames==null) return;
    	if (col<0 || col>=columnNames.length) return;
    	if (!columnNames[col].equals(names)){
    		columnNames[col]=names;
    		uptodate=false;
    	}
    }
    /**
     * Arrays compare by reference here, so any other array replaces the names, and uptodate is
     * cleared in every case.
     */
    public void setColumnNames(String[] cnames){
    	if (columnNames==null) columnNames=cnames;
    	else if (!columnNames.equals(cnames)) columnNames=cnames;
    	uptodate=false;
    }
    public void setShowEmptyRowsAtBottom(boolean empty){
    	if (showEmptyRowsAtBottom!=empty){
    		showEmptyRowsAtBottom=empty;
    		uptodate=false;
    	}
    }
    /**
     * Synchronized so overlapping callbacks start at most one thread.
     */
    protected synchronized void startScroll(){
    	if (m_scroll==null){
	    	m_scroll=new Thread(this);
	    	m_scroll.start();
    	}
    }
    /**
     * Clearing m_scroll ends run's loop; the interrupt cuts short its sleep.
     */
    protected synchronized void stopScroll(){
    	if (m_scroll!=null){
    		m_scroll.interrupt();
    		m_scroll=null;
    	}
    }
	class Mousing implements MouseListener {
		public void mouseClicked(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
			if (!allowSelection) return;
			stopScroll();
		}
		public void mouseExited(MouseEvent e) {
			// check condition for stopping scrolling
			// check only for a right boundary crossing
			if (!allowSelection) return;
			int col;
			// Right scrolling survives only if the pointer left beyond the shown columns' total
			// width; otherwise it reverts to scrolling down.
			if(scrollDirection==2){
				int x=e.getX();
				int p=0;
				for (col=0;col<numberOfColumnsToShow;col++) p=p+cellWidth[col];
				if (x<p) scrollDirection=0;
			}
			// Leaving the table with the button held is what starts auto-scroll.
			if (mousedown) startScroll();
		}
		public void mousePressed(MouseEvent e) {
			if (!allowSelection) return;
			int x=e.getX();
			int y=e.getY();
	    	// The highlight is set before mousedown becomes true.
	    	processMouseDown(x,y);
			mousedown=true;
		}
		public void mouseReleased(MouseEvent e) {
			if (!allowSelection) return;
			// Release ends dragging and any auto-scroll.
			mousedown=false;
			stopScroll();
		}
	} 
	class MouseMoving implements MouseMotionListener{
	    public void mouseDragged(MouseEvent e){
	    	if (!allowSelection) return;
	    	int x=e.getX();
	    	int y=e.getY();
	    	processMouseMove(x,y);
	    }  
	    public void mouseMoved(MouseEvent e){}  
	}
}
