/*
 * Applet that reads its size, data file, reload period and column count from parameters. It wires
 * a tab-delimited UrlDataSource, addressed relative to the code base, to a DataDisplayTable
 * showing every column, and calls readData once in init. When an update period is given, start
 * launches a thread that rereads the file on that period until stop clears m_reload.
 */
import PELVIVIA.DataDisplayTable;
import PELVIVIA.UrlDataSource;

import java.applet.Applet;

public class sgdata extends Applet implements Runnable
{
  Thread m_reload;
  public int m_appwidth = 600, m_appheight = 400;
  public String m_file = "";
  /**
   * -32768 means no periodic reload; any other value is a period in seconds.
   */
  public int m_update = -32768;
  public int m_datacols = 5;
  private final String PARAM_width = "width";
  private final String PARAM_height = "height";
  private final String PARAM_file = "file";
  private final String PARAM_update = "update";
  private final String PARAM_datacols = "datacols";
  UrlDataSource fileDataSource1;
  DataDisplayTable dataDisplayTable1;
  public String[][] getParameterInfo(){
    String[][] info =
    {
			{PARAM_width, "int","width"},
			{PARAM_height, "int","height"},
			{PARAM_file, "String","file"},
			{PARAM_update, "int","update"},
			{PARAM_datacols, "int","datacols"},
    };

		return info;
		}

    public void init()
    {
        String param;

		param = getParameter(PARAM_width);
		// Integer.parseInt throws NumberFormatException on a non-numeric parameter, so init fails
		// there.
		if (param != null) m_appwidth = Integer.parseInt(param);
		
		param = getParameter(PARAM_height);
		if (param != null) m_appheight = Integer.parseInt(param);
		
		param = getParameter(PARAM_file);
		if (param != null) m_file = param;
		
		param = getParameter(PARAM_update);
		if (param != null) m_update = Integer.parseInt(param);
		
		param=getParameter(PARAM_datacols);
		if (param!=null) m_datacols=Integer.parseInt(param);

        setLayout(null);
        addNotify();
        resize(m_appwidth, m_appheight);
        // CONSTRUCTION:
        m_file=getCodeBase()+m_file;
        fileDataSource1 = new UrlDataSource();
        fileDataSource1.setUrlString(m_file);
        fileDataSource1.setDelimiter("tab");
        fileDataSource1.setConvertColumns(false);
        dataDisplayTable1 = new DataDisplayTable();
        // A 20-pixel margin on every side, e.g. 600 by 400 gives a 560 by 360 table.
        dataDisplayTable1.setBounds(20, 20, m_appwidth-40, m_appheight-40);
        dataDisplayTable1.setNumberOfRowsInDisplay(16);
        dataDisplayTable1.setFirstColumnWidth(60);
        // One extra display column for the row-number column.
        dataDisplayTable1.setNumberOfColumnsInDisplay(m_datacols+1);
        dataDisplayTable1.setColumnNames(new String[]{"*"});
        this.add(dataDisplayTable1);
        // CONNECTIONS:
        fileDataSource1.addDataChangeListener(dataDisplayTable1.listenerForDataChange);
    	fileDataSource1.readData();
    }
    public void run(){
    	if (m_update==-32768) return;
    	// e.g. update 30 sleeps 30000 ms between reloads.
    	int millisecs=m_update*1000;
    	while(m_reload==Thread.currentThread()){
    		try{
    		Thread.sleep(millisecs);
    		fileDataSource1.readData();
    		// toggle the scroll bars
    		Thread.sleep(500);
    		// Each step is undone by the next, one pair per axis.
    		dataDisplayTable1.ScrollDown(1);
    		dataDisplayTable1.ScrollUp(1);
    		dataDisplayTable1.ScrollRight(1);
    		dataDisplayTable1.ScrollLeft(1);
    		}catch(InterruptedException e){stop();}
    	}
    }
    public void start(){
    	if(m_reload==null){
    		m_reload=new Thread(this);
    		m_reload.start();
    	}
    }
    /**
     * Clearing m_reload ends run's loop; the interrupt cuts short its sleep, and run's catch also
     * calls stop.
     */
    public void stop(){
    	if(m_reload!=null){
    		m_reload.interrupt();
    		m_reload=null;
    	}
    }
}
