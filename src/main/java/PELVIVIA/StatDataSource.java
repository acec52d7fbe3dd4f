/*
 * Holds a table of columns, each addressed by index, whose cells can be read and written as
 * doubles or strings, plus a bank of 64 temporary columns addressed as 10000 to 10063. A derived
 * table can be built on a parent and adds new columns after the parent's. Its own array leaves the
 * parent's slots null, so reads of those columns are sent up the chain through parentColumn, and
 * writes to them do nothing. fillArray turns a variable expression into a double array: a plain
 * name, two names joined by an operator, a function call, or a name raised to a power. Once a row
 * mask is set with setSelectedRow, rows it marks false read as the missing value code or as an
 * empty string.
 */
package PELVIVIA;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class StatDataSource implements Serializable {

   protected int numberOfRows;
   protected int numberOfColumns;
   protected boolean needsUpdate;
   /**
    * A sentinel compared with ==; any stored value equal to it counts as missing.
    */
   protected double missingValueCode;
   /**
    * In a derived table, the entries below the parent's column count stay null.
    */
   protected DataColumn[] Column;
   protected Vector dataChangeListeners = new Vector();
   protected StatDataSource parentDataSource;
   protected Misc m_misc = new Misc();
   /**
    * Entry i is reached from outside through column number 10000 + i.
    */
   protected DataColumn[] TempColumn;
   /**
    * One more than the last temporary index set; only temporaries below it are found by name in
    * getColumnNumber.
    */
   protected int maxTempVariable;
   /**
    * Null means every row is selected.
    */
   protected boolean selectedRow[];

   public StatDataSource() {
      Date birthday = new Date(101, 11, 31);
      Date today = new Date();
      this.numberOfRows = 0;
      this.numberOfColumns = 0;
      this.needsUpdate = true;
      this.missingValueCode = -32768.0;
      this.parentDataSource = null;
      // Runs after missingValueCode is set on the line above, so each temporary column is built
      // with -32768.0 as its missing code.
      createTempVariables();
      maxTempVariable = 0;
   }

   /**
    * Only the counts and the parent are reset; the Column array stays, but the range checks
    * against a count of zero make its cells unreachable.
    */
   public void clearDataTable() {
      this.numberOfColumns = 0;
      this.numberOfRows = 0;
      this.parentDataSource = null;
   }

   /**
    * When numberOfCols is zero or less, Column keeps its previous array, but numberOfColumns takes
    * the argument, so the range checks reject every column.
    */
   public void createDataTable(int numRows, int numberOfCols, double missingValueCode) {
      setMissingValueCode(missingValueCode);

      if (numberOfCols > 0) {

         this.Column = new DataColumn[numberOfCols];

         for (int c = 0; c < numberOfCols; c++) {
            Column[c] = new DataColumn("", false, missingValueCode);
            Column[c].setDefaultColumnName(c);
            Column[c].AllocateSpace(numRows);
         }
      }

      this.numberOfColumns = numberOfCols;
      this.numberOfRows = numRows;
      this.parentDataSource = null;
   }

   /**
    * The parent's columns are not copied. For example, a parent with 3 columns and newColumns 2
    * gives an array of length 5, where slots 0 to 2 are null and slots 3 and 4 are allocated and
    * filled with empty strings.
    */
   public void createDataTable(StatDataSource parent, int newColumns) {
      this.parentDataSource = parent;

      // parentDataSource is already set, so setMissingValueCode would return early; the code is
      // therefore copied directly.
      this.missingValueCode = parent.missingValueCode;
      this.numberOfRows = parent.numberOfRows;

      this.numberOfColumns = parent.numberOfColumns + newColumns;


      if (numberOfColumns > 0) {

         this.Column = new DataColumn[this.numberOfColumns];

         for (int c = parent.numberOfColumns; c < this.numberOfColumns; c++) {
            Column[c] = new DataColumn("", false, missingValueCode);
            Column[c].setDefaultColumnName(c);
            Column[c].AllocateSpace(numberOfRows);

            for (int r = 0; r < numberOfRows; r++) {
               // c is never below the parent's count here, so setStringValue gets past its parent
               // check and writes to Column[c].
               setStringValue(r, c, "");
            } //for r

         } //for c

      }

   }

   /**
    * A parent's slots for its own parent's columns are null too, so the lookup goes on up to the
    * table that holds the column.
    */
   protected DataColumn parentColumn(int col) {
      return (parentDataSource.Column[col] != null) ? parentDataSource.Column[col] : parentDataSource.parentColumn(col);
   }

   protected void createTempVariables() {

      // The 64 slots match the 10000 to 10063 range checked by every accessor.
      TempColumn = new DataColumn[64];

      for (int i = 0; i < 64; i++) {
         TempColumn[i] = new DataColumn("", false, missingValueCode);
         // These default names are not found by getColumnNumber until setTempVariable raises
         // maxTempVariable past the index.
         TempColumn[i].Dataname = "Temp_" + i;
      }

   }

   /**
    * Tries four forms in order and stops at the first that resolves: an exact column name, then a
    * binary operator, then FUNC(name), then name^power. It returns false if none resolves, and x
    * then holds only missing codes for numRows entries.
    */
   public boolean fillArray(double[] x, int numRows, String var) {
      int op, start, stop;

      var = var.trim();

      //get variable number
      int c = getColumnNumber(var);

      //initialize
      for (int r = 0; r < numRows; r++) {
         // Pre-filling means rows skipped later, such as those with a missing operand, stay
         // missing.
         x[r] = missingValueCode;
      }

      //single variable ?
      if (c != -1) {
         for (int r = 0; r < numRows; r++) {
            x[r] = getDoubleValue(r, c);
         }
         return true;
      }

      //+, -, *, or / of the form var1 X var2, where X is +, -, *, or /

      start = 0;
      stop = var.length();

      // The operators are tried in the order + - * /, and each splits at its first occurrence.
      // Operand text is not trimmed, so "A - B" looks up "A " and fails. For "A-B", '+' is not
      // found, '-' is found at index 1, and the columns "A" and "B" are combined.
      for (op = 0; op < 4; op++) {
         switch (op) {
            case 0:
               c = var.indexOf('+');
               break;
            case 1:
               c = var.indexOf('-');
               break;
            case 2:
               c = var.indexOf('*');
               break;
            case 3:
               c = var.indexOf('/');
         }
         //end switch ...

         if (c != -1) {

            int col1 = getColumnNumber(var.substring(start, c));
            if (col1 == -1) {
               // When the left side is not a column name, the next operator character is tried on
               // the same text.
               continue;
            }

            int col2 = getColumnNumber(var.substring(c + 1, stop));
            if (col2 == -1) {
               continue;
            }

            //compute
            for (int r = 0; r < numRows; r++) {

               double x1 = getDoubleValue(r, col1);
               double x2 = getDoubleValue(r, col2);

               if ((x1 == missingValueCode) || (x2 == missingValueCode)) {
                  // x[r] keeps the missing code set during initialisation.
                  continue;
               }

               switch (op) {
                  case 0:
                     x[r] = x1 + x2;
                     break;
                  case 1:
                     x[r] = x1 - x2;
                     break;
                  case 2:
                     x[r] = x1 * x2;
                     break;
                  case 3:
                     // A zero divisor gives the missing code rather than infinity or NaN.
                     if (x2 == 0) {
                        x[r] = missingValueCode;
                     } else {
                        x[r] = (x1 / x2);
                     }
                     break;
               } //switch op

            } //for r

            return true;

         } //if c <> -1

      } //next op


      //SQRT(var), LOG(var), etc.
      c = var.indexOf('(');
      if (c != -1) {
         // The function name is matched without regard to case; a name that is not recognised
         // still copies the column values unchanged and returns true.
         String function = var.substring(0, c).trim();
         // var is reassigned here, so when no ')' follows or the name is not a column, the '^'
         // step below searches only the text after '('.
         var = var.substring(c + 1, var.length());
         int d = var.indexOf(')');
         if (d != -1) {
            //find variable
            int col = getColumnNumber(var.substring(0, d).trim());
            if (col != -1) {
               for (int r = 0; r < numRows; r++) {
                  x[r] = getDoubleValue(r, col);
                  if (function.equalsIgnoreCase("LOG")) {
                     //natural log
                     if (x[r] > 0) {
                        x[r] = Math.log(x[r]);
                     } else {
                        x[r] = missingValueCode;
                     }
                  }
                  else if (function.equalsIgnoreCase("SQRT")) {
                     if (x[r] >= 0) {
                        x[r] = Math.sqrt(x[r]);
                     } else {
                        x[r] = missingValueCode;
                     }
                  }
                  else if (function.equalsIgnoreCase("CBRT")) {
                     if (x[r] >= 0) {
                        // Only non-negative values get a cube root; for example, 27 gives 3.0 and
                        // -8 gives the missing code.
                        x[r] = Math.pow(x[r],1D/3D);
                     } else {
                        x[r] = missingValueCode;
                     }
                  }
                  else if (function.equalsIgnoreCase("ABS")) {
                     x[r] = Math.abs(x[r]);
                  }
                  else if (function.equalsIgnoreCase("EXP")) {
                     x[r] = Math.exp(x[r]);
                  }
               } //for r
               return true;
            }
         }
      }

      //var^X
      c = var.indexOf('^');
      if (c != -1) {
         int col = getColumnNumber(var.substring(0, c).trim());
         if (col != -1) {
            // A parsed power equal to the missing code is treated as a failure, and the method
            // falls through to return false.
            double power = Misc.MakeNumber(var.substring(c + 1, var.length()), missingValueCode);
            if (power != missingValueCode) {
               for (int r = 0; r < numRows; r++) {
                  x[r] = getDoubleValue(r, col);
                  // Only positive bases are raised; zero and negative bases become missing, so 0^2
                  // gives the missing code.
                  if (x[r] > 0) {
                     x[r] = Math.pow(x[r], power);
                  } else {
                     x[r] = missingValueCode;
                  }
               } //for r
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Accepts only a plain column name, with no expressions; each cell is read as a string at
    * precision level 16.
    */
   public boolean fillArray(String[] x, int numRows, String var) {
      int c;

      var = var.trim();
      c = getColumnNumber(var);

      for (int r = 0; r < numRows; r++) {
         x[r] = "";
      }

      if (c == -1) {
         return false;
      }

      for (int r = 0; r < numRows; r++) {
         x[r] = getStringValue(r, c, 16);
      }

      return true;
   }

   public String getColumnName(int col) {

      // The same order of checks appears in each accessor: the temporary range, then the column
      // bounds, then parent columns, then this table's own columns.
      if ((col >= 10000) && (col < 10064)) {
         return TempColumn[col - 10000].Dataname;
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return "";
      }

      // Parent columns are read from the table that holds them because this table's slots for
      // them are null.
      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return parentColumn(col).Dataname;
      }

      return Column[col].Dataname;
   }

   /**
    * Matching ignores case and the first match wins. Temporaries are searched first, so a
    * temporary named like a real column hides it; parent columns come next, then this table's own
    * columns.
    */
   public int getColumnNumber(String name) {
      int c = 0;

      // temporary variables are numbered from 10000
      for (int t = 0; t < maxTempVariable; t++) {
         if (name.equalsIgnoreCase(TempColumn[t].Dataname)) {
            return 10000 + t;
         }
      }

      if (parentDataSource != null) {

         for (c = 0; c < parentDataSource.numberOfColumns; c++) {
            if ((parentColumn(c) != null) && name.equalsIgnoreCase(parentColumn(c).Dataname)) {
               return c;
            }
         }

         // The search of this table's own columns starts after the parent's columns, because
         // Column holds null in those slots.
         c = parentDataSource.numberOfColumns;

      }

      for (; c < numberOfColumns; c++) {
         // Column is null on a table that has never had columns created with a positive count.
         if ((Column != null) && name.equalsIgnoreCase(Column[c].Dataname)) {
            return c;
         }
      }

      return -1;
   }

   public char getColumnType(int col) {
      if ((col >= 10000) && (col < 10064)) {
         return TempColumn[col - 10000].type;
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return ' ';
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return parentColumn(col).type;
      }

      return Column[col].type;
   }

   public String getDisplayName(int col) {

      if ((col >= 10000) && (col < 10064)) {
         return TempColumn[col - 10000].Displayname;
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return "";
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return parentColumn(col).Displayname;
      }

      return Column[col].Displayname;
   }

   public double getDoubleValue(int row, int col) {

      // The mask is checked before the column number, so it also hides rows of temporary columns;
      // rows beyond the mask's length count as selected.
      if ((selectedRow != null) && (row < selectedRow.length) && (!selectedRow[row])) {
         return this.missingValueCode;
      }

      if ((col >= 10000) && (col < 10064)) {
         return TempColumn[col - 10000].getDoubleValue(row);
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return missingValueCode;
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return parentColumn(col).getDoubleValue(row);
      }

      return Column[col].getDoubleValue(row);
   }

   public double getMissingValueCode() {
      return missingValueCode;
   }

   public int getNumberOfColumns() {
      return numberOfColumns;
   }

   public int getNumberOfRows() {
      return numberOfRows;
   }

   public String getStringValue(int row, int col, int stringPrecisionLevel) {

      if ((selectedRow != null) && (row < selectedRow.length) && (!selectedRow[row])) {
         return "";
      }

      if ((col >= 10000) && (col < 10064)) {
         return TempColumn[col - 10000].getStringValue(row, stringPrecisionLevel);
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return "";
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return parentColumn(col).getStringValue(row, stringPrecisionLevel);
      }

      return Column[col].getStringValue(row, stringPrecisionLevel);
   }

   /**
    * Checks every parent column and every own column, but no temporary ones. A string column is
    * missing when its text is empty, and a numeric column is missing when it equals
    * missingValueCode.
    */
   public boolean isRecordComplete(int row, int stringPrecisionLevel) {

      if ((row < 0) || (row >= numberOfRows)) {
         return false;
      }

      int c = 0;

      if (parentDataSource != null) {

         for (c = 0; c < parentDataSource.numberOfColumns; c++) {
            if (!parentColumn(c).storeAsDouble) {
               //missing string assumed to be ""
               if (parentColumn(c).getStringValue(row, stringPrecisionLevel).length() == 0) {
                  return false;
               }
            } else {
               if (parentColumn(c).getDoubleValue(row) == missingValueCode) {
                  return false;
               }
            }
         }

         c = parentDataSource.numberOfColumns;

      }

      for (; c < numberOfColumns; c++) {

         if (!Column[c].storeAsDouble) {
            if (Column[c].getStringValue(row, stringPrecisionLevel).length() == 0) {
               return false;
            }
         } else {
            if (Column[c].getDoubleValue(row) == missingValueCode) {
               return false;
            }
         }
      }

      return true;
   }

   protected void notifyDataChange() {
      // Listeners notified
      DataChangeEvent event = new DataChangeEvent(this);

      // make a copy so other threads can add or remove listeners without blocking us
      Vector tempVec;
      // The listener list is cloned while holding the lock on this, and the listeners are called
      // outside that lock in the order they were added.
      synchronized (this) {
         tempVec = (Vector) dataChangeListeners.clone();
      }

      for (int sub = 0, size = tempVec.size(); sub < size; sub++) {
         DataChangeListener aChangeListener = (DataChangeListener) tempVec.elementAt(sub);
         aChangeListener.dataChange(event);
      }
   }

   /**
    * Sets both the data name and the display name; requests for parent columns or out-of-range
    * columns are ignored.
    */
   public void setColumnName(int col, String Colname) {

      if ((col >= 10000) && (col < 10064)) {
         TempColumn[col - 10000].Dataname = Colname.trim();
         TempColumn[col - 10000].Displayname = Colname.trim();
         return;
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return;
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return;
      }

      Column[col].Dataname = Colname.trim();
      Column[col].Displayname = Colname.trim();
   }

   public void setColumnType(int col, char Coltype) {

      if ((col >= 10000) && (col < 10064)) {
         TempColumn[col - 10000].type = Coltype;
         return;
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return;
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return;
      }

      Column[col].type = Coltype;
   }

   public void setDisplayName(int col, String Colname) {

      if ((col >= 10000) && (col < 10064)) {
         TempColumn[col - 10000].Displayname = Colname.trim();
         return;
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return;
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return;
      }

      Column[col].Displayname = Colname.trim();
   }

   public void setDoubleValue(int row, int col, double x) {

      if ((col >= 10000) && (col < 10064)) {
         TempColumn[col - 10000].setDoubleValue(row, x);
         return;
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return;
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return;
      }

      Column[col].setDoubleValue(row, x);
   }

   /**
    * Changes only this table's field; DataColumns already built keep the code they were
    * constructed with.
    */
   public void setMissingValueCode(double missingValueCode) {

      // a table derived from a parent keeps the parent's missing value code
      if (this.parentDataSource != null) {
         return;
      }

      if (this.missingValueCode != missingValueCode) {
         this.missingValueCode = missingValueCode;
      }
   }

   /**
    * Only the count changes; no storage is allocated or released.
    */
   protected void setNumberOfColumns(int numberOfColumns) {
      if (this.numberOfColumns != numberOfColumns) {
         this.numberOfColumns = numberOfColumns;
      }
   }

   protected void setNumberOfRows(int numberOfRows) {
      if (this.numberOfRows != numberOfRows) {
         this.numberOfRows = numberOfRows;
      }
   }

   /**
    * Builds a fresh mask sized to the current row count, with every row set to true by default.
    * For example, with 5 rows and the input {false, true}, the mask becomes {false, true, true,
    * true, true}. Input entries beyond the row count are dropped.
    */
   public void setSelectedRow(boolean[] selectedRows) {

      if (numberOfRows < 1) {
         return;
      }

      selectedRow = new boolean[numberOfRows];

      for (int i = 0; i < numberOfRows; i++) {
         selectedRow[i] = true;
      }

      int n = selectedRows.length;
      if (n > numberOfRows) {
         n = numberOfRows;
      }

      for (int r = 0; r < n; r++) {
         selectedRow[r] = selectedRows[r];
      }

   }

   protected void setStorageToDouble(int col) {

      if ((col >= 10000) && (col < 10064)) {
         TempColumn[col - 10000].setStorageToDouble();
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return;
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return;
      }

      // An own column that already stores doubles is left alone.
      if (Column[col].storeAsDouble) {
         return;
      }

      Column[col].setStorageToDouble();
   }

   public void setStringValue(int row, int col, String x) {

      if ((col >= 10000) && (col < 10064)) {
         TempColumn[col - 10000].setStringValue(row, x);
         return;
      }

      if ((col < 0) || (col >= numberOfColumns)) {
         return;
      }

      if ((parentDataSource != null) && (col < parentDataSource.numberOfColumns)) {
         return;
      }

      Column[col].setStringValue(row, x);
   }

   /**
    * Accepts index 0 to 63 and sets maxTempVariable to c + 1 even when that is lower than before.
    * For example, setting temporary 5 and then temporary 2 leaves temporary 5 unfindable by name.
    * It allocates max(n, numberOfRows) cells and writes only the first n.
    */
   public boolean setTempVariable(int c, String name, double[] x, int n, char dtype) {

      if ((c < 0) || (c > 63)) {
         return false;
      }

      maxTempVariable = c + 1;

      int numRows = n;
      if (this.numberOfRows > n) {
         numRows = this.numberOfRows;
      }

      TempColumn[c].AllocateSpace(numRows);
      TempColumn[c].Dataname = name;
      TempColumn[c].type = dtype;

      for (int r = 0; r < n; r++) {
         TempColumn[c].setDoubleValue(r, x[r]);
      }

      return true;

   }

   /**
    * Works like the double version, storing strings into the temporary column; x must hold at
    * least n entries.
    */
   public boolean setTempVariable(int c, String name, String[] x, int n, char dtype) {

      if ((c < 0) || (c > 63)) {
         return false;
      }

      maxTempVariable = c + 1;

      int numRows = n;
      if (this.numberOfRows > n) {
         numRows = this.numberOfRows;
      }

      TempColumn[c].AllocateSpace(numRows);
      TempColumn[c].Dataname = name;
      TempColumn[c].type = dtype;

      for (int r = 0; r < n; r++) {
         TempColumn[c].setStringValue(r, x[r]);
      }

      return true;

   }



}
