/*
 * Converts between text and doubles for numbers, dates, times and bit flags, builds sorted index
 * tables, and keeps user settings on disk. A caller-supplied double called zero marks a missing
 * entry: number parsers return it for text they reject, most formatters print a blank or empty
 * string for it, and the double sort and statistics methods skip it or place it last.
 * ConvertFromGeneral and ConvertToGeneral dispatch on a one-character format code. They call
 * ExecDate, ExecTime and MakeNumber to parse, and FormDate, FormTime, ShowFixed and toString to
 * format. Each date parser and formatter pair shares the DORIGIN and MORIGIN offsets, so values
 * round-trip. The Show and Right helpers format a value, then pad, cut or right-align it with
 * FixedString and RightFixedString.
 */
package PELVIVIA;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Misc implements Serializable {

    /**
     * Day serial offset: ExecDate subtracts it, so "1/1/50" gives 0 + 1 + 1 + 18262 - 18263 = 1,
     * and FormDate adds DORIGIN - 1 back before splitting the count into year, month and day.
     */
    static int DORIGIN = 18263;
    /**
     * Month serial offset: "1/50" gives 1 + 600 - 600 = 1 in ExecDate. Quarters use MORIGIN / 3 =
     * 200, so "Q1/50" also gives 1, and FormDate adds the same amounts back.
     */
    static int MORIGIN = 600;
    /**
     * Set by InfoMessage to the dialog it last opened; nothing else in this class reads it.
     */
    MessageDialog MyDlg1;
    /*
    * character sort
    * Heapsort
    */

    public void CharIndexTable( String arg[], int NoOfData, int index[], boolean ALPHA ) {
        // Fills index with the positions of arg in ascending String.compareTo order, without
        // moving arg, using an in-place heapsort over 1-based positions. For {"b","a","c"} the
        // result is {1,0,2}. index needs at least NoOfData slots, and NoOfData must be at least 1.
        // ALPHA also orders equal strings by their original position.
        String r;
        int l, j, ir, i;

        int v;
        String v2;

        boolean NOTNULL = false;
        String max2 = "";

        if( NoOfData == 1 ) {
            index[0] = 0;
            return;
        }

        for( i = 0; i < NoOfData; i++ ) {
            v2 = arg[i];
            if( NOTNULL == false ) {
                max2 = v2;
                NOTNULL = true;
            } else {
                if( v2.compareTo( max2 ) > 0 )
                    max2 = v2;
            }
        }

        // Positions are stored 1-based so that heap node n has children 2n and 2n+1; each array
        // access subtracts 1.
        for( i = 1; i <= NoOfData; i++ )
            index[i - 1] = i;
        // l starts one past the last parent node. While l > 1 the loop builds the heap by sifting
        // each parent down in turn. Once l reaches 1, each pass moves the current largest to
        // position ir and shrinks the heap, stopping when one node is left.
        l = ( NoOfData >> 1 ) + 1;
        ir = NoOfData;
        for( ;; ) {
            if( l > 1 ) {
                v = index[--l - 1];
                r = arg[v - 1];
            } else {
                // Extraction phase: the heap top in index[0] moves to the end of the shrinking
                // heap, and the old last entry, held in v and r, is sifted down from the root.
                v = index[ir - 1];
                r = arg[v - 1];
                index[ir - 1] = index[0];
                if( --ir == 1 ) {
                    index[0] = v;
                    break;
                }
            }
            i = l;
            j = l << 1;
            // Sift-down: from node i, each child larger than r moves up one level until r fits,
            // then v is written into the hole left behind.
            while( j <= ir ) {
                String v4 = arg[index[j - 1] - 1];
                String v5;
                if( j < ir )
                    v5 = arg[index[j] - 1];
                else
                    v5 = v4;
                // When a right child exists, the larger of the two children is the one compared
                // with r.
                if( ( j < ir ) && ( v4 ).compareTo( ( v5 ) ) < 0 )
                    ++j;
                {
                    String v7 = arg[index[j - 1] - 1];
                    // Setting j past ir ends the loop once r is not smaller than the larger child.
                    if( r.compareTo( v7 ) < 0 ) {
                        index[i - 1] = index[j - 1];
                        i = j;
                        j <<= 1;
                    } else
                        j = ir + 1;
                }
            }
            index[i - 1] = v;
        }
        // heap indices are 1-based; convert to 0-based
        for( i = 0; i < NoOfData; i++ )
            index[i]--;
        // Heapsort is not stable, so within each run of equal strings the smallest original
        // position is swapped to the front, one slot at a time, giving ascending original
        // positions. The inner loop stops at the first unequal string, which is enough because
        // equal strings are already adjacent.
        if( ALPHA ) {
            for( i = 0; i < NoOfData - 1; i++ ) {
                for( j = i + 1; j < NoOfData; j++ ) {
                    if( arg[index[i]].compareTo( arg[index[j]] ) == 0 ) {
                        if( index[i] > index[j] ) {
                            int n = index[i];
                            index[i] = index[j];
                            index[j] = n;
                        }
                    } else
                        break;
                }
            }
        }
    }

    /**
     * M, Q and D go to ExecDate, S and T go to ExecTime, and every other code is read as a plain
     * number; MakeNumber returns zero for text it rejects.
     */
    public static double ConvertFromGeneral( String s, char c, double zero ) {
        if( c == 'M' || c == 'Q' || c == 'D' )
            return( ExecDate( s, c, zero ) );
        if( c == 'S' || c == 'T' )
            return( ExecTime( s, c, zero ) );
        return( MakeNumber( s, zero ) );
    }

    /**
     * Digits '0' to '9' print x with that many decimals via ShowFixed, and 'I' prints a rounded
     * integer. M/Q/D and S/T go to the date and time formatters, and any other code uses toString
     * with precision significant digits. The date and time codes do not test x against zero.
     */
    public String ConvertToGeneral( double x, char c, double zero, int precision ) {
        if( c == '0' )
            return( ShowFixed( x, 0, zero, precision ) );
        if( c == '1' )
            return( ShowFixed( x, 1, zero, precision ) );
        if( c == '2' )
            return( ShowFixed( x, 2, zero, precision ) );
        if( c == '3' )
            return( ShowFixed( x, 3, zero, precision ) );
        if( c == '4' )
            return( ShowFixed( x, 4, zero, precision ) );
        if( c == '5' )
            return( ShowFixed( x, 5, zero, precision ) );
        if( c == '6' )
            return( ShowFixed( x, 6, zero, precision ) );
        if( c == '7' )
            return( ShowFixed( x, 7, zero, precision ) );
        if( c == '8' )
            return( ShowFixed( x, 8, zero, precision ) );
        if( c == '9' )
            return( ShowFixed( x, 9, zero, precision ) );
        if( c == 'I' ) {
            int y;
            // Adds 0.5 and truncates toward zero, so 2.5 prints as 3; a result equal to (int) zero
            // prints a single space.
            y = ( int ) ( x + 0.5 );
            if( y == ( int ) zero )
                return( FixedString( " ", 0 ) );
            return( FixedString( Integer.toString( y ), 0 ) );
        }
        if( c == 'M' || c == 'Q' || c == 'D' )
            return( FormDate( x, c ) );
        if( c == 'S' || c == 'T' )
            return( FormTime( x, c ) );
        return( toString( x, zero, precision ) );
    }

    /**
     * Turns "m/d/yy", "m/yy" or "Qq/yy" into a serial day, month or quarter number for option D, M
     * or Q. Each part goes through MakeNumber and is rounded, so a part it rejects becomes the
     * zero value. The text must contain the slashes the option needs: indexOf returns -1
     * otherwise, and substring then throws StringIndexOutOfBoundsException.
     */
    public static double ExecDate( String s, char option, double zero ) {
        int month = 0, day = 0, year = 0;
        int i, k, l = s.length();

        if( option == 'D' ) {
            i = s.indexOf( '/' );
            month = ( int ) ( 0.5 + MakeNumber( s.substring( 0, i ), zero ) );
            k = s.indexOf( '/', i + 1 );
            day = ( int ) ( 0.5 + MakeNumber( s.substring( i + 1, k ), zero ) );
            year = ( int ) ( 0.5 + MakeNumber( s.substring( k + 1, l ), zero ) );
        } else if( option == 'M' ) {
            i = s.indexOf( '/' );
            month = ( int ) ( 0.5 + MakeNumber( s.substring( 0, i ), zero ) );
            year = ( int ) ( 0.5 + MakeNumber( s.substring( i + 1, l ), zero ) );
        } else if( option == 'Q' ) {
            i = s.indexOf( '/' );
            // Position 0 holds the quarter's leading letter, so the quarter number starts at
            // position 1.
            month = ( int ) ( 0.5 + MakeNumber( s.substring( 1, i ), zero ) );
            year = ( int ) ( 0.5 + MakeNumber( s.substring( i + 1, l ), zero ) );
        }
        if( option == 'M' ) {
            // Months are counted from year 0, so "3/96" gives 3 + 1152 - 600 = 555. Years below 50
            // move up a century by adding 1200 months.
            i = month + 12 * year;
            if( year < 50 )
                i += 1200;
            return( double ) ( i - MORIGIN );
        }
        if( option == 'Q' ) {
            // The same scheme in quarters: "Q2/96" gives 2 + 384 - 200 = 186, and years below 50
            // gain 400 quarters.
            i = month + 4 * year;
            if( year < 50 )
                i += 400;
            return( double ) ( i - MORIGIN / 3 );
        }
        // Two-digit years below 50 are read as 100 to 149, so "1/1/10" gets a larger serial than
        // "1/1/99".
        if( year < 50 )
            year += 100;

        int t, v;
        // t is the number of days before the month in a common year. December, and any month value
        // outside 1 to 11, takes 334.
        switch( month ) {
        case 3:
            t = 59;
            break;
        case 4:
            t = 90;
            break;
        case 5:
            t = 120;
            break;
        case 6:
            t = 151;
            break;
        case 7:
            t = 181;
            break;
        case 8:
            t = 212;
            break;
        case 9:
            t = 243;
            break;
        case 10:
            t = 273;
            break;
        case 11:
            t = 304;
            break;
        case 1:
            t = 0;
            break;
        case 2:
            t = 31;
            break;
        default:
            t = 334;
            break;
        }
        v = year % 4;
        if( v == 0 )
            v = 1;
        else
            v = 0;
        // Whole days since year 0 of the two-digit scale. In a year divisible by 4, year * 365.25
        // drops no fraction, so January and February take one day off to follow the year before.
        // For "3/1/96", 59 + 1 + 1 + 35064 - 18263 gives 16862.
        i = t + day + 1 + ( int ) ( year * 365.25 );
        if( month <= 2 && v != 0 )
            i--;
        return( double ) ( i - DORIGIN );
    }

    /**
     * Turns "h:mm" (option T) into minutes or "h:mm:ss" (option S) into seconds, so "1:30" gives
     * 90 and "1:02:03" gives 3723. Any other option returns the hour times 3600, and a missing
     * colon makes substring throw.
     */
    public static double ExecTime( String s, char option, double zero ) {
        int hour = 0, minute = 0, second = 0;
        int i, k, l = s.length();

        i = s.indexOf( ':' );
        hour = ( int ) ( 0.5 + MakeNumber( s.substring( 0, i ), zero ) );
        if( option == 'T' )
            minute = ( int ) ( 0.5 + MakeNumber( s.substring( i + 1, l ), zero ) );
        if( option == 'S' ) {
            k = s.indexOf( ':', i + 1 );
            minute = ( int ) ( 0.5 + MakeNumber( s.substring( i + 1, k ), zero ) );
            second = ( int ) ( 0.5 + MakeNumber( s.substring( k + 1, l ), zero ) );
        }
        if( option == 'T' )
            i = 60 * hour + minute;
        else
            i = 3600 * hour + 60 * minute + second;

        return( double ) ( i );
    }

    /**
     * Rounds x to precision decimals, half away from zero: 3.14159 with precision 2 becomes
     * (int)(314.159 + 0.5) / 100 = 3.14. The scaled value passes through an int cast, which clamps
     * at the int range.
     */
    public static double FixedDouble( double x, int precision ) {
        double p = 1;
        int i;

        for( i = 0; i < precision; i++ )
            p *= 10.;
        if( x >= 0 )
            i = ( int ) ( 0.5 + p * x );
        else
            i = ( int ) ( -0.5 + p * x );
        return ( i / p );
    }

    /**
     * Pads s with spaces to width i, or cuts it to i characters when longer. ("ab", 4) gives "ab
     * " and ("abcdef", 3) gives "abc"; a width of 0 or less returns s unchanged.
     */
    public static String FixedString( String s, int i ) {
        String s1 = s;
        int j, k;

        j = s1.length();
        for( k = j; k < i; k++ )
            s1 = s1 + ( ' ' );
        if( i > 0 && j > i )
            s1 = s1.substring( 0, i );
        return ( s1 );
    }

    /**
     * Rounds value to a serial, adds the origin back and prints "m/yy", "Qq/yy" or "m/d/yy" for
     * option M, Q or D, with a two-digit year. Any other option computes a date but returns an
     * empty string.
     */
    public static String FormDate( double value, char option ) {
        String s = "";
        int month = 0, day = 0, year = 0;
        int i = ( int ) ( 0.5 + value );

        if( option == 'M' ) {
            i = i + MORIGIN;
            // A serial past 1200 months, which ExecDate gives to years below 50, wraps back into 1
            // to 1200. For 555: 555 + 600 = 1155, year (1155 - 1) / 12 = 96, month 1 + 1154 % 12 =
            // 3, printed "3/96".
            if( i > 1200 )
                i = 1 + ( i - 1 ) % 1200;
            year = ( i - 1 ) / 12;
            month = 1 + ( i - 1 ) % 12;
        } else if( option == 'Q' ) {
            i = i + MORIGIN / 3;
            if( i > 400 )
                i = 1 + ( i - 1 ) % 400;
            year = ( i - 1 ) / 4;
            month = 1 + ( i - 1 ) % 4;
        } else {
            // Adding DORIGIN - 1 gives ExecDate's day count less one, which is 0 on 1 January. For
            // 16862: 35124, year (int)(35124 / 365.25) = 96, day-of-year (int)(35124 - 35064) =
            // 60, so the March band gives day 2, and the leap step below makes it "3/1/96".
            i = i + ( DORIGIN - 1 );
            year = ( int ) ( i / 365.25 );
            i = ( int ) ( i - year * 365.25 );
            // Each band starts at its month's common-year day count, as in ExecDate's table, and
            // day is the offset into the band plus one.
            if( i >= 334 ) {
                month = 12;
                day = i - 333;
            } else if( i >= 304 ) {
                month = 11;
                day = i - 303;
            } else if( i >= 273 ) {
                month = 10;
                day = i - 272;
            } else if( i >= 243 ) {
                month = 9;
                day = i - 242;
            } else if( i >= 212 ) {
                month = 8;
                day = i - 211;
            } else if( i >= 181 ) {
                month = 7;
                day = i - 180;
            } else if( i >= 151 ) {
                month = 6;
                day = i - 150;
            } else if( i >= 120 ) {
                month = 5;
                day = i - 119;
            } else if( i >= 90 ) {
                month = 4;
                day = i - 89;
            } else if( i >= 59 ) {
                month = 3;
                day = i - 58;
            } else if( i >= 31 ) {
                month = 2;
                day = i - 30;
            } else {
                month = 1;
                day = i + 1;
            }

            // In a year divisible by 4, dates from March on sit one day later than in the
            // common-year table, so day drops by one. A day that would become 0 moves to the last
            // day of the previous month, which is 29 for February.
            if( month > 2 && year % 4 == 0 ) {
                if( day == 1 ) {
                    month--;
                    switch( month ) {
                    case 2:
                        day = 29;
                        break;
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        day = 31;
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        day = 30;
                        break;
                    }
                } else {
                    day = day - 1;
                }
            }
            // Years from 100 up, which ExecDate gives to two-digit years below 50, print as their
            // last two digits.
            if( year > 99 )
                year = year % 100;
        }
        if( option == 'M' ) {
            s += ( month + "/" );
            if( year < 10 )
                s += "0" + year;
            else
                s += year;
        } else if( option == 'Q' ) {
            s += ( "Q" + month + "/" );
            if( year < 10 )
                s += "0" + year;
            else
                s += year;
        } else if( option == 'D' ) {
            s += ( month + "/" + day + "/" );
            if( year < 10 )
                s += "0" + year;
            else
                s += year;
        }
        return ( s );
    }

    /**
     * Option T reads value as minutes and prints "h:mm"; any other option reads seconds and prints
     * "h:mm:ss", so 3723 gives "1:02:03". Hours are not wrapped at 24.
     */
    public static String FormTime( double value, char option ) {
        String s = "";
        int hour = 0, minute = 0, second = 0;
        int i = ( int ) ( 0.5 + value );

        if( option == 'T' ) {
            hour = i / 60;
            minute = i % 60;
        } else {
            hour = i / 3600;
            minute = ( i / 60 ) % 60;
            second = i % 60;
        }
        s += ( hour + ":" );
        if( minute < 10 )
            s += "0" + minute;
        else
            s += minute;
        if( option != 'T' )
            if( second < 10 )
                s += ( ":0" + second );
            else
                s += ( ":" + second );

        return ( s );
    }

    /*
    * Heapsort 
    */

    // take care of missing values, treated as infinite

    public boolean IndexTable( double arg[], int NoOfData, int index[], boolean ALPHA, double zero, boolean null_infinite ) {
        // Double version of CharIndexTable: fills index with the positions of arg in ascending
        // order. Missing entries are compared as max + 1, one above the largest real value, so
        // they all land at the end. With null_infinite, real values come out in descending order
        // instead. Returns true on every path.
        double r, max2 = zero;
        int l, j, ir, i, v;
        double max;

        boolean NOTNULL = false;

        if( NoOfData == 1 ) {
            index[0] = 0;
            return( true );
        }

        // With null_infinite, real values are negated in place so that they sort in descending
        // order while missing values still sort last. arg is restored from the flags before
        // returning, as a negated value may equal the missing marker.
        boolean negated[] = new boolean[NoOfData];
        if( null_infinite ) {
            for( i = 0; i < NoOfData; i++ ) {
                if( arg[i] != zero ) {
                    arg[i] = arg[i] * -1;
                    negated[i] = true;
                }
            }
        }

        // max is the largest non-missing value after any negation. When every entry is missing it
        // stays at zero, and all entries compare as zero + 1.
        for( i = 0; i < NoOfData; i++ ) {
            if( arg[i] != zero ) {
                if( NOTNULL == false ) {
                    max2 = arg[i];
                    NOTNULL = true;
                } else {
                    if( arg[i] > max2 )
                        max2 = arg[i];
                }
            }
        }
        max = max2;

        for( i = 1; i <= NoOfData; i++ )
            index[i - 1] = i;
        l = ( NoOfData >> 1 ) + 1;
        ir = NoOfData;
        for( ;; ) {
            if( l > 1 ) {
                v = index[--l - 1];
                // Missing entries get max + 1 here and at each comparison below, so the heap never
                // compares the marker value itself.
                if( arg[v - 1] != zero )
                    r = arg[v - 1];
                else
                    r = max + 1;
            } else {
                v = index[ir - 1];
                if( arg[v - 1] != zero )
                    r = arg[v - 1];
                else
                    r = max + 1;
                index[ir - 1] = index[0];
                if( --ir == 1 ) {
                    index[0] = v;
                    break;
                }
            }
            i = l;
            j = l << 1;
            while( j <= ir ) {
                double v4;
                double v5 = zero;
                if( arg[index[j - 1] - 1] != zero )
                    v4 = arg[index[j - 1] - 1];
                else
                    v4 = max + 1;
                if( j < ir ) {
                    if( arg[index[j] - 1] != zero )
                        v5 = arg[index[j] - 1];
                    else
                        v5 = max + 1;
                }
                if( ( j < ir ) && ( v4 < v5 ) )
                    ++j;
                {
                    double v7;
                    if( arg[index[j - 1] - 1] != zero )
                        v7 = arg[index[j - 1] - 1];
                    else
                        v7 = max + 1;

                    if( r < v7 ) {
                        index[i - 1] = index[j - 1];
                        i = j;
                        j <<= 1;
                    } else
                        j = ir + 1;
                }
            }
            index[i - 1] = v;
        }
        // heap indices are 1-based; convert to 0-based
        for( i = 0; i < NoOfData; i++ )
            index[i]--;
        // Tie ordering works as in CharIndexTable. Missing entries all equal zero, so the trailing
        // run of missing values is also put in original order.
        if( ALPHA ) {
            for( i = 0; i < NoOfData - 1; i++ ) {
                for( j = i + 1; j < NoOfData; j++ ) {
                    if( arg[index[i]] == arg[index[j]] ) {
                        if( index[i] > index[j] ) {
                            int n = index[i];
                            index[i] = index[j];
                            index[j] = n;
                        }
                    } else
                        break;
                }
            }
        }
        if( null_infinite ) {
            for( i = 0; i < NoOfData; i++ ) {
                if( negated[i] )
                    arg[i] = arg[i] * -1;
            }
        }
        return( true );
    }

    void InfoMessage( String message1 ) {
        // The frame is colored and sized but never shown; it only serves as the owner passed to
        // MessageDialog.
        Frame parent = new Frame();
        parent.setBackground( new Color( 0xc0c0c0 ) );
        parent.reshape( 120, 120, 260, 170 );
        MyDlg1 = new MessageDialog( parent, "Information", message1, 300, 175 );
        MyDlg1.show();
    }

    /**
     * Reads a decimal number with optional sign, point, exponent, commas and leading or trailing
     * spaces. It returns zero for an empty string, a lone sign or point, or any character not
     * handled below. The flags work as a small state machine: each character checks the flag that
     * allows it, then sets which characters may follow. "1,234.5" gives 1234.5 and "1 2" gives
     * zero.
     */
    public static double MakeNumber( String s, double zero ) {
        boolean COMMA = false;

        // flags telling which characters may come next
        boolean S = true;
        boolean N = true;
        boolean LEAD = true;
        boolean P = true;
        boolean SP = true;
        boolean F = false;
        boolean I = false;
        boolean E = false;
        boolean D = false;
        String s2 = "";
        StringBuffer S1;
        int i, j;

        if( s.length() == 0 )
            return( zero );
        else
            s2 = s;

        S1 = new StringBuffer( s2 );
        j = S1.length();
        if( j == 0 )
            return( zero );
        for( i = 0; i < j; i++ ) {
            switch( ( S1.charAt( i ) ) ) {
            // Spaces are free before the number. After any sign, digit or point, a space turns off
            // signs, digits, points and exponents, so only more spaces may follow. A space right
            // after a sign or an exponent letter fails on SP.
            case ' ':
                if( !SP )
                    return( zero );
                if( !LEAD ) {
                    S = false;
                    N = false;
                    I = false;
                    P = false;
                }
                break;
            case '+':
            // A sign is accepted only at the start or right after the exponent letter, since any
            // digit, point or sign clears S.
            case '-':
                if( !S )
                    return( zero );
                S = false;
                LEAD = false;
                SP = false;
                if( E ) {
                    I = false;
                    P = false;
                } else {
                    P = true;
                    I = true;
                }
                break;
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '0':
                // A digit sets F, which the final check needs. Outside the exponent it allows an
                // exponent, and a point unless one was already seen (D); inside the exponent it
                // allows neither.
                if( !N )
                    return( zero );
                S = false;
                LEAD = false;
                F = true;
                SP = true;
                if( E ) {
                    I = false;
                    P = false;
                } else {
                    I = true;
                    if( !D )
                        P = true;
                }
                break;
            case 'E':
            // The exponent letter needs a digit or point before it (I). It reopens a sign and bars
            // spaces until a digit sets SP again.
            case 'e':
                if( !I )
                    return( zero );
                E = true;
                I = false;
                P = false;
                SP = false;
                S = true;
                break;
            // Only one point is allowed, and only before the exponent.
            case '.':
                if( !P )
                    return( zero );
                S = false;
                LEAD = false;
                P = false;
                I = true;
                D = true;
                SP = true;
                break;
            case ',':
                // Commas are accepted anywhere and removed before conversion, so "1,2" reads as
                // 12.
                COMMA = true;
                break;
            default:
                return( zero );
            }
        }

        if( COMMA ) {
            j = 0;
            for( i = 0; i < S1.length(); i++ ) {
                if( S1.charAt( i ) != ',' ) {
                    S1.setCharAt( j, S1.charAt( i ) );
                    j++;
                }
            }
            S1.setLength( j );
        }
        if( F == false )
            return( zero );
        // SP is still false when no digit follows an exponent letter, as in "1e" or "2E+".
        if( E && !SP )
            return( zero );

        j = S1.length();
        String s5 = "";
        for( i = 0; i < j; i++ )
            s5 = s5 + S1.charAt( i );
        // Double.valueOf trims leading and trailing whitespace, so the spaces allowed above need
        // no removal.
        return Double.valueOf( s5 ).doubleValue();
    }

    /**
     * Right-aligns s in width i: after FixedString pads or cuts it, the trailing spaces are
     * counted and moved to the front, so ("ab", 4) gives "  ab". A width of 0 gives an empty
     * string.
     */
    public static String RightFixedString( String s, int i ) {
        String s1 = "";
        String s2 = "";
        int j;
        int k;

        s1 = FixedString( s, i );
        k = 0;
        for( j = i - 1; j >= 0; j-- ) {
            if( s1.charAt( j ) == ' ' )
                k++;
            else
                break;
        }
        for( j = 0; j < k; j++ )
            s2 = s2 + ( " " );
        s2 += s1.substring( 0, i - k );
        return ( s2 );
    }

    /**
     * A missing value gives NTOKENS spaces; other values are right-aligned toString text.
     */
    public static String RightShowDouble( double x, int NTOKENS, double zero, int precision ) {
        String s;

        if( x == zero )
            return( RightFixedString( " ", NTOKENS ) );
        else
            s = toString( x, zero, precision );
        return( RightFixedString( s, NTOKENS ) );
    }

    /**
     * With NTOKENS 0 the result is empty, because RightFixedString returns an empty string for
     * width 0.
     */
    public String RightShowFixed( double x, int NTOKENS, int i, double zero, int precision ) {
        return( RightFixedString( ShowFixed( x, NTOKENS, i, zero, precision ), NTOKENS ) );
    }

    /**
     * Missing values print as a single space; others use toString's significant-digit rounding.
     */
    public static String ShowDouble( double x, double zero, int precision ) {
        if( x == zero )
            return( " " );
        return ( toString( x, zero, precision ) );
    }

    /**
     * Left-aligned in NTOKENS columns and cut to that width; a missing value gives NTOKENS spaces.
     */
    public static String ShowDouble( double x, int NTOKENS, double zero, int precision ) {
        String s;
        if( x == zero )
            return( FixedString( " ", NTOKENS ) );
        else
            s = toString( x, zero, precision );
        return( FixedString( s, NTOKENS ) );
    }

    /**
     * A missing value gives an empty string, not the single space the five-argument form returns
     * for width 0.
     */
    public String ShowFixed( double x, int i, double zero, int precision ) {
        if( x == zero )
            return ( "" );
        return( ShowFixed( x, 0, i, zero, precision ) );
    }

    /**
     * NTOKENS 0 keeps the newShowFixed text at its own length; any other width pads or cuts it.
     */
    public String ShowFixed( double x, int NTOKENS, int i, double zero, int precision ) {
        String s;

        if( x == zero )
            return( FixedString( " ", NTOKENS ) );
        else
            s = newShowFixed( x, i, zero );
        if( NTOKENS == 0 )
            return ( s );
        else
            return ( FixedString( s, NTOKENS ) );
    }

    /**
     * The missing test compares with zero truncated to int, so a zero of -1.5 matches x = -1.
     */
    public static String ShowInteger( int x, int NTOKENS, double zero ) {
        String s = "";

        if( x == ( int ) zero )
            return( FixedString( " ", NTOKENS ) );
        s = Integer.toString( x );
        return( FixedString( s, NTOKENS ) );
    }

    /**
     * Counts the first NoOfData entries that are not the missing marker.
     */
    public int getCount( double[] arg, int NoOfData, double zero ) {
        int counter = 0;
        int j;

        for( j = 0; j < NoOfData; j++ ) {
            if( arg[j] != zero )
                counter++;
        }
        return counter;
    }

    public static double getDouble( String text, double m ) {
        return( MakeNumber( text, m ) );
    }

    /**
     * Rounds by adding 0.5 and truncating toward zero. Rejected text, or a number equal to m,
     * gives (int) m.
     */
    public static int getInteger( String text, double m ) {
        int k;
        if( MakeNumber( text, m ) == m )
            k = ( int ) m;
        else
            k = ( int ) ( 0.5 + MakeNumber( text, m ) );
        return k;
    }

    /**
     * Largest non-missing value among the first NoOfData entries, or zero when none is found.
     */
    public double getMax( double[] arg, int NoOfData, double zero ) {
        int j;
        double max, v2;
        boolean NOTNULL;

        max = zero;
        NOTNULL = false;
        for( j = 0; j < NoOfData; j++ ) {
            if( arg[j] != zero ) {
                v2 = arg[j];
                if( NOTNULL == false ) {
                    max = v2;
                    NOTNULL = true;
                } else {
                    if( v2 > max )
                        max = v2;
                }
            }
        }

        if( NOTNULL == false )
            max = zero;
        return max;
    }

    /**
     * Smallest non-missing value among the first NoOfData entries, or zero when none is found.
     */
    public double getMin( double[] arg, int NoOfData, double zero ) {
        int j;
        double min, v2;
        boolean NOTNULL;

        min = 0;
        NOTNULL = false;
        for( j = 0; j < NoOfData; j++ ) {
            if( arg[j] != zero ) {
                v2 = arg[j];
                if( NOTNULL == false ) {
                    min = v2;
                    NOTNULL = true;
                } else {
                    if( v2 < min )
                        min = v2;
                }
            }
        }

        if( NOTNULL == false )
            min = zero;
        return min;
    }

    /**
     * Bit 0 is the lowest, so getbit(5, 2) is true and getbit(5, 1) is false.
     */
    public static boolean getbit( int alpha, int bit ) {
        if( ( ( ( alpha >> bit ) & 1 ) ) == 0 )
            return( false );
        else
            return( true );
    }

    /**
     * Runs the same state machine as MakeNumber but gives only a yes or no and rejects commas. It
     * is true only if a digit was seen, so "", " " and "-." give false.
     */
    boolean isANumber( String line ) {

        int i, size;
        boolean has_number = false;

        // flags telling which characters may come next
        boolean SPACE = true;
        boolean PERIOD = true;
        boolean DIGIT = true;
        boolean SIGN = true;
        boolean LEADING = true;
        boolean DOT = false;
        boolean EXPONENT = false;
        boolean INTEGER = false;

        size = line.length();
        for( i = 0; i < size; i++ ) {
            switch( ( line.charAt( i ) ) ) {
            case ' ':
                if( !SPACE )
                    return( false );
                if( !LEADING ) {
                    PERIOD = false;
                    INTEGER = false;
                    DIGIT = false;
                    SIGN = false;
                }
                break;
            case '+':
            case '-':
                if( !SIGN )
                    return( false );
                SPACE = false;
                LEADING = false;
                SIGN = false;
                if( EXPONENT ) {
                    PERIOD = false;
                    INTEGER = false;
                } else {
                    INTEGER = true;
                    PERIOD = true;
                }
                break;
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '0':
                if( !DIGIT )
                    return( false );
                LEADING = false;
                SIGN = false;
                SPACE = true;
                has_number = true;
                if( EXPONENT ) {
                    PERIOD = false;
                    INTEGER = false;
                } else {
                    INTEGER = true;
                    if( !DOT )
                        PERIOD = true;
                }
                break;
            case 'E':
            case 'e':
                if( !INTEGER )
                    return( false );
                EXPONENT = true;
                SPACE = false;
                PERIOD = false;
                INTEGER = false;
                SIGN = true;
                break;
            case '.':
                if( !PERIOD )
                    return( false );
                PERIOD = false;
                LEADING = false;
                SIGN = false;
                SPACE = true;
                DOT = true;
                INTEGER = true;
                break;
            default:
                return( false );
            }
        }

        return has_number;
    }

    /**
     * Uses change of base; a non-positive a gives NaN or negative infinity, as Math.log does.
     */
    public static double log10( double a ) {
        return ( Math.log( a ) / Math.log( 10 ) );
    }

    /**
     * Prints x with exactly i decimals, rounded half away from zero: 3.14159 with i 2 gives
     * "3.14", and 0.05 or -0.05 with i 3 give "0.050" or "-0.050". The scaled value passes through
     * an int cast, so it is limited to the int range.
     */
    public String newShowFixed( double x, int i, double zero ) {
        int j, k;
        double test;
        String s3, s1 = "";
        boolean NEG = false;

        if( x == zero )
            return( "" );

        test = 1;
        for( j = 0; j < i; j++ ) {
            test = test * 10.;
        }
        if( test != 1 )
            x = x * test;
        if( x > 0 )
            j = ( int ) ( x + .5 );
        else
            j = ( int ) ( x - .5 );

        s3 = Integer.toString( j );
        // With i 0 the point goes at the end, so 12 prints as "12.".
        if( i == 0 )
            s1 = s1 + ( '.' );

        if( s3.charAt( 0 ) == '-' ) {
            NEG = true;
            s3 = s3.substring( 1, s3.length() );
        }
        j = s3.length();
        // Digits are prepended from the right, and a point goes in front of the i-th digit counted
        // from the right.
        for( k = j - 1; k >= 0; k-- ) {
            s1 = s3.charAt( k ) + s1;
            if( j - k == i )
                s1 = '.' + s1;
        }
        // When there are fewer digits than i, zeros are prepended until there are i, then the
        // point.
        for( k = j; k < i; k++ ) {
            s1 = '0' + s1;
            if( k == i - 1 )
                s1 = '.' + s1;
        }
        // A leading point gets a 0 before it, so ".05" becomes "0.05"; the sign is added only
        // after this step.
        if( s1.charAt( 0 ) == '.' )
            s1 = '0' + s1;

        if( NEG )
            s1 = '-' + s1;
        if( s1.length() > 1 && s1.charAt( 0 ) == '-' && s1.charAt( 1 ) == '.' ) {
            s1 = "-0" + s1.substring( 1, s1.length() );
        }

        return s1;
    }

    /**
     * The settings are kept with Java serialization in PELVIVIA.prefs in the user's home folder.
     * Where there is none, or it can't be read (an applet's sandbox refuses it), the defaults are
     * given.
     */
    public Preferences readPreferences() {
        Preferences prefs;

        try {
            ObjectInputStream in = new ObjectInputStream( new FileInputStream( new File( System.getProperty( "user.home" ), "PELVIVIA.prefs" ) ) );
            // A stored object that is not a Preferences makes the cast throw ClassCastException,
            // which the catch turns into defaults as for a missing file.
            prefs = ( Preferences ) in.readObject();
            in.close();
        } catch( Exception e ) {
            prefs = new Preferences();
        }

        return prefs;
    }

    public void savePreferences( Preferences def ) {
        // A save that fails leaves the settings as they are in memory.
        try {
            ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( new File( System.getProperty( "user.home" ), "PELVIVIA.prefs" ) ) );
            out.writeObject( def );
            out.close();
        } catch( Exception e ) {
        }
    }

    /**
     * Rebuilds alpha from bit 0 to bit 15, copying every bit except bit, which takes value. Bits
     * 16 and up are dropped, so the result lies in 0 to 65535: setbit(5, 1, true) gives 7 and
     * setbit(5, 0, false) gives 4.
     */
    public static int setbit( int alpha, int bit, boolean value ) {
        int k, d1, k1;
        k1 = 1;
        d1 = 0;

        for( k = 0; k < 16; k++ ) {
            if( k != bit ) {
                if( ( ( ( alpha >> k ) & 1 ) ) != 0 )
                    d1 += k1;
            } else if( value )
                    d1 += k1;
            k1 = 2 * k1;
        }
        return( d1 );
    }

    /**
     * Cuts Double.toString(value) to precision significant digits, rounding half up on the digit
     * text. It drops trailing fractional zeros and a bare point, and keeps any exponent. At
     * precision 3, 2.71828 gives "2.72", 1.2996 gives "1.3" and 1.23456E-5 gives "1.23E-5".
     * Missing values give a single space.
     */
    public static String toString( double value, double zero, int precision ) {
        int i, j;
        int l = 0, m;
        char c = '0';
        int index = 0;
        int index2 = 0;
        int counter = 0;
        boolean roundoff = false;
        String s2 = "";

        if( value == zero )
            return( " " );
        String s = Double.toString( value );
        j = s.length();

        // Text no longer than precision characters is returned unchanged, point and sign included.
        if( j <= precision )
            return( s );

        counter = 0;
        // counter counts significant digits, skipping leading zeros; l is the position of the
        // precision-th one and c is the digit after it. Counting stops at the exponent letter,
        // whose position is kept in index.
        for( i = 0; i < j; i++ ) {
            if( roundoff == false ) {
                switch( s.charAt( i ) ) {
                case '0':
                    if( counter > 0 ) {
                        counter++;
                        if( counter == precision )
                            l = i;
                        if( counter == precision + 1 )
                            c = s.charAt( i );
                    }
                    break;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    counter++;
                    if( counter == precision )
                        l = i;
                    if( counter == precision + 1 )
                        c = s.charAt( i );
                    break;
                case 'E':
                case 'e':
                    index2 = 1;
                    index = i;
                    roundoff = true;
                    break;
                }
            }
        }

        // Nothing is cut when the mantissa has no more than precision significant digits.
        if( counter <= precision )
            return( s );

        s2 = s.substring( 0, l + 1 );
        // Integer digits past precision are kept as zeros, so 123456 with precision 3 is 123000.
        for( i = l + 1; i < s.indexOf( '.' ); i++ )
            s2 += '0';

        // Rounding walks left from l, adding one with carry: '9' becomes '0' and the walk goes on
        // past the point and sign. A carry out of the first digit inserts a '1' before a leading
        // '0' or after a leading '-'. So 9.96 at precision 2 becomes "10.0", then "10" after
        // trimming.
        if( c == '5' || c == '6' || c == '7' || c == '8' || c == '9' ) {
            roundoff = false;
            StringBuffer S1 = new StringBuffer( s2 );
            for( i = l; i >= -1; i-- ) {
                if( roundoff )
                    break;
                if( i == -1 ) {
                    if( S1.charAt( 0 ) == '0' )
                        S1.insert( 0, '1' );
                    else
                        S1.insert( 1, '1' );
                    break;
                }
                switch( S1.charAt( i ) ) {
                case '0':
                    S1.setCharAt( i, '1' );
                    roundoff = true;
                    break;
                case '1':
                    S1.setCharAt( i, '2' );
                    roundoff = true;
                    break;
                case '2':
                    S1.setCharAt( i, '3' );
                    roundoff = true;
                    break;
                case '3':
                    S1.setCharAt( i, '4' );
                    roundoff = true;
                    break;
                case '4':
                    S1.setCharAt( i, '5' );
                    roundoff = true;
                    break;
                case '5':
                    S1.setCharAt( i, '6' );
                    roundoff = true;
                    break;
                case '6':
                    S1.setCharAt( i, '7' );
                    roundoff = true;
                    break;
                case '7':
                    S1.setCharAt( i, '8' );
                    roundoff = true;
                    break;
                case '8':
                    S1.setCharAt( i, '9' );
                    roundoff = true;
                    break;
                case '9':
                    S1.setCharAt( i, '0' );
                    break;
                }
            }
            s2 = S1.toString();
        }

        m = s2.length();
        boolean out = false;

        // Trailing zeros are trimmed only when the kept text has a point, so zeros padded into the
        // integer part stay. Trimming stops at the first non-zero character and removes it too if
        // it is the point.
        for( i = 0; i < m; i++ ) {
            if( s2.charAt( i ) == '.' ) {
                out = true;
            }
        }
        if( out )
            for( i = m - 1; i > 0; i-- ) {
                if( s2.charAt( i ) != '0' ) {
                    if( s2.charAt( i ) == '.' ) {
                        s2 = s2.substring( 0, i );
                    }
                    break;
                } else {
                    if( i == 1 && s2.charAt( 0 ) == '-' )
                        break;
                    else
                        s2 = s2.substring( 0, i );
                }
            }
        // The exponent suffix, from the letter on, is appended unchanged after trimming.
        if( index2 != 0 )                     // exponent
            s2 += s.substring( index );

        return( s2 );

    }

}
