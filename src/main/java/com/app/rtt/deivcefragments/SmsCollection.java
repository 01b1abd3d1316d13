/*
 * Holds a named, ordered list of SmsSet entries together with a set of tracker identifiers it is
 * assigned to, and saves or loads lists of such collections as JSON files through Gson. Identity
 * comes from a millisecond timestamp taken at construction, which hashCode alone uses while equals
 * also compares every other field. Exporting writes the whole list in one piece, and the two
 * import paths (a file path or a DocumentFile read through a content resolver) parse it back.
 * Import results are three-way: a list, an empty list when nothing could be read, or null when the
 * data was too large or failed to parse.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SmsCollection {

    /**
     * Set from System.currentTimeMillis() in the constructor, so two collections created in the
     * same millisecond start with the same id until one is overwritten by clone or by Gson.
     */
    private long id;
    private String name;
    private String description;
    /**
     * addTracker refuses null, but Gson can fill this set with null entries from a file, which
     * getTrackersCount strips.
     */
    private Set<String> assignedTrackers;
    /**
     * Order matters: equals and smsListEquals compare entries position by position.
     */
    private ArrayList<SmsSet> smsList;

    public SmsCollection() {
        this.id = System.currentTimeMillis();
        this.name = "";
        this.description = "";
        this.assignedTrackers = new HashSet<>();
        this.smsList = new ArrayList<>();
    }

    @Override
    public boolean equals(Object obj) {
        SmsCollection collection = (obj == null || !(obj instanceof SmsCollection)) ? null: (SmsCollection)obj;
        if(collection == null) return false;
        boolean equals = true;
        // Every field is checked before the result is returned, except a size mismatch in smsList,
        // which returns false at once.
        if(id != collection.id) equals = false;
        if(!name.equals(collection.name)) equals = false;
        if(!description.equals(collection.description)) equals = false;
        if(!assignedTrackers.equals(collection.assignedTrackers)) equals = false;
        // Lists [a, b] and [a] fail here without any element being compared; lists [a, b] and [b,
        // a] have equal sizes but fail at index 0.
        if(smsList.size() == collection.smsList.size()) {
            for (int i = 0; i < smsList.size(); i++) {
                if(!smsList.get(i).equals(collection.smsList.get(i))) {
                    equals = false;
                    break;
                }
            }
        } else return false;
        return equals;
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits of id into the lower 32 with XOR; for id = 2^32 + 5 the shift
        // gives 1, the XOR gives 2^32 + 4, and the int cast keeps 4. Using only id stays
        // consistent with equals, which needs equal ids.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public SmsCollection clone() {
        // The copy gets new list and set containers, but addAll puts the same SmsSet references
        // into them, so changing an SmsSet through the clone also changes it in this collection.
        SmsCollection collection = new SmsCollection();
        collection.id = id;
        collection.name = name;
        collection.description = description;
        collection.smsList.addAll(smsList);
        collection.assignedTrackers.addAll(assignedTrackers);
        return collection;
    }

    /**
     * Same element-by-element comparison as the list part of equals, for checking an edited list
     * against the stored one.
     */
    public boolean smsListEquals(ArrayList<SmsSet> list) {
        if(smsList.size() == list.size()) {
            for (int i = 0; i < smsList.size(); i++) {
                if(!smsList.get(i).equals(list.get(i))) return false;
            }
        } else return false;
        return true;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Set<String> getAssignedTrackers() {
        return assignedTrackers;
    }

    public ArrayList<SmsSet> getSmsList() {
        return smsList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addTracker(String imei) {
        if(imei != null) assignedTrackers.add(imei);
    }

    public void removeTracker(String imei) {
        assignedTrackers.remove(imei);
    }

    public void addSms(SmsSet set) {
        smsList.add(set);
    }

    public void setSms(int pos, SmsSet set) {
        // Throws IndexOutOfBoundsException unless pos is between 0 and size - 1.
        smsList.set(pos, set);
    }

    public void removeSms(SmsSet set) {
        if(smsList.size() == 0) return;
        Iterator<SmsSet> it = smsList.iterator();
        while (it.hasNext()) {
            SmsSet item = it.next();
            // Matches by name and command rather than by equals, and removes only the first entry
            // that matches both.
            if (item.getName().equals(set.getName())) {
                if (item.getCommand().equals(set.getCommand())) {
                    smsList.remove(item);
                    // Leaving the loop right after removal means the iterator is never advanced
                    // over the modified list.
                    break;
                }
            }
        }
    }

    public boolean isTrackerAssigned(String imei) {
        return assignedTrackers.contains(imei);
    }

    public int getTrackersCount() {
        // Drop null entries (e.g. from imported data) before counting
        Iterator<String> it = assignedTrackers.iterator();
        while (it.hasNext()) {
            if(it.next() == null) it.remove();
        }
        return assignedTrackers.size();
    }

    public int getSmsCount() {
        return smsList.size();
    }

    public static boolean exportToFile(ArrayList<SmsCollection> collections, String path) {
        // A null or empty list returns false without creating or truncating the file.
        if(collections == null || collections.size() == 0) return false;
        boolean writeOk = false;
        File xmlFile = new File(path);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(xmlFile);
            Gson gson = new Gson();
            String jsonMapTrackers = gson.toJson(collections);
            // Uses the platform default charset, the same one new String(bytes) uses on import.
            byte[] byteMap = jsonMapTrackers.getBytes();
            fos.write(byteMap);
            fos.close();
            // Only reached after write and close both succeed; any IOException logs the message
            // and leaves the result false.
            writeOk = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.v("ExportSmsCommands", "Error of exporting data: " + e.getMessage() , true);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.v("ExportSmsCommands", "Error of exporting data: " + e.getMessage() , true);
        }
        return writeOk;
    }

    public static ArrayList<SmsCollection> importFromFile(String path) {
        File readFile = new File(path);
        ArrayList<SmsCollection> collections = new ArrayList<>();
        if(readFile.exists() && readFile.canRead()) {
            // The length is cast to int before the size check, so the check is against 20,971,520
            // bytes.
            int fileLen = (int) readFile.length();
            // Reject files larger than 20 MB
            if(fileLen > 20*1024*1024) return null;
            byte[] bytes = new byte[fileLen];
            FileInputStream reader;
            try {
                reader = new FileInputStream(readFile);
                // Reads until the buffer is full; a read error is only printed, so parsing
                // continues on whatever bytes were filled.
                int off = 0, n;
                while (off < fileLen && (n = reader.read(bytes, off, fileLen - off)) > 0) off += n;
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // An empty file gives an empty string, which skips parsing and returns an empty
                // list rather than null.
                String data = new String(bytes);
                if(data.length() != 0) {
                    Gson gson = new Gson();
                    collections.addAll(gson.fromJson(data, new TypeToken<ArrayList<SmsCollection>>() {
                    }.getType()));
                }
            } catch (Exception | OutOfMemoryError e){
                return null;
            }
        }
        return collections;
    }



    /**
     * Same read, size limit and parse rules as the path-based import, but the bytes come through
     * the content resolver for the DocumentFile's URI; a null or unreadable DocumentFile gives an
     * empty list.
     */
    public static ArrayList<SmsCollection> importFromFile(Context ctx, DocumentFile readFile) {
        ArrayList<SmsCollection> collections = new ArrayList<>();
        if(readFile != null) {
            if (readFile.exists() && readFile.canRead()) {
                int fileLen = (int) readFile.length();
                // Reject files larger than 20 MB
                if (fileLen > 20 * 1024 * 1024) return null;
                byte[] bytes = new byte[fileLen];
                InputStream reader = null;
                try {
                    reader = ctx.getContentResolver().openInputStream(readFile.getUri());
                    int off = 0, n;
                    while (off < fileLen && (n = reader.read(bytes, off, fileLen - off)) > 0) off += n;
                    reader.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    String data = new String(bytes);
                    if (data.length() != 0) {
                        Gson gson = new Gson();
                        collections.addAll(gson.fromJson(data, new TypeToken<ArrayList<SmsCollection>>() {
                        }.getType()));
                    }
                } catch (Exception|OutOfMemoryError e) {
                    return null;
                }
            }
        }
        return collections;
    }


}
