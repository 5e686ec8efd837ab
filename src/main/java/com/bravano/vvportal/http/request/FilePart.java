/*
 * Names one upload attachment whose content comes either from a file on disk or from an in-memory
 * byte array.
 */
package com.bravano.vvportal.http.request;

import java.io.File;

public class FilePart {
    public String name;
    public File file;
    public byte[] data;

    public FilePart(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public FilePart(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
