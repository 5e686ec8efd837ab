package com.bravano.vvportal.exception;

public class FileException extends RuntimeException {
    public FileException(String msg) {
        super(msg);
    }
}
