import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Top score, kept in a MIDP record store so that it lasts between runs.
 */
class Records {

	/**
	 * Returns the top score saved so far. A higher score is saved as the new top, so
	 * top_score(0) only reads.
	 */
	int top_score(int score) {
		int top = 0;
		try {
			RecordStore store = RecordStore.openRecordStore("Records", true);
			if (store.getNumRecords() > 0) {
				top = Integer.parseInt(new String(store.getRecord(1)));
			}
			if (score > top) {
				byte[] data = String.valueOf(score).getBytes();
				if (store.getNumRecords() > 0) {
					store.setRecord(1, data, 0, data.length);
				}
				else {
					store.addRecord(data, 0, data.length);
				}
			}
			store.closeRecordStore();
		}
		catch (RecordStoreException e) {
		}
		return top;
	}
}
