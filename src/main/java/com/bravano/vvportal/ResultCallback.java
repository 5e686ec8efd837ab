package com.bravano.vvportal;

public interface ResultCallback<T> {
    void onResult(T result);
}
