/*
 * Event carrying only its source object, delivered through DataChangeListener.dataChange
 * callbacks.
 */
package PELVIVIA;

import java.util.EventObject;

public class DataChangeEvent extends EventObject{
	public DataChangeEvent(Object o){ super(o); }
}
