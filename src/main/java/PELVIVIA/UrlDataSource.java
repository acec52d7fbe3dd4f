/*
 * Loads a delimited text table from a URL into the inherited column store and tells registered
 * listeners when it changes. readData reads the URL twice through readFile and importStream. The
 * first pass only counts rows and columns. Once the columns are allocated, the second pass names
 * them and stores every line. importStream builds each line into lineText as a '|'-joined string,
 * which setRow splits back into cells. The parser state (row, col, lineText and the two flags)
 * lives in fields shared with HandleDelimiter, and importStream resets it at the start of every
 * call.
 */
package PELVIVIA;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.Vector;

public class UrlDataSource extends StatDataSource implements Serializable
{
	 protected String urlString;			//url string for file to read
	 protected String delimiter;			//delimiter between columns in file
	 protected boolean columnNamesInFirstRow;  //used to determine if first row contains column names rather than data
	
	/**
	 * True once a value has been written to the current field since the last delimiter;
	 * HandleDelimiter reads false as an empty field.
	 */
	private boolean wroteCol;				 //internal value
	/**
	 * True when the next value starts a new field; false makes it append directly to the field
	 * just written.
	 */
	private boolean  lastTokenWasDelimiter;  //internal value;
	private int col;							 //column number position
	/**
	 * -1 while the header line is read, then the index of the data row being built.
	 */
	private int row;							//row number position
	private Misc m_misc = new Misc();
	/**
	 * Values of the current line joined by '|'; null until the line yields something, which is how
	 * blank lines get skipped.
	 */
	private String lineText;
	/**
	 * For maxRows and maxColumns, 0 means no limit.
	 */
	private int maxRows;
	private int maxColumns;
	private boolean convertColumns;
  
  //======================================================
  // constructor
  //======================================================

	 public UrlDataSource()
	 {
		urlString = "";
		// Matched case-insensitively in importStream, so "Tab" selects the tab character.
		delimiter = "Tab";
		columnNamesInFirstRow = true;
		maxRows = 0;
		maxColumns = 0;
		convertColumns = true;
	 }


//======================================================
// public methods
//======================================================

	public String getDelimiter()
	{
		return (delimiter);
	}

	 public int getMaxColumns()
	{
		return (maxColumns); 
	}
	 public int getMaxRows()
	{
		return(maxRows);
	}

	 public String getUrlString()
	{
		return (urlString);
	}

	 public boolean isColumnNamesInFirstRow()
	{
		return (columnNamesInFirstRow);
	}

	 public boolean isConvertColumns()
	{
		return (convertColumns);
	}

	 public boolean readData()
	{
	  clearDataTable();
	  
	  // Counting pass: with fillTable false, importStream only sets numberOfRows and
	  // numberOfColumns, the largest field count on any line.
	  if (!readFile(false))
		  return (false);
	  
	  // The caps apply only when positive; the filling pass then drops extra fields and rows
	  // through its col and row bounds.
	  if (maxColumns > 0 && numberOfColumns > maxColumns)
		  numberOfColumns = maxColumns;
	  
	  if (maxRows > 0 && numberOfRows > maxRows)
		  numberOfRows = maxRows;
	  
	  // With no columns the previous Column array is left in place and the loops below do nothing.
	  if (numberOfColumns > 0)
	  {
		  Column = new DataColumn[numberOfColumns];
		  for (int i = 0; i < numberOfColumns; i++)
		  {
			  // Placeholder names; the filling pass replaces them from the header line or with
			  // defaults.
			  Column[i] = new DataColumn(" ", false, missingValueCode);
		  }
	  }

	  for (int i = 0; i < numberOfColumns; i++)
	  {
		  Column[i].AllocateSpace(numberOfRows);
	  }

	  // Filling pass over the same URL, storing cells into the columns sized above.
	  if (!readFile(true))
		  return (false);
	  
	  if (convertColumns)
	  {
		  for (int i = 0; i < numberOfColumns; i++)
		  {
			  Column[i].convertColumn();
		  }
	  }

	  needsUpdate = false;

	  setNumberOfRows(numberOfRows);
	  setNumberOfColumns(numberOfColumns);

	  notifyDataChange();

	  return (true);
 }

	 public synchronized void addDataChangeListener(DataChangeListener d)
	{
	  if (!dataChangeListeners.contains(d))
	  {
		  dataChangeListeners.addElement(d);
	  }
	}

