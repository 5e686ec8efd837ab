/*
 * Parses a dotted major.minor.patch string into three ints and compares versions field by field,
 * major first. valid records whether parsing succeeded, and both comparisons return false whenever
 * the other version is invalid.
 */
package com.bravano.vvportal.model;

import android.text.TextUtils;

// Simple semantic version wrapper
public class AppVersion {
    private int major;
    private int minor;
    private int patch;
    public boolean valid;

    /**
     * valid stays true only when the text splits into exactly three parts that Integer.parseInt
     * accepts. "1.2.3" gives 1, 2, 3, and "1.2.3." also counts because split drops the trailing
     * empty part. "1.2" gives false. "1.x.3" gives false after major has already been set to 1.
     */
    public AppVersion(String raw) {
        try {
            if (!TextUtils.isEmpty(raw)) {
                valid = true;
                String[] parts = raw.split("\\.");
                if (parts.length == 3) {
                    for (int idx = 0; idx < parts.length; idx++) {
                        int value = Integer.parseInt(parts[idx]);
                        if (idx == 0) {
                            major = value;
                        } else if (idx == 1) {
                            minor = value;
                        } else if (idx == 2) {
                            patch = value;
                        }
                    }
                    return;
                }
            }
            valid = false;
        } catch (Exception e) {
            valid = false;
        }
    }

    public boolean isOlderOrSameAs(AppVersion other) {
        if (!other.valid) return false;

        // Parts compare as numbers, not text, so 1.4.0 is older than 1.10.0. Equal versions return
        // true here but false from isOlderThan.
        if (major == other.major) {
            if (minor == other.minor) {
                return patch <= other.patch;
            } else {
                return minor < other.minor;
            }
        } else {
            return major < other.major;
        }
    }

    public boolean isOlderThan(AppVersion other) {
        if (!other.valid) return false;

        if (major == other.major) {
            if (minor == other.minor) {
                return patch < other.patch;
            } else {
                return minor < other.minor;
            }
        } else {
            return major < other.major;
        }
    }
}
