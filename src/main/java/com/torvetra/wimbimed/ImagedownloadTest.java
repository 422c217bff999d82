/*
 * Declares an empty class with no fields or methods.
 */
package com.torvetra.wimbimed;

public class ImagedownloadTest {

}