	 protected void notifyDataChange()
	{
	  DataChangeEvent dce = new DataChangeEvent(this);
 	  Vector voDCL;
 
 	  // The listener list is copied under the lock and the callbacks run outside it, so a listener
 	  // that adds or removes listeners during dataChange affects only later notifications.
 	  synchronized(this)
	{
		voDCL = (Vector)dataChangeListeners.clone();
	}
 
 	  int nSize = voDCL.size();

	  for (int i=0; i < nSize; i++)
	{
		DataChangeListener l = (DataChangeListener) voDCL.elementAt(i);
		l.dataChange(dce);
	}
	}

	 public synchronized void removeDataChangeListener(DataChangeListener d)
	{
		if (dataChangeListeners.contains(d))
		{
			dataChangeListeners.removeElement(d);
		}
	}

	 public void setColumnNamesInFirstRow(boolean newColumnNamesInFirstRow)
	{
	  if (columnNamesInFirstRow != newColumnNamesInFirstRow)
	  {
		  columnNamesInFirstRow = newColumnNamesInFirstRow;
		  needsUpdate = true;
	  }
	}

	 public void setConvertColumns(boolean newConvertColumns)
	{
	  if (convertColumns != newConvertColumns)
	  {
		  convertColumns = newConvertColumns;
		  needsUpdate = true;
	  }
	}

	 public void setDelimiter(String newDelimiter)
	{
	  if (!delimiter.equals(newDelimiter))
	  {
		  delimiter = newDelimiter;
		  needsUpdate = true;
	  }
	}

	 /**
	  * Unlike the other setters, the row and column caps don't set needsUpdate.
	  */
	 public void setMaxColumns(int newMaxColums)
	{
	  maxColumns = newMaxColums;
	}

	 public void setMaxRows(int newMaxRows)
	{
	  maxRows = newMaxRows;
	}

	 public void setUrlString(String newUrlString)
	{
	  if (!urlString.equals(newUrlString))
	  {
		  urlString = newUrlString;
		  needsUpdate = true;
	  }
	}
	
	 public void updateListeners()
	{
	  notifyDataChange();
	}

//======================================================
// private methods
//======================================================

