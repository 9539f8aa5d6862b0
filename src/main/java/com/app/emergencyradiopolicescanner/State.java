/*
 * Lists the states of one country, shows how many scanner feeds each one has, and opens Feeds for
 * the state the user picks. The launching intent supplies Key, an index into the CId table of
 * country ids, along with Country and Flag. Read_States queries the distinct states for that id,
 * and Show_States fills four parallel lists, calling Get_State_Count on each row to get its feed
 * count. The adapter and the click handler read those lists by position, so the lists must keep
 * the same order and length.
 */
package com.app.emergencyradiopolicescanner;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.emergencyradiopolicescanner.customlist.CustomListAdapter;
import com.app.emergencyradiopolicescanner.database.Database;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class State extends Activity {
	/**
	 * Index into CId taken from the Key extra; it must fall within the array's 26 entries.
	 */
	int Value;
	String Country;
	/**
	 * Passed through unchanged: it is stored in list3 for every row and forwarded to Feeds.
	 */
	int Flag;
	Database Dt;
	/**
	 * Parallel lists indexed by row position: state names, count labels, flags and state ids.
	 */
	private List<String> list1 = new ArrayList<String>();
	private List<String> list2 = new ArrayList<String>();
	private List<Integer> list3 = new ArrayList<Integer>();
	private List<String> List_State_Id = new ArrayList<String>();

	int[] CId = { 1, 2, 16, 44, 159, 223, 168, 55, 99, 189, 54, 66, 98, 24, 31,
			73, 100, 13, 177, 192, 194, 230, 41, 57, 6, 86 };

	AdRequest adRequest;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state);

		// *************************************************************************************
		// * Ads.
		// *************************************************************************************

		AdView mAdView = (AdView) findViewById(R.id.adView5);
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.Interstitial5));
		interstitial.loadAd(adRequest);

		Bundle b = getIntent().getExtras();
		Value = b.getInt("Key");
		Country = b.getString("Country");
		Flag = b.getInt("Flag");
		Dt = new Database(this);
		// The lists are filled before the adapter is built from them.
		Show_States(Read_States(CId[Value]));

		CustomListAdapter customAdapter = new CustomListAdapter(this, list1,
				list2, list3, R.layout.activity_state);
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(customAdapter);
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Display_Interstitial();

				Intent intent = new Intent(State.this, Feeds.class);
				Bundle b = new Bundle();
				b.putString("Cnt_Id", String.valueOf(CId[Value]));
				b.putInt("Flag", Flag);
				// position indexes all the parallel lists, so the state id and name match the
				// tapped row.
				b.putString("State_Id", List_State_Id.get(position));
				b.putString("Country", Country);
				b.putString("State", list1.get(position));
				intent.putExtras(b);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

	}

	public Cursor Read_States(int _Country_Id) {
		// * Setup the database
		SQLiteDatabase Db = Dt.getReadableDatabase();
		Cursor c = Db.rawQuery(
				"select distinct stateName, stateId from locations where countryId='"
						+ _Country_Id + "' order by stateName", null);
		// The activity manages this cursor's lifecycle, so it is not closed here.
		startManagingCursor(c);
		return c;
	}

	protected void Show_States(Cursor crs) {
		// Each state row runs one more count query, so n states cost n+1 queries.
		while (crs.moveToNext()) {
			String StateName = crs
					.getString(crs.getColumnIndex("stateName"));
			String StateId = crs.getString(crs
					.getColumnIndex("stateId"));
			list1.add(StateName);
			Get_State_Count(CId[Value], StateId);
			list3.add(Flag);
			List_State_Id.add(StateId);
		}
	}

	public void Get_State_Count(int _Country_Id, String _State_Id) {
		// * Setup the database
		SQLiteDatabase Db = Dt.getReadableDatabase();
		Cursor c = Db.rawQuery(
				"select distinct feeds.* from locations left join feedlocations ON locations.id="
						+ "feedlocations.locationId left join feeds on feedlocations.feedId = feeds.id where locations.countryId=?"
						+ " AND locations.stateId=?"
						+ " order by feeds.name",
				new String[] { String.valueOf(_Country_Id), _State_Id });

		// This counts distinct joined feed rows. Because of the left joins, locations with no feeds
		// add one all-null row, which sorts first and is not counted.
		int Count = c.getCount();
		if (c.moveToFirst() && c.isNull(c.getColumnIndex("id")))
			Count--;
		c.close();
		// One label is appended for each state, which keeps list2 aligned with list1.
		list2.add("Available Scanners : " + Count);
	}

	// ******************************************************************************************
	// * Interstitial Ad.
	// ******************************************************************************************

	public void Display_Interstitial() {
		// Shows the ad if it has loaded, then requests a fresh one for the next tap or back press.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}

		adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	@Override
	public void onBackPressed() {
		Display_Interstitial();
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}
}
