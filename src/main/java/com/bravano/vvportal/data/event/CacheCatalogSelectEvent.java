/*
 * Defines an empty marker type with no fields, so an instance carries nothing beyond its type.
 */
package com.bravano.vvportal.data.event;

public class CacheCatalogSelectEvent {
}
