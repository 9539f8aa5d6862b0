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

/**
 * Lists the feeds for one country and state read from the local database; picking one opens
 * Scanner with its stream address.
 */
public class Feeds extends Activity {

	/**
	 * Country and State are only passed along to Scanner; Cnt_Id and State_Id pick the rows from
	 * the database.
	 */
	String Cnt_Id,State_Id,Country,State;
    int Flag;
    Database Dt;
    /**
     * Parallel lists filled by Show_Feeds: name, listener label, flag and stream address all share
     * one index per row.
     */
    private List<String> list1;
    private List<String> list2;
    private List<Integer> list3;
    private List<String> Feed_Url;              // Feed Urls
    AdRequest adRequest;
    private InterstitialAd interstitial;
    
    @Override
   	protected void onCreate(Bundle savedInstanceState) {
   		
    	super.onCreate(savedInstanceState);
   		setContentView(R.layout.activity_feeds);
   		
        list1 = new ArrayList<String>();
        list2 = new ArrayList<String>();
        list3 = new ArrayList<Integer>();
        Feed_Url = new ArrayList<String>();
        
   		AdView mAdView = (AdView) findViewById(R.id.adView6);
	    adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    // Create the interstitial.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getString(R.string.Interstitial6));
	    interstitial.loadAd(adRequest);
   		
   		// Read Country , State
	    Bundle b = getIntent().getExtras();
	    // The ids are read as strings because they are bound straight into the query's ?
	    // parameters.
	    Cnt_Id = b.getString("Cnt_Id");
	    Flag = b.getInt("Flag");
	    State_Id = b.getString("State_Id");
	    Country = b.getString("Country");
	    State = b.getString("State");
   		
	    // Dt must exist before Read_Feeds runs, since the query opens it.
	    Dt = new Database(this);
   		
   		// The lists are filled before the adapter is built, so it starts with every row.
   		Show_Feeds(Read_Feeds(Cnt_Id,State_Id));
   		
   	    // Calling custom Adapter for the list
   	    CustomListAdapter customAdapter = new CustomListAdapter(this,
   	    		list1, list2, list3, R.layout.activity_feeds);
   	    
   	    ListView lv = (ListView) findViewById(R.id.list);
   	    lv.setAdapter(customAdapter);
   	    lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   	    	  
              Display_Interstitial();
   	    	  Intent intent = new Intent(Feeds.this,Scanner.class);
   	    	  Bundle b = new Bundle();
   	    	  b.putString("Feed_URL",Feed_Url.get(position));
   	    	  b.putString("Country", Country);
   	    	  b.putString("State", State);
   	    	  b.putString("Feed", list1.get(position));
   	    	  intent.putExtras(b); 
   	    	  startActivity(intent);
   	    	  overridePendingTransition(0, 0);
   	      }
   	      });	
   	}
    
    // Query to read all feeds of the given country and state
    public Cursor Read_Feeds(String _Cnt_Id, String _State_Id)
    {
    	SQLiteDatabase Db = Dt.getReadableDatabase();
    	// Left joins plus distinct give each feed once per location match. If the location has no
    	// feeds, the row has null feed columns; Show_Feeds skips it.
    	Cursor c = Db.rawQuery("select distinct feeds.* from locations left join feedlocations" +
    			" ON locations.id=feedlocations.locationId left join feeds on feedlocations.feedId = feeds.id where locations.countryId=?" +
                " AND locations.stateId=? order by feeds.name",
                new String[]{String.valueOf(_Cnt_Id), String.valueOf(_State_Id)});
    	
    	// The activity closes the managed cursor for us, so it is not closed here.
    	startManagingCursor(c);
    	return c;
    }
    
    // Get the Information of feeds and store in Datastructure and Display on ListView
    protected void Show_Feeds(Cursor crs)
    {
       String Name,ListenerCount,Host,MountPoint;
       while(crs.moveToNext())
       {
       	   // A location with no feed gives a row of nulls, which is skipped.
       	   if(crs.isNull(crs.getColumnIndex("id"))) continue;
       	   // A name of 20 characters or more is cut to its first 20 characters plus "...";
       	   // "Emergency Services Dispatch" becomes "Emergency Services D...".
       	   Name = crs.getString(crs.getColumnIndex("name"));
      	   // shorten name if 20 characters or more
    	   if(Name.length() >= 20)
    	   {
    		   Name = crs.getString(crs.getColumnIndex("name")).substring(0,20)+"...";
    	   }
    	   ListenerCount = crs.getString(crs.getColumnIndex("listenerCount"));
    	   Host = crs.getString(crs.getColumnIndex("host"));
    	   MountPoint = crs.getString(crs.getColumnIndex("mountPoint"));
    	   
    	   list1.add(Name);
    	   list2.add("Listeners : "+ListenerCount);
    	   // Every row shows the flag handed in by the calling screen.
    	   list3.add(Flag);
    	   // The stream address is host and mount point joined as they stand, with no separator
    	   // added.
    	   Feed_Url.add(Host+MountPoint);
       }
    }
    
    /**
     * Shows an interstitial only if one is already loaded; the load requested here serves a later
     * call.
     */
    public void Display_Interstitial()
    {
    	// Display fullscreen interstitial.
    	if (interstitial.isLoaded()) {
    	interstitial.show();
    	}

    	// Create ad request.
    	adRequest = new AdRequest.Builder().build();
    	
    	// Begin loading your interstitial.
    	interstitial.loadAd(adRequest);
    }
    
    /**
     * Tries an interstitial, then goes back with no animation.
     */
    public void onBackPressed()
    {
    	Display_Interstitial();
    	super.onBackPressed();
    	overridePendingTransition(0, 0);
    }
}
