package com.pririnix.tourism.ottawa;

import java.util.ArrayList;

import android.app.Application;
import android.content.SharedPreferences;

// App-wide state shared by the screens, and the place where the booking service's address is set.
public class MyApplication extends Application {
	// "French" when the app is in French, "" in English; sent with every request.
	public String language = "";
	public int ticketONLY_flag, ticketONLY_haveCart_flag;
	// Ticket ids added to the cart from a package's details.
	@SuppressWarnings("rawtypes")
	public ArrayList mylist = new ArrayList();
	public String search_location, search_room, search_rate_plan;

	@Override
	public void onCreate() {
		super.onCreate();
		// Every screen builds its URLs on the "dns" preference; it comes from the dns setting when
		// none is stored.
		SharedPreferences pref_url = getSharedPreferences("URL", 0);
		if (!pref_url.contains("dns")) {
			pref_url.edit().putString("dns", getString(R.string.dns)).commit();
		}
	}
}
