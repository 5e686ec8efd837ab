/*
 * Holds one growth record with its type, gender, birth data, note, an attached GrowthItem and a
 * set of pending-sync flags. The flag helpers mark and clear upload or delete work. parseFlags and
 * serializeFlags turn that set into a comma-separated string and back. For type 3 records whose
 * gestation weeks and birthday are known, the constructor computes currentAge in months at
 * creation time.
 */
package com.bravano.vvportal.baby.entity;

import android.text.TextUtils;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util2.DisplayUtils;

import java.util.HashSet;
import java.util.Set;

public class GrowthRecord implements Cloneable {
    public int id;

    public int type;

    public long timestamp;

    public int gestationWeeks;

    /**
     * 1 for male, 2 for female
     */
    public int gender;

    public long birthday;

    public String name;

    public String note;

    /**
     * Pending flags: 1 for upload, 2 for delete
     */
    public Set<Integer> flags;

    public GrowthItem info;

    public int currentAge;


    public GrowthRecord(int id, int type, long timestamp, int gestationWeeks, int gender, long birthday, String name, String note, Set<Integer> flags, GrowthItem info) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.gestationWeeks = gestationWeeks;
        this.gender = gender;
        this.birthday = birthday;
        this.name = name;
        this.note = note;
        if(flags == null) {
            this.flags = new HashSet<>();
        } else {
            this.flags = flags;
        }
        this.info = info;

        // -1 marks an unknown value; if either value is -1, or the type is not 3, currentAge stays
        // 0.
        if(isTypeThree() && gestationWeeks != -1 && birthday != -1) {
            this.currentAge = DisplayUtils.monthsBetween(gestationWeeks, birthday, System.currentTimeMillis());
        }
    }

    public boolean isFullTerm() {
        // 37 weeks or more counts as full term, so 36 returns false.
        return gestationWeeks >= 37;
    }

    // <editor-fold desc="Flag logic">
    public void markUploadPending() {
        flags.add(1);
    }

    public void markDeletePending() {
        flags.add(2);
    }

    public void clearUploadPending() {
        flags.remove(1);
    }

    public void clearDeletePending() {
        flags.remove(2);
    }

    public boolean isUploadPending() {
        // flags is public and may be set to null, so both checks test for null before the lookup.
        return flags != null && !flags.isEmpty() && flags.contains(1);
    }

    public boolean isDeletePending() {
        return flags != null && !flags.isEmpty() && flags.contains(2);
    }

    public void parseFlags(String serializedFlags) {
        // Replaces rather than merges: existing flags are cleared first, so a null or empty string
        // leaves an empty set.
        if(flags == null) {
            flags = new HashSet<>();
        } else {
            flags.clear();
        }

        if(TextUtils.isEmpty(serializedFlags)) {
            return;
        }

        // For a token that is not an integer, such as "1,x", flags parsed before it stay, the rest
        // are dropped and the error is logged.
        try {
            for(String localFlag : serializedFlags.split(",")) {
                flags.add(Integer.parseInt(localFlag));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * A set of {1, 2} gives "1,2", in HashSet iteration order; an empty or null set gives an empty
     * string, which parseFlags reads back as no flags.
     */
    public String serializeFlags() {
        StringBuilder builder = new StringBuilder();
        if(flags != null) {
            for(Integer i : flags) {
                builder.append(i).append(",");
            }

            // drop the trailing separator
            if(builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }
    // </editor-fold>

    // <editor-fold desc="Record type and gender checks">
    public boolean isTypeTwo() {
        return type == 2;
    }

    public boolean isTypeThree() {
        return type == 3;
    }

    public boolean isGenderMale() {
        return gender == 1;
    }

    public boolean isGenderFemale() {
        return gender == 2;
    }
    // </editor-fold>

    // <editor-fold desc="Overrides">
    @Override
    public Object clone() {
        Object clone = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the same flags set and info
            // object, and changing flags on one changes the other.
            clone = super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The class implements Cloneable, so super.clone succeeds and the null return from the
        // catch path does not occur.
        return clone;
    }
    // </editor-fold>
}
