/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.bravano.vvportal.download.model;

public class DownloadConfig {
}
