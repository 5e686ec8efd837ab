/*
 * Declares a package-private class with no fields or methods.
 */
package com.bravano.vvportal.reader.menu;

class EmptyMarker {
}
