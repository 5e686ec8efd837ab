/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.bravano.vvportal.download.model;

public class DownloadHelper {
}