	private void HandleDelimiter(boolean fillTable)
	{
		// No value since the previous delimiter means an empty field: in the header pass it gets a
		// default name, and lineText gains an empty slot. Example: "a,,b" reaches here twice; the
		// second time lineText "a" becomes "a|", col becomes 2, and "b" then makes "a||b".
		if (!wroteCol)
		{
			if (row == -1 && fillTable)
			{
				if (col < numberOfColumns)
					Column[col].setDefaultColumnName(col);
			}
			// A leading delimiter starts lineText as "", so the next value is joined as "|value"
			// and the first field stays empty.
			if (lineText == null)
				lineText = "";
			else
				lineText =  lineText + "|";
			
			col += 1;
		}

		wroteCol = false;
		lastTokenWasDelimiter = true;
	}

/*----------------------------------------------------------------------
/ Reads delimited data from a stream. Returns true if the reading succeeded, false if not.
/----------------------------------------------------------------------*/
	 public boolean importStream(InputStream stream, boolean firstRowNames, String delimiter, boolean fillTable)
	{
	  lineText = null;
	  int ch = '_';
	  InputStreamReader isr = new InputStreamReader( stream );
	  BufferedReader dis = new BufferedReader(isr);
	  
	  StreamTokenizer st = new StreamTokenizer(dis);
	  
	  
	  st.eolIsSignificant(true);
	  
	  // Of the five named delimiters, all but the chosen one become word characters so they stay
	  // inside values; the chosen one is made ordinary below.
	  if (!delimiter.equalsIgnoreCase("underscore"))
		  st.wordChars(ch, ch);					  // underscore is word charachter

	  ch = ' ';
	  if (!delimiter.equalsIgnoreCase("space"))
		  st.wordChars(ch, ch);					  // space is word charachter
	  
	  ch = ',';
	  if (!delimiter.equalsIgnoreCase("comma"))
		  st.wordChars(ch, ch);					  // comma is a word charachter
	  
	  ch = ';';
	  if (!delimiter.equalsIgnoreCase("semicolon"))
		  st.wordChars(ch, ch);					  // semicolon is a word charachter
	  
	  ch = '\t';
	  if (!delimiter.equalsIgnoreCase("tab"))
		  st.wordChars(ch, ch);					  // tab is word charachter
	  
	  ch = '\'';
	  st.wordChars(ch, ch);					  // quote mark

	  // looking for the delimiter character.
	  char delimCh;
	  if (delimiter.equalsIgnoreCase("space"))
		  delimCh = ' ';
	  else if (delimiter.equalsIgnoreCase("comma"))
		  delimCh = ',';
	  else if (delimiter.equalsIgnoreCase("semicolon"))
		  delimCh = ';';
	  else if (delimiter.equalsIgnoreCase("tab"))
		  delimCh = '\t';
	  else if (delimiter.equalsIgnoreCase("underscore"))
		  delimCh = '_';
	  else
		  delimCh = delimiter.charAt(0);

	  // A space delimiter stays whitespace and is never returned as a token; instead each value
	  // below calls HandleDelimiter itself, so every space-separated token is its own field.
	  if (delimCh != ' ')
		  st.ordinaryChar(delimCh);

	  // By default StreamTokenizer treats '/' as a comment start and drops the rest of the line;
	  // made ordinary, a value like "3/4" reaches the slash branch instead.
	  st.ordinaryChar('/');			  // slash is an ordinary charachter
	  st.ordinaryChar('\'');			  // quote mark is an ordinary charachter
  
	  wroteCol = false;
	  lastTokenWasDelimiter = true;
	  col = 0;
	  row = 0;
	  // With a header line row starts at -1, so the header is never stored, the first data line is
	  // row 0, and numberOfRows counts data lines only.
	  if (firstRowNames)
		  row = -1;
	  
	  // Set when the last token was a /; the next value is then joined to the previous one with "/".
	  boolean haveSlash = false;

	  try
	  {
		  while (st.nextToken() != StreamTokenizer.TT_EOF)
		  {
			if (st.ttype == delimCh)
			{
				 haveSlash = false;
				HandleDelimiter(fillTable);
			 }
			else if (st.ttype == StreamTokenizer.TT_EOL)
			{
				 haveSlash = false;
				// Without a header, default column names are set at the end of the first data line
				// in the filling pass.
				if (row == 0 && !firstRowNames)
				{
					if (fillTable)
					{
						for (int i = 0; i < numberOfColumns; i++)
						{
							Column[i].setDefaultColumnName(i);
						}
					}
				}
				// A null lineText means the line was blank, so row is not advanced.
				if (lineText != null)
				{
					// Header lines (row -1) and rows beyond a maxRows cap are not stored.
					if (row != -1 && fillTable && row < numberOfRows)
						setRow(row, lineText);
					
					lineText = null;
					row += 1;
					// In the counting pass col is the field count of the line just ended; "a,b,c"
					// leaves col 3.
					if (!fillTable)
					{
						if (col > numberOfColumns)
							numberOfColumns = col;
						numberOfRows = row;
					}
				}

				col = 0;
				wroteCol = false;
				lastTokenWasDelimiter = true;
			}
			else if (st.ttype == StreamTokenizer.TT_NUMBER) // is a number
			{
				if (!lastTokenWasDelimiter)
				{
					// Whole numbers other than missingValueCode are written without a fraction:
					// 3.0 becomes "3", while 2.5 and missingValueCode keep their Double.toString
					// form.
					if ( st.nval == (int)(st.nval)  && st.nval != missingValueCode)
						lineText = lineText + Integer.toString( (int)(st.nval) );
					else
						lineText = lineText + Double.toString(st.nval);
				}
				else
				{
					// In the header pass a numeric header cell names the column, formatted as in
					// the data.
					if (row == -1 && fillTable)
					{
						if (col < numberOfColumns)
						{
							if ( st.nval == (int)(st.nval)  && st.nval != missingValueCode)
								Column[col].Dataname = Integer.toString( (int)(st.nval) );
							else
								Column[col].Dataname = Double.toString(st.nval);
						}
					}

					if (lineText == null)
					{
						if ( st.nval == (int)(st.nval) && st.nval != missingValueCode)
							lineText = Integer.toString( (int)(st.nval) );
						else
							lineText = Double.toString(st.nval);

					}
					else
					{
						// After a slash the value joins the previous field with "/" and col stays
						// put, so "3/4" yields the single field "3/4".
						if (haveSlash)
						{
							if ( st.nval == (int)(st.nval)  && st.nval != missingValueCode)
								lineText = lineText + "/" + Integer.toString( (int)(st.nval) );
							else
								lineText = lineText + "/" + Double.toString(st.nval);
						}
						else
						{
							if ( st.nval == (int)(st.nval) && st.nval != missingValueCode)
								lineText = lineText + "|" + Integer.toString( (int)(st.nval) );
							else
								lineText = lineText + "|" + Double.toString(st.nval);
						}
					}
					if (!haveSlash)
					col += 1;
					wroteCol = true;
				}
				lastTokenWasDelimiter = false;
				haveSlash = false;

				if (delimCh == ' ')
					HandleDelimiter(fillTable);
			}
			else if (st.ttype == StreamTokenizer.TT_WORD || st.ttype == '\"')
			{
				// A word right after a value continues the same field: "12abc" tokenizes as number
				// 12 then word "abc" and is stored as "12abc".
				if (!lastTokenWasDelimiter)
					lineText = lineText + st.sval;
				else
				{
					// Header names are trimmed because space is a word character for the other
					// delimiters; stored cell text is not trimmed.
					if (row == -1 && fillTable && col < numberOfColumns)
							Column[col].Dataname = st.sval.trim();
							
					if (lineText == null)
					{
						lineText = st.sval;
					}
					else
					{
						if (haveSlash)
							lineText =  lineText + "/" + st.sval;
						else
							lineText =  lineText + "|" + st.sval;
					}
					if (!haveSlash)
					col += 1;
					wroteCol = true;
				}
				lastTokenWasDelimiter = false;
				haveSlash = false;

				if (delimCh == ' ')
					HandleDelimiter(fillTable);
			}
			else if (st.ttype == '/')
			{
				// The value after the slash then takes the joining path above, not the continuation.
				haveSlash = true;
				lastTokenWasDelimiter = true;
			}
		}
	}
	catch(IOException ex)
	{
		return (false);
	}

	// A last line with no trailing newline is finished here the same way as at an end of line.
	if (lineText != null)
	{
		 if (row == 0 && !firstRowNames)
		 {
			if (fillTable)
			{
				for (int i = 0; i < numberOfColumns; i++)
				{
					Column[i].setDefaultColumnName(i);
				}
			}
		}

		 if (row != -1 && fillTable && row < numberOfRows)
			 setRow(row, lineText);
		
		row += 1;
		if (!fillTable)
		{
			if (col > numberOfColumns)
				numberOfColumns = col;
			numberOfRows = row;
		}
	}

	return (true);
}
	
