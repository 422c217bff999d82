package com.torvetra.wimbimed;

/**
 * Declared by SignupActivity and not used further.
 */
public class Data {
}
