package taskdata;

/** Marker of the data a file task item works on (ImageEntity). */
public interface TaskData {
}
