package fr.pgh.data;

/** Told of each change to the data, on the Swing event thread. */
public interface DataListener {
	void changeUpdate(DataEvent dataEvent);
}
