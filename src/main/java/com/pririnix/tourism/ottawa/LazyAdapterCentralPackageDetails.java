package com.pririnix.tourism.ottawa;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for a city package's details, built once from maps keyed by "id": 1 header, 2 package,
 * 3 inclusive ticket, 4 optional ticket, 10 next step, 11 and 12 headings. The ticket rows keep
 * their selection steps in the static arrays below, indexed by list position.
 */
public class LazyAdapterCentralPackageDetails extends RowAdapter {

	private Activity activity;

	/**
	 * The package's search values (a_date, d_date, adlt_count, child_count, age1..age5, s_room,
	 * s_locatn, s_ratePln) and what the reply gave (nyts, pkgCode, inclusiveTicketsCount). Set
	 * before the rows are built, since their constructors read it.
	 */
	public static HashMap<String, String> extra;
	/**
	 * Checkbox ticked (1) per position.
	 */
	public static int[] Scrollrow;
	/**
	 * Step states per position: DATEstate and SEATstate 0 none, 1 picker shown, 2 chosen; the
	 * category states 0 not offered, 1 offered, 2 count chosen; R1state..R3state the panels shown;
	 * ADDstate the Add button; SOLDstate 1 sold out.
	 */
	public static int[] DATEstate, SEATstate, ADULTstate, CHILDstate, SENIORstate, GROUPstate;
	public static int[] R1state, R2state, R3state, ADDstate, SOLDstate;
	/**
	 * One entry per inclusive ticket, in order: 1 once it is chosen (or needs no choice). Next
	 * step checks the first inclusiveTicketsCount entries.
	 */
	public static int[] InclusiveTicketsState;

	public LazyAdapterCentralPackageDetails(Activity a, ArrayList<HashMap<String, String>> data,
			HashMap<String, String> mapi) {

		activity = a;
		extra=mapi;
		Scrollrow = new int[data.size()];
		DATEstate = new int[data.size()];
		SEATstate = new int[data.size()];
		ADULTstate = new int[data.size()];
		CHILDstate = new int[data.size()];
		SENIORstate = new int[data.size()];
		GROUPstate = new int[data.size()];
		R1state = new int[data.size()];
		R2state = new int[data.size()];
		R3state = new int[data.size()];
		ADDstate = new int[data.size()];
		SOLDstate = new int[data.size()];
		InclusiveTicketsState = new int[data.size()];

		// Inclusive tickets are numbered 0, 1, 2... in list order, matching InclusiveTicketsState.
		int inclusive = 0;
		// The "id" entry of each map picks the kind of row
		for (HashMap<String, String> map : data) {
			int id = Integer.parseInt(map.get( "id" ));
			if(id ==1)
				rows.add( new HeaderRow(LayoutInflater.from(activity) , 2,map, activity));
			else if(id ==2)
				rows.add( new CentralDetailsPkgRow(LayoutInflater.from(activity) , map, activity));
			else if(id ==3)
				rows.add( new CentralDetailsInvtryRow(LayoutInflater.from(activity) , map, activity, inclusive++));
			else if(id ==4)
				rows.add( new CentralDetailsTicketRow(LayoutInflater.from(activity) , map, activity));
			else if(id ==10)
				rows.add( new CentralDetailsNextstep(LayoutInflater.from(activity) , map, activity));
			else if(id ==11 || id ==12)
				rows.add( new CentralDetailsTxtRow(LayoutInflater.from(activity) , map, activity));
		}
	
	}
}
