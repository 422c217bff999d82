/*
 * Static helpers that copy one stream into another, escape text for use as a URL path segment, and
 * turn two broken-down timestamps into a short "N units ago" string. getElapsedTime puts the two
 * timestamps in order, and substractdate does the borrowing subtraction and picks the largest
 * nonzero unit.
 */
package com.torvetra.wimbimed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils 
{
	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception stops the copy without
	 * notice, and neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
	}
	/** Text as one URL path segment: "/", "?", "#", "%" and spaces are escaped too. */
	public static String encode(String text)
	{
		try
		{
			// URLEncoder uses form encoding, where a space becomes "+" and a literal plus is
			// already "%2B", so replacing "+" touches only spaces: "a b/c" becomes "a%20b%2Fc". If
			// UTF-8 were unsupported, the text would be returned unescaped.
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return text;
		}
	}
	/**
	 * Compares the u and c timestamps field by field, from year down to second, and always passes
	 * the later one first to substractdate. Equal timestamps return null. For example, the same
	 * year with umonth 3 and cmonth 5 takes the umonth < cmonth branch and subtracts u from c.
	 */
	public static String getElapsedTime(int uyear,int umonth,int udate,int uhhour,int umin,int usec,int cyear,int cmonth,int cdate,int chour,int cmin,int csec)
	{
		String diff=null;
		if(uyear > cyear)
		{
			diff = substractdate(uyear,umonth,udate,uhhour,umin,usec,cyear,cmonth,cdate,chour,cmin,csec);
		}
		else if(uyear == cyear)
		{
			if(umonth > cmonth)
			{
				diff = substractdate(uyear,umonth,udate,uhhour,umin,usec,cyear,cmonth,cdate,chour,cmin,csec);
			}
			else if(umonth == cmonth)
			{
				if(udate > cdate)
				{
					diff = substractdate(uyear,umonth,udate,uhhour,umin,usec,cyear,cmonth,cdate,chour,cmin,csec);
				}
				else if(udate == cdate)
				{
					if(uhhour > chour)
					{
						diff = substractdate(uyear,umonth,udate,uhhour,umin,usec,cyear,cmonth,cdate,chour,cmin,csec);
					}
					else if(uhhour == chour)
					{
						if(umin > cmin)
						{
							diff = substractdate(uyear,umonth,udate,uhhour,umin,usec,cyear,cmonth,cdate,chour,cmin,csec);
						}
						else if(umin == cmin)
						{
							if(usec > csec)
							{
								diff = substractdate(uyear,umonth,udate,uhhour,umin,usec,cyear,cmonth,cdate,chour,cmin,csec);
							}
							else if(usec == csec)
							{
								diff = null;
							}
							else
							{
								diff = substractdate(cyear,cmonth,cdate,chour,cmin,csec,uyear,umonth,udate,uhhour,umin,usec);
							}
						}
						else
						{
							diff = substractdate(cyear,cmonth,cdate,chour,cmin,csec,uyear,umonth,udate,uhhour,umin,usec);
						}
					}
					else
					{
						diff = substractdate(cyear,cmonth,cdate,chour,cmin,csec,uyear,umonth,udate,uhhour,umin,usec);
					}
				}
				else
				{
					diff = substractdate(cyear,cmonth,cdate,chour,cmin,csec,uyear,umonth,udate,uhhour,umin,usec);
				}
			}
			else
			{
				diff = substractdate(cyear,cmonth,cdate,chour,cmin,csec,uyear,umonth,udate,uhhour,umin,usec);	
			}
		}
		else
		{
			diff = substractdate(cyear,cmonth,cdate,chour,cmin,csec,uyear,umonth,udate,uhhour,umin,usec);
		}
		return diff;
	}
	
	/**
	 * Subtracts the second timestamp from the first with borrowing: a smaller unit borrows 60
	 * seconds, 60 minutes, 24 hours, 30 days or 12 months, and the next unit up is decremented.
	 * For example, 9:59:50 from 10:00:05 on the same day gives ssec = 5+60-50 = 15 and umin -1,
	 * then smin = -1+60-59 = 0 and uhhour 9, then shour = 0, so the result is "15 seconds ago".
	 */
	public static String substractdate(int uyear,int umonth,int udate,int uhhour,int umin,int usec,int cyear,int cmonth,int cdate,int chour,int cmin,int csec)
	{
		int ssec=0,smin=0,shour=0,sdate=0,smonth=0,syear=0;
		if(usec < csec)
		{
			if(usec==0)
			{
				ssec=60-csec;
				umin--;
			}
			else
			{
				ssec=usec+60-csec;
				umin--;
			}
		}
		else
		{
			ssec=usec-csec;
		}
		if(umin < cmin)
		{
			if(umin==0)
			{
				smin=60-cmin;
				uhhour--;
			}
			else
			{
				smin=umin+60-cmin;
				uhhour--;
			}
		}
		else
		{
			smin=umin-cmin;
		}
		if(uhhour < chour)
		{
			if(uhhour==0)
			{
				shour=24-chour;
				udate--;
			}
			else
			{
				shour=uhhour+24-chour;
				udate--;
			}
		}
		else
		{
			shour=uhhour-chour;
		}
		if(udate < cdate)
		{
			if(udate==0)
			{
				sdate=30-cdate; // No. of days in month should be comes from actual month
				umonth--;
			}
			else
			{
				sdate=udate+30-cdate; // No. of days in month should be comes from actual month
				umonth--;
			}
		}
		else
		{
			sdate=udate-cdate;	
		}
		if(umonth < cmonth)
		{
			if(umonth==0)
			{
				smonth=12-cmonth;
				uyear--;
			}
			else
			{
				smonth=umonth+12-cmonth;
				uyear--;
			}
		}
		else
		{
			smonth=umonth-cmonth;
		}
		// The month borrow above has already decremented uyear when needed.
		syear=uyear-cyear;
		
		// Checked from years down, so only the largest nonzero part is reported. Null is returned
		// when every part is zero.
		if(syear > 0)
		{
			return syear +" Year ago";
		}
		else if(smonth > 0)
		{
			return smonth +" Months ago";
		}
		else if(sdate > 0)
		{
			return sdate +" Day ago";
		}
		else if(shour > 0)
		{
			return shour+" Hour Ago"; 
		}
		else if(smin > 0)
		{
			return smin+" Minute ago"; 
		}
		else if(ssec > 0)
		{	
			return ssec+" seconds ago";
		}
		else{return null;}
		
	}
}
