/*
 * Provides two helpers tied to an Activity: one walks the device's network interfaces to find the
 * first IPv4 address that is not loopback, and the other turns markup text into plain text. The
 * text helper chooses between a French and a default entity table using the language held by the
 * Activity's MyApplication instance. Only the text helper uses the Activity, so it needs an
 * application object of that type, while the address lookup works without it.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class CommonFunctions 
{
	/**
	 * Held only so RemoveCharacters can read the language setting shared across the application.
	 */
	Activity activity;
	public CommonFunctions(Activity activity)
	{
		this.activity = activity;
	}
	    /**
	     * Goes through interfaces, and the addresses within each, in enumeration order and returns
	     * the first address that is not loopback and whose text form passes the IPv4 check, so
	     * IPv6 addresses are skipped. Returns null when nothing matches, or when listing
	     * interfaces throws SocketException, which is only logged.
	     */
	    public  String getLocalIpAddress() 
	    {
	        try {
	            for (Enumeration<NetworkInterface> en = NetworkInterface
	                    .getNetworkInterfaces(); en.hasMoreElements();) 
	            {
	                NetworkInterface intf = en.nextElement();
	                for (Enumeration<InetAddress> enumIpAddr = intf
	                        .getInetAddresses(); enumIpAddr.hasMoreElements();) 
	                {
	                    InetAddress inetAddress = enumIpAddr.nextElement();
	                    if (!inetAddress.isLoopbackAddress()) 
	                    {
	                        String ipv4;
	                        // The host string is assigned inside the condition so the same text is
	                        // both tested and returned.
	                        if (!InetAddressUtils.isIPv4Address(ipv4 = inetAddress.getHostAddress())) 
	                        {
	 
	                        } 
	                        else 
	                        {
	                            return ipv4;
	                        }
	                    }
	                }
	            }
	        } catch (SocketException ex) 
	        {
	            Log.e("ipv", ex.toString());
	        }
	        return null;
	    }

	/**
	 * Turns HTML-ish text into plain text: decodes &amp;, &lt; and &gt; first so escaped tags
	 * become real tags, strips every <...> span, drops tab, newline, vertical tab, form feed and
	 * carriage return, then decodes the remaining entities. The French branch also maps
	 * accented-letter, guillemet and euro entities. A null argument throws.
	 */
	public String RemoveCharacters(String all)
	{
		// The comparison ignores case, so "french" also picks this branch; a null language throws
		// here.
		if(((MyApplication)activity.getApplication()).language.equalsIgnoreCase("French"))
		{
			// Each pattern also matches the entity without its trailing semicolon, e.g. "&ampx"
			// becomes "&x".
			String temp1 = all.replaceAll("&amp;|&amp", "&").replaceAll("&lt;|&lt", "<").replaceAll("&gt;|&gt", ">");
			String abc="";
			
			// Splitting on each tag and joining the pieces removes the tags; for example
			// "a<b>c</b>d" splits into "a", "c", "d" and joins to "acd". A "<" with no closing ">"
			// does not match and stays in the text.
			String ops[] = temp1.split("\\<[^\\>]*\\>");
			for(int l=0;l<ops.length;l++)
				abc+=ops[l];

			// The same split-and-join step deletes each control whitespace character without
			// putting a space in its place, so "one\ntwo" becomes "onetwo".
			String nt[] = abc.split("[\\t\\n\\x0B\\f\\r]");
			String newn = "";
			for(int l=0;l<nt.length;l++)
				newn+=nt[l];
			
			// The two &amp; passes in a row turn a doubly escaped "&amp;amp;" into "&" before the
			// later entity patterns run; text decoded here is not stripped of tags again.
			temp1=newn.replaceAll("&amp;|&amp", "&")
					.replaceAll("&amp;|&amp", "&")
					.replaceAll("&nbsp;|&nbsp", " ")
					.replaceAll("&quot;|&quot", "\"")
					.replaceAll("&apos;|&apos", "'")
					.replaceAll("&Agrave;|&Agrave", "À")
					.replaceAll("&agrave;|&agrave", "à")
					.replaceAll("&Acirc;|&Acirc", "Â")
					.replaceAll("&acirc;|&acirc", "â")
					.replaceAll("&AElig;|&AElig", "Æ")
					.replaceAll("&aelig;|&aelig", "æ")
					.replaceAll("&Ccedil;|&Ccedil", "Ç")
					.replaceAll("&ccedil;|&ccedil", "ç")
					.replaceAll("&Egrave;|&Egrave", "È")
					.replaceAll("&egrave;|&egrave", "è")
					.replaceAll("&Eacute;|&Eacute", "É")
					.replaceAll("&eacute;|&eacute", "é")
					.replaceAll("&Ecirc;|&Ecirc", "Ê")
					.replaceAll("&ecirc;|&ecirc", "ê")
					.replaceAll("&Euml;|&Euml", "Ë")
					.replaceAll("&euml;|&euml", "ë")
					.replaceAll("&Icirc;|&Icirc", "Î")
					.replaceAll("&icirc;|&icirc", "î")
					.replaceAll("&Iuml;|&Iuml", "Ï")
					.replaceAll("&iuml;|&iuml", "ï")
					.replaceAll("&Ocirc;|&Ocirc", "Ô")
					.replaceAll("&ocirc;|&ocirc", "ô")
					.replaceAll("&OElig;|&OElig", "Œ")
					.replaceAll("&oelig;|&oelig", "œ")
					.replaceAll("&Ugrave;|&Ugrave", "Ù")
					.replaceAll("&ugrave;|&ugrave", "ù")
					.replaceAll("&Ucirc;|&Ucirc", "Û")
					.replaceAll("&ucirc;|&ucirc", "û")
					.replaceAll("&Uuml;|&Uuml", "Ü")
					.replaceAll("&uuml;|&uuml", "ü")
					.replaceAll("&laquo;|&laquo", "«")
					.replaceAll("&raquo;|&raquo", "»")
					.replaceAll("&euro;|&euro", "€");
			
			return temp1;
		}
		else
		{
			// Same steps as the French branch, but only the generic entities are decoded, so
			// entities such as &eacute; pass through unchanged.
			String temp1 = all.replaceAll("&amp;|&amp", "&").replaceAll("&lt;|&lt", "<").replaceAll("&gt;|&gt", ">");
			String abc="";
			
			String ops[] = temp1.split("\\<[^\\>]*\\>");
			for(int l=0;l<ops.length;l++)
				abc+=ops[l];

			String nt[] = abc.split("[\\t\\n\\x0B\\f\\r]");
			String newn = "";
			for(int l=0;l<nt.length;l++)
				newn+=nt[l];
			
			temp1=newn.replaceAll("&amp;|&amp", "&")
					.replaceAll("&amp;|&amp", "&")
					.replaceAll("&nbsp;|&nbsp", " ")
					.replaceAll("&quot;|&quot", "\"")
					.replaceAll("&apos;|&apos", "'");
			
			return temp1;
			
		}	
	}
}
