package com.torvetra.wimbimed;

/**
 * Holds the information of a single badge
 * @see BadgesActivity
 */
public class BadgesData {
   /**
    * Shown on the detail screen and passed there unchanged.
    */
   public String badge_description;
   public String badge_name ;
   public String badge_image;
   
    
}
