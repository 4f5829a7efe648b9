/*
 * Lists hotel specials from the shared HotelMicrosite.list_specials through the same adapter and
 * layout as the rooms screen, passing 2 as its last argument.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.HashMap;

public class MicroSpecials extends Activity{

	ListView lv;
	LazyAdapterMicroSiteRoom adapter;
	
	@Override
 	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_rooms_layout);
        lv = (ListView) findViewById(R.id.listmicroRooms);
        
        // An empty list gets one map whose only key is "empty"; it is added to the shared list
        // itself, so later readers of list_specials see it too.
        if(HotelMicrosite.list_specials.size()== 0)
        {
        	HashMap<String, String> map = new HashMap<String, String>();
        	map.put("empty", "1");
        	HotelMicrosite.list_specials.add(map);
        }
        	
        adapter=new LazyAdapterMicroSiteRoom(MicroSpecials.this, HotelMicrosite.list_specials,2);
 		lv.setAdapter(adapter);
        
	}

}