	private boolean readFile( boolean fillTable )
	{
	  FilterInputStream stream = null;
 
 	  try
	  {
		  // Any exception while opening or parsing, unchecked ones included, is caught below and
		  // makes the pass return false.
		  URL url = new URL(urlString);

		  stream = new BufferedInputStream(url.openStream());
		  // A read error inside importStream, reported by its result, fails the read as well.
		  if (!importStream(stream, columnNamesInFirstRow, delimiter, fillTable))
			  return (false);
		  stream.close();
	  }
	  catch (Exception e)
	  {
		  return (false);
	  }
 
 	  finally
	  {
		  // A failure while closing also makes the pass return false, since a return in finally
		  // replaces any earlier result.
		  try{
			  if (stream != null)
				  stream.close();}
		  catch (IOException e1)
		  {
			  return (false);
		  }
	  }
 
 	  return (true);
	}
  
	 public void setRow(int nRow, String text)
	{
	  String delim = String.valueOf('|');
	  String colText = "";
	  int nStart = 0;
	  int nEnd;

	  // Splits on '|' into at most numberOfColumns fields; an empty segment leaves that cell
	  // unset. Example "5||x": column 0 gets "5", column 1 is skipped because nStart 2 equals nEnd
	  // 2, and column 2 gets "x".
	  for (int i=0; i < numberOfColumns && nStart <= text.length();  i++)
	  {
		nEnd = text.indexOf(delim, nStart);

		if (nEnd == -1)
			nEnd = text.length();

		if (nEnd > nStart)
		{
			colText = text.substring(nStart, nEnd);
			Column[i].setStringValue(nRow, colText);
		}

		// At the end of text this moves nStart to length+1, which ends the loop.
		nStart = nEnd+1;
	}
	}
}
