package com.app.emergencyradiopolicescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.emergencyradiopolicescanner.customlist.CustomListAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the countries that have scanners; picking one opens State with that country's
 * position, name and flag.
 */
public class Country extends Activity {

    /**
     * list1, list2 and list3 are parallel lists: entry i of each is the name, label and flag of
     * row i, so all three must keep the same length and order.
     */
    private List<String> list1;
    private List<String> list2;
    private List<Integer> list3;
    AdRequest adRequest;
    private InterstitialAd interstitial;

    
    @Override
   	protected void onCreate(Bundle savedInstanceState) {
   		
    	// The lists are built before super.onCreate, so they exist before the adapter is created
    	// below.
    	list1 = new ArrayList<String>();
        list2 = new ArrayList<String>();
        list3 = new ArrayList<Integer>();
        
   		super.onCreate(savedInstanceState);
   		setContentView(R.layout.activity_country);
   		
   	    AdView mAdView = (AdView) findViewById(R.id.adView4);
   	    adRequest = new AdRequest.Builder().build();
   	    mAdView.loadAd(adRequest);
   	    // Create the interstitial.
   	    interstitial = new InterstitialAd(this);
   	    // The first interstitial is loaded here; Display_Interstitial shows it and loads the
   	    // next.
   	    interstitial.setAdUnitId(getString(R.string.Interstitial4));
   	    interstitial.loadAd(adRequest);
   	    
   	    // Add Country list
   		// The order of these names must match the label list and the flag list below, and the
   		// click handler passes the row position on as the country id.
   	    list1.add("United States");
   		list1.add("Canada");
   		list1.add("Australia");
   		list1.add("Chile");
   		list1.add("Netherlands");
   	    list1.add("United Kingdom");
   	    list1.add("PE");
   	    list1.add("Ireland");
   	    
   	    list1.add("SE");
   	    list1.add("CZ");
   	    list1.add("Germany");
   	    list1.add("Spain");
   	    
   	    list1.add("ID");
   	    list1.add("BG");
   	    list1.add("Brazil");
   	    list1.add("FR");
   	    
   	    list1.add("Israel");
   	    list1.add("AR");
   	    list1.add("PT");
   	    list1.add("Slovenia");
   	    list1.add("SK");
        list1.add("VG");
  	    list1.add("Switzerland");
  	    list1.add("DK");

        list1.add("AG");
        list1.add("GR");
  	    
  	    // Add Label for list
  	    // One label per country, in the same order as list1: the first entry belongs to United
  	    // States, the second to Canada, and so on.
  	    list2.add("Available Scanners : 5056");
  	    list2.add("Available Scanners : 185");
  	    list2.add("Available Scanners : 96");
  	    list2.add("Available Scanners : 28");
  	    list2.add("Available Scanners : 13");
   	    list2.add("Available Scanners : 10");
   	    list2.add("Available Scanners : 9");
   	    list2.add("Available Scanners : 4");
   	    
   	    list2.add("Available Scanners : 3");
   	    list2.add("Available Scanners : 3");
   	    list2.add("Available Scanners : 3");
   	    list2.add("Available Scanners : 3");
   	    
   	    list2.add("Available Scanners : 3");
   	    list2.add("Available Scanners : 2");
   	    list2.add("Available Scanners : 2");
   	    list2.add("Available Scanners : 2");
   	    
   	    list2.add("Available Scanners : 1");
   	    list2.add("Available Scanners : 1");
   	    list2.add("Available Scanners : 1");
   	    list2.add("Available Scanners : 1");
   	    list2.add("Available Scanners : 1");
        list2.add("Available Scanners : 1");
   	    list2.add("Available Scanners : 1");
 	    list2.add("Available Scanners : 1");

        list2.add("Available Scanners : 1");
        list2.add("Available Scanners : 1");
   	    
   	    // Add flag for the list
   	    // Flags follow list1's order; f_no stands in wherever a country has no flag image of its
   	    // own.
   	    list3.add(R.mipmap.f_usa);
   	    list3.add(R.mipmap.f_canada);
   	    list3.add(R.mipmap.f_australia);
   	    list3.add(R.mipmap.f_chile);
   	    list3.add(R.mipmap.f_netherlands);
   	    list3.add(R.mipmap.f_uk);
   	    list3.add(R.mipmap.f_no);
   	    list3.add(R.mipmap.f_ireland);
   	    
   	    list3.add(R.mipmap.f_no);
   	    list3.add(R.mipmap.f_no);
   	    list3.add(R.mipmap.f_germany);
   	    list3.add(R.mipmap.f_spain);
   	    
   	    list3.add(R.mipmap.f_no);
   	    list3.add(R.mipmap.f_no);
   	    list3.add(R.mipmap.f_brazil);
   	    list3.add(R.mipmap.f_no);
   	    
   	    list3.add(R.mipmap.f_israel);
   	    list3.add(R.mipmap.f_no);
   	    list3.add(R.mipmap.f_no);
   	    list3.add(R.mipmap.f_slovenia);
   	    list3.add(R.mipmap.f_no);
        list3.add(R.mipmap.f_no);
  	    list3.add(R.mipmap.f_switzerland);
  	    list3.add(R.mipmap.f_no);
        list3.add(R.mipmap.f_no);
        list3.add(R.mipmap.f_no);
   	    
   	    // Calling custom Adapter for the list
   	    CustomListAdapter customAdapter = new CustomListAdapter(this,
   	    		list1, list2, list3, R.layout.activity_country);
   	    // The adapter is set before the click listener is attached, and the listener reads the
   	    // same lists, so row positions line up with list indexes.
   	    ListView lv = (ListView) findViewById(R.id.list);
   	    lv.setAdapter(customAdapter);
   	    lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   	    	  
   	    	  Display_Interstitial();
   	    	  
   	    	  Intent intent = new Intent(Country.this, State.class);
   	    	  Bundle b = new Bundle();
   	    	  // The row position itself is sent as the country id, so reordering list1 changes the
   	    	  // id every later screen receives.
   	    	  b.putInt("Key",position); 						// Country Id
   	    	  b.putString("Country",list1.get(position)); 		// Country Name
   	    	  b.putInt("Flag",list3.get(position));				// Flag value
   	    	  intent.putExtras(b); 
   	    	  startActivity(intent);
   	    	  // Passing 0, 0 turns off the window animation for the switch.
   	    	  overridePendingTransition(0, 0);
   	      }
   	    });
	}
    
    /**
     * Shows an interstitial only if one is already loaded, then requests the next one for a
     * later call.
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
     * Tries an interstitial and then finishes the screen with no animation.
     */
    public void onBackPressed()
    {
    	Display_Interstitial();
    	super.onBackPressed();
    	overridePendingTransition(0, 0);
    }
       
}
