/*
 * Empty model class declaring no fields, constructors or methods.
 */
package com.bravano.vvportal.baby.model;

public class PlainModel {
}
