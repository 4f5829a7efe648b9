/*
 * Lists hotel rooms by handing the shared HotelMicrosite.list_room entries to
 * LazyAdapterMicroSiteRoom with 1 as its last argument; the specials screen reuses this layout
 * with 2.
 */
package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class MicroRooms extends Activity {

	ListView lv;
	LazyAdapterMicroSiteRoom adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_rooms_layout);
		lv = (ListView) findViewById(R.id.listmicroRooms);

		adapter = new LazyAdapterMicroSiteRoom(MicroRooms.this, HotelMicrosite.list_room,1);
		lv.setAdapter(adapter);

		
	}

}
