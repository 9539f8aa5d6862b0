/*
 * Lists the fifty feeds with the most listeners across all locations and opens the chosen one in
 * Scanner. onCreate fills the Country and Flag lookup tables, then Read_Hot_Feeds queries feeds
 * joined to locations and Show_Hot_Feeds turns each row into display text plus parallel URL, state
 * and country entries. Find_Flag maps a row's countryId to an index into those tables through CId.
 * The click handler reads every per-row list at the same position, so they must grow together. An
 * interstitial is loaded at start and shown, when ready, on row clicks and back presses.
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

public class HotEvents extends Activity {

	Database Dt;
    private List<String> list1;
    private List<String> list2;
    private List<Integer> list3;
    /**
     * Country and Flag are lookup tables indexed like CId, not per-row lists like list1 to list3.
     */
    private List<String> Country;
    private List<Integer> Flag;
    private List<String> Feed_Url;              // To store all feed Urls.
    /**
     * State_Name and Country_Name, like Feed_Url, get one entry per shown row in step with list1,
     * so a clicked position picks matching values.
     */
    private List<String> State_Name;
    private List<String> Country_Name;
    /**
     * Holds 26 country ids in the same order as the 26 entries of Country and Flag; Find_Flag's
     * result indexes both, so all three must stay aligned.
     */
    int[] CId = new int[]{1,2,16,44,159,223,168,55,99,189,54,66,98,24,31,73,100,13,177,192,194,230,41,57,6,86};
    AdRequest adRequest;
    private InterstitialAd interstitial;
    
    @Override
   	protected void onCreate(Bundle savedInstanceState) {
   		
    	list1 = new ArrayList<String>();
        list2 = new ArrayList<String>();
        list3 = new ArrayList<Integer>();
        Country = new ArrayList<String>();
        Flag = new ArrayList<Integer>();
        Feed_Url = new ArrayList<String>();
        State_Name = new ArrayList<String>();
        Country_Name = new ArrayList<String>();
   		
   		super.onCreate(savedInstanceState);
   		setContentView(R.layout.activity_hotevents);
   		
   	    AdView mAdView = (AdView) findViewById(R.id.adView3);
   	    adRequest = new AdRequest.Builder().build();
   	    mAdView.loadAd(adRequest);
   	    // Create the interstitial.
   	    interstitial = new InterstitialAd(this);
   	    interstitial.setAdUnitId(getString(R.string.Interstitial3));
   	    interstitial.loadAd(adRequest);
   		
   		// The order must match CId, so that for example id 16 at index 2 maps to Australia.
   		Country.add("United States");
   	    Country.add("Canada");
  		Country.add("Australia");
  		Country.add("Chile");
  		Country.add("Netherlands");
  	    Country.add("United Kingdom");
  	    Country.add("PE");
  	    Country.add("Ireland");
  	    
  	    Country.add("SE");
  	    Country.add("CZ");
  	    Country.add("Germany");
  	    Country.add("Spain");
  	    
  	    Country.add("ID");
  	    Country.add("BG");
  	    Country.add("Brazil");
  	    Country.add("FR");
  	    
  	    Country.add("Israel");
  	    Country.add("AR");
  	    Country.add("PT");
  	    Country.add("Slovenia");
  	    Country.add("SK");
        Country.add("VG");
  	    Country.add("Switzerland");
  	    Country.add("DK");

        Country.add("AG");
        Country.add("GR");
  	    
  	    Flag.add(R.mipmap.f_usa);
  	    Flag.add(R.mipmap.f_canada);
  	    Flag.add(R.mipmap.f_australia);
  	    Flag.add(R.mipmap.f_chile);
  	    Flag.add(R.mipmap.f_netherlands);
  	    Flag.add(R.mipmap.f_uk);
  	    Flag.add(R.mipmap.f_no);
  	    Flag.add(R.mipmap.f_ireland);
  	    
  	    Flag.add(R.mipmap.f_no);
  	    Flag.add(R.mipmap.f_no);
  	    Flag.add(R.mipmap.f_germany);
  	    Flag.add(R.mipmap.f_spain);
  	    
  	    Flag.add(R.mipmap.f_no);
  	    Flag.add(R.mipmap.f_no);
  	    Flag.add(R.mipmap.f_brazil);
  	    Flag.add(R.mipmap.f_no);
  	    
  	    Flag.add(R.mipmap.f_israel);
  	    Flag.add(R.mipmap.f_no);
  	    Flag.add(R.mipmap.f_no);
  	    Flag.add(R.mipmap.f_slovenia);
  	    Flag.add(R.mipmap.f_no);
        Flag.add(R.mipmap.f_no);
  	    Flag.add(R.mipmap.f_switzerland);
  	    Flag.add(R.mipmap.f_no);
        Flag.add(R.mipmap.f_no);
        Flag.add(R.mipmap.f_no);
   		
   		Dt = new Database(this);
   		
   		// Runs after Dt exists and before the adapter is built, because the adapter shows the
   		// lists filled here.
   		Show_Hot_Feeds(Read_Hot_Feeds());
   		
   	    // Calling custom Adapter for the list
   	    CustomListAdapter customAdapter = new CustomListAdapter(this,
   	    		list1, list2, list3, R.layout.activity_state);
   	    ListView lv = (ListView) findViewById(R.id.list);
   	    lv.setAdapter(customAdapter);
   	    lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Display_Interstitial();
   	    	  Intent intent = new Intent(HotEvents.this,Scanner.class);
   	    	  Bundle b = new Bundle();
   	    	  b.putString("Feed_URL",Feed_Url.get(position));
              // Country_Name and State_Name were appended with list1, so this position gives the
              // clicked feed's location.
              b.putString("Country", Country_Name.get(position));
              b.putString("State", State_Name.get(position));
              b.putString("Feed", list1.get(position));
              intent.putExtras(b); 
              startActivity(intent);
              overridePendingTransition(0, 0);

        }
   	    });
	}
    
    // Query to read the 50 feeds with the most listeners
    public Cursor Read_Hot_Feeds()
    {
    	SQLiteDatabase Db = Dt.getReadableDatabase();
    	// Left joins keep feeds with no location, giving a null countryId that Show_Hot_Feeds
    	// drops, so fewer than 50 rows can appear; a feed linked to several locations yields one
    	// row per location, each counting toward the limit.
    	Cursor c = Db.rawQuery("select feeds.name,feeds.listenerCount,feeds.host,feeds.mountPoint,locations.countryId,locations.stateName " +
    			"from feeds left join feedlocations on feeds.id = feedlocations.feedId "+ "left join locations on feedlocations.locationId = locations.id order by listenerCount DESC Limit 50",null);
    	
    	// The activity manages the cursor's lifecycle from here on.
    	startManagingCursor(c);
    	return c;
    }
    
    // Get the Information of feeds and store in Datastructure and Display on ListView
    protected void Show_Hot_Feeds(Cursor crs)
    {
       String Name,ListenerCount,Host,MountPoint,CountryId,StateName;
       while(crs.moveToNext())
       {
       	   Name = crs.getString(crs.getColumnIndex("name"));
      	   // shorten name if 20 characters or more
    	   if(Name.length() >= 20)
    	   {
    		   // A 25-character name becomes its first 20 characters plus "...", 23 in all; a name
    		   // of exactly 20 also gets the suffix.
    		   Name = crs.getString(crs.getColumnIndex("name")).substring(0,20)+"...";
    	   }
    	   ListenerCount = crs.getString(crs.getColumnIndex("listenerCount"));
    	   Host = crs.getString(crs.getColumnIndex("host"));
    	   MountPoint = crs.getString(crs.getColumnIndex("mountPoint"));
    	   CountryId = crs.getString(crs.getColumnIndex("countryId"));
    	   // A feed with no location has no country to show, so it is skipped.
    	   if(CountryId == null) continue;
    	   StateName = crs.getString(crs.getColumnIndex("stateName"));
           
    	   list1.add(Name);
    	   list2.add("Listeners : "+ListenerCount);
    	   // For countryId "44", Find_Flag returns 3, giving f_chile here and "Chile" below.
    	   list3.add(Flag.get(Find_Flag(CountryId)));
    	   Feed_Url.add(Host+MountPoint);
    	   State_Name.add(StateName);
    	   Country_Name.add(Country.get(Find_Flag(CountryId)));
       }
    }
    
    // Search the index of Country Id and return it
    public int Find_Flag(String _Value)
    {   	
    	int i;
    	for(i=0;i<CId.length;i++)
    	{
    		// Parses _Value on each pass, so a non-numeric id throws NumberFormatException; with
    		// no match the loop ends at CId.length, 26, past the end of Country and Flag.
    		if(CId[i] == Integer.parseInt(_Value))
    			break;
    	}
    	return i;
    }
    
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

    public void onBackPressed()
    {
    	// The interstitial is triggered before the activity finishes.
    	Display_Interstitial();
    	super.onBackPressed();
    	overridePendingTransition(0, 0);
    }
       
}
