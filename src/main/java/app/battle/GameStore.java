/*
 * Key-value save data kept in a Hashtable of string arrays and persisted as one RMS record. The
 * constructor loads record 1 if the store has any records, get and set work only in memory, and
 * save() writes everything back, so changes are lost unless save() is called.
 */
package app.battle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 存档：每个键对应若干个值（存为以逗号分隔的字符串），整体保存在 RMS 的一条记录里
 */
public final class GameStore {
    private final String name;
    private final Hashtable values = new Hashtable();

    /** 打开存档并读入已保存的值 */
    public GameStore(String name) {
        this.name = name;
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() > 0) {
                // Record layout: an int count, then for each entry a UTF key and a UTF string of
                // its values joined by commas.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    values.put(in.readUTF(), DrawUtil.splitString(in.readUTF(), ","));
                }
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            // If reading fails partway, the entries read so far are kept and the rest are missing.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 读取键的值，没有该键时返回 null */
    public String[] get(String key) {
        return (String[]) values.get(key);
    }

    /** 写入键的第一个值，其余的值保留；新键按逗号拆成多个值 */
    public void set(String key, String value) {
        String[] old = get(key);
        if (old == null) {
            values.put(key, DrawUtil.splitString(value, ","));
        } else {
            // An existing key keeps its other values, and the new value is not split: set("g0_g",
            // "1") on {"0","0"} gives {"1","0"}.
            old[0] = value;
        }
    }

    /** 保存到 RMS */
    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                String[] value = get(key);
                // Joining mirrors the load, so {"1","0"} is written as "1,0".
                StringBuffer joined = new StringBuffer(value[0]);
                for (int i = 1; i < value.length; i++) {
                    joined.append(',').append(value[i]);
                }
                out.writeUTF(key);
                out.writeUTF(joined.toString());
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // Overwrites record 1 when it exists; otherwise adds it as the first record.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
