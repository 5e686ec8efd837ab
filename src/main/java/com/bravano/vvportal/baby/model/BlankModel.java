/*
 * Empty model class with no fields or methods, carrying no data.
 */
package com.bravano.vvportal.baby.model;

public class BlankModel {
}
