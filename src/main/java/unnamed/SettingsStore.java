/*
 * Stores small typed settings in an RMS record store. Each record starts with two header bytes, a
 * type and a key, followed by the value: one byte for byte and boolean values, or the
 * DataOutputStream big-endian form for int and long values. Reads find the first record whose
 * header matches. Writes overwrite that record, or add a new one if none matches. Store failures
 * are swallowed: getters return the caller's default and setters do nothing, and a store that
 * fails to open behaves as an empty one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore {
    /**
     * This is null when opening failed, and every access path checks for that before using it.
     */
    private RecordStore store;

    public SettingsStore(String name) {
        try {
            // Passing true creates the record store when it does not exist yet.
            store = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException exn) {
            store = null;
        }
    }

    public boolean getBoolean(byte recordType, byte recordKey, boolean defaultValue) {
        // Any nonzero stored byte reads as true.
        return getByte(recordType, recordKey, (byte)(defaultValue ? 1 : 0)) != 0;
    }

    public void putBoolean(byte recordType, byte recordKey, boolean value) {
        putByte(recordType, recordKey, (byte)(value ? 1 : 0));
    }

    public byte getByte(byte recordType, byte recordKey, byte defaultValue) {
        byte[] data = readRecord(recordType, recordKey);
        if (data == null) return defaultValue;
        // The value sits at index 2, just after the type and key bytes.
        return data[2];
    }

    public void putByte(byte recordType, byte recordKey, byte value) {
        byte[] data = new byte[] { recordType, recordKey, value };
        writeRecord(recordType, recordKey, data);
    }

    public int getInt(byte recordType, byte recordKey, int defaultValue) {
        try {
            DataInputStream in = openInput(recordType, recordKey);
            if (in != null) {
                // A record that is too short for an int, such as one written by putByte under the
                // same type and key, ends the stream early, and the default is returned.
                int n = in.readInt();
                in.close();
                return n;
            }
        } catch (IOException exn) {
        }
        return defaultValue;
    }

    public void putInt(byte recordType, byte recordKey, int value) {
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream out = openOutput(recordType, recordKey, bs);
            out.writeInt(value);
            commit(recordType, recordKey, out, bs);
        } catch (IOException exn) {
        }
    }

    public long getLong(byte recordType, byte recordKey, long defaultValue) {
        try {
            DataInputStream in = openInput(recordType, recordKey);
            if (in != null) {
                long n = in.readLong();
                in.close();
                return n;
            }
        } catch (IOException exn) {
        }
        return defaultValue;
    }

    public void putLong(byte recordType, byte recordKey, long value) {
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream out = openOutput(recordType, recordKey, bs);
            out.writeLong(value);
            commit(recordType, recordKey, out, bs);
        } catch (IOException exn) {
        }
    }

    private byte[] readRecord(byte recordType, byte recordKey) {
        int recordId = findRecordId(recordType, recordKey);
        if (recordId != -1) {
            try {
                return store.getRecord(recordId);
            } catch (RecordStoreException exn) {
            }
        }
        return null;
    }

    private DataInputStream openInput(byte recordType, byte recordKey) throws IOException {
        byte[] data = readRecord(recordType, recordKey);
        if (data == null) return null;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // Skips the two header bytes, so the caller's next read starts at the value.
        in.readByte(); // type
        in.readByte(); // key
        return in;
    }

    private DataOutputStream openOutput(byte recordType, byte recordKey,
                                        ByteArrayOutputStream bs) throws IOException {
        DataOutputStream out = new DataOutputStream(bs);
        out.writeByte(recordType);
        out.writeByte(recordKey);
        return out;
    }

    private void commit(byte recordType, byte recordKey,
                        DataOutputStream out, ByteArrayOutputStream bs)
    throws IOException {
        // Closing flushes the data stream into bs before its bytes are taken.
        out.close();
        writeRecord(recordType, recordKey, bs.toByteArray());
    }

    private void writeRecord(byte recordType, byte recordKey, byte[] data) {
        int recordId = findRecordId(recordType, recordKey);
        try {
            if (recordId != -1) {
                // setRecord replaces the whole record, header included, with the new bytes.
                store.setRecord(recordId, data, 0, data.length);
            } else {
                // A found id implies an open store, so only the add path needs this null check.
                if (store != null) {
                    store.addRecord(data, 0, data.length);
                }
            }
        } catch (RecordStoreException exn) {
        }
    }

    private int findRecordId(final byte recordType, final byte recordKey)
    {
        try {
            if (store != null) {
                RecordEnumeration recordIds =
                    store.enumerateRecords(new RecordFilter() {
                            public boolean matches(byte[] data) {
                                if (data.length >= 2 &&
                                    data[0] == recordType && data[1] == recordKey) {
                                    return true;
                                }
                                return false;
                            }
                        }, null, false);
                int recordId = -1;
                if (recordIds.numRecords() > 0) {
                    recordId = recordIds.nextRecordId();
                }
                // The enumeration is released once the id is taken, since only the first match is
                // needed.
                recordIds.destroy();
                return recordId;
            }
        } catch (RecordStoreException exn) {
        }
        return -1;
    }
}
