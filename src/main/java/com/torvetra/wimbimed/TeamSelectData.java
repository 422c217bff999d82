/*
 * Empty type with no fields or methods.
 */
package com.torvetra.wimbimed;

public class TeamSelectData {
}
