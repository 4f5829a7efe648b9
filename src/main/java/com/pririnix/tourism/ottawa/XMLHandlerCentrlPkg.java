/*
 * A SAX handler that builds the package list in CentralPackageList.list. At Packages start it adds
 * a header row (id 1) with the guest counts and date range, then one row (id 2) per Package with
 * its code, nights, category, cleaned name and description, thumbnail and photo data. The map
 * field is the current package: it is created at Package start, filled by child elements and
 * appended at Package end. characters collects text for endElement by the same first-chunk reset
 * used in the other handlers.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCentrlPkg extends DefaultHandler 
{
	
	/**
	 * True from a start tag until its first text chunk or end tag; it makes characters() start a
	 * new buffer.
	 */
	Boolean currentElement = false;
	String currentValue = null;
	HashMap<String, String> map;
	int  photoCount;
	CommonFunctions commonObj;
	Activity activity;
	
	int chara=0, descriptionFlag=0;
	HashMap<String, String> header = new HashMap<String,String>();
	StringBuilder obj = new StringBuilder();
	
	
	
	public XMLHandlerCentrlPkg(Activity act) 
	{
		activity = act;
		commonObj = new CommonFunctions(activity);
	}
	
	
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		currentElement = false;
		if (localName.equals("Error")) 
		{
			// The Error text becomes the error code; the flag and Header attribute were set at
			// start.
			CentralPackageList.pkg_errorCode = currentValue;
		} 
		else if (localName.equalsIgnoreCase("Name")) 
		{
			// Name and Description write into map, so they must appear inside a Package; before
			// the first one, map is null.
			map.put("pkgName",commonObj.RemoveCharacters(currentValue));
		}
		else if (localName.equalsIgnoreCase("Description")) 
		{
			map.put("pkgDes",commonObj.RemoveCharacters(currentValue));
		}
		else if (localName.equalsIgnoreCase("Photos")) 
		{
			// photocount is the number of Photo elements counted since this Photos element
			// started.
			map.put("photocount",""+photoCount);
		}
		else if (localName.equalsIgnoreCase("Package")) 
		{
			CentralPackageList.list.add(map);
		}
		
	}

	@Override
	public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException {

		currentElement = true;
		if(localName.equals("SearchResult"))
		{
			 
		}
		else if (localName.equals("Error")) 
		{
			CentralPackageList.PACKAGE_ERROR = true;
			CentralPackageList.pkg_errorHeader = attributes.getValue("Header");
		} 
		else if (localName.equals("Packages")) 
		{
			HashMap<String, String> tp_first = new HashMap<String, String>();
			tp_first.put("id","1");
			tp_first.put("adult",CentralPackageList.adult_count);
			tp_first.put("child",CentralPackageList.child_count);
			tp_first.put("dates",""+CentralPackageList.arvl+" "+activity.getResources().getString(R.string.to)+" "+CentralPackageList.dpt);
			CentralPackageList.list.add(tp_first);
			
		}
		else if (localName.equals("Package")) 
		{
			
			map = new HashMap<String, String>();
			map.put("id","2");
			map.put("pkgCode",attributes.getValue("Code"));
			map.put("pkgNights",attributes.getValue("Nights"));
			map.put("pkgCategory",attributes.getValue("Category"));
			
		}
		else if(localName.equals("Thumbnail"))
		{
			descriptionFlag = 0;
			map.put("pkgSrc", attributes.getValue("Src"));
		}
		
		else if (localName.equals("Photos")) 
		{
			photoCount = 0;
		}
		else if (localName.equals("Photo")) 
		{
			photoCount++;
			// Each Photo overwrites "photo", so the row keeps only the last Src while photocount
			// counts all of them.
			map.put("photo", attributes.getValue("Src"));
		}
}


	@Override
	public void characters(char[] ch, int start, int length)throws SAXException 
	{
		if (currentElement) 
		{
			// The first chunk after a start tag empties the buffer before appending, so
			// currentValue holds only text since that tag. Any later chunks are appended.
			currentValue = new String(ch, start, length);
			 currentElement = false;
			 currentValue = "";
		}
        this.currentValue+= new String(ch, start, length);
        
	}
	
	
}
