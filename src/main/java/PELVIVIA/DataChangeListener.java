/*
 * Callback interface whose single method receives a DataChangeEvent naming its source.
 */
package PELVIVIA;

import java.util.EventListener;

public interface DataChangeListener extends EventListener{
	public void dataChange(DataChangeEvent e);
}
