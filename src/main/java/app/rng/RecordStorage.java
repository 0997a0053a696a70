/*
 * Stores one byte array in a named record store under record id 1: a write adds it while the store
 * is empty and overwrites it afterwards. Every failure is printed and swallowed, with isEmpty
 * falling back to true and readRecord to null.
 */
package app.rng;

import javax.microedition.rms.RecordStore;

/**
 * Read and Write Support
 */
public final class RecordStorage {
	private RecordStore store = null;
	private String name = null;

	public RecordStorage(String storageName) {
		this.name = storageName;
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	public final void close() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	public final boolean isEmpty() {
		try {
			return store.getNumRecords() <= 0;
		} catch (Exception ignored) {
			System.out.println(ignored.toString());
		}
		return true;
	}

	public final byte[] readRecord() {
		try {
			return store.getRecord(1);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return null;
	}

	public final void writeRecord(byte buffer[]) {
		try {
			if (isEmpty()) {
				// In a newly created store the first added record receives id 1, which readRecord
				// and setRecord rely on.
				store.addRecord(buffer, 0, buffer.length);
			} else {
				store.setRecord(1, buffer, 0, buffer.length);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
