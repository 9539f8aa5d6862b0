/*
 * Drives the country, state, feeds and hot-events screens under Robolectric on the app's seeded
 * database, with rows added per test through insert. rows turns every adapter row into a
 * "title|label|flag" line, so one assertion checks text, order and flag image together. click
 * performs an item click and returns the extras of the intent it started, and the later tests
 * build their starting extras in the same shape.
 */
package com.app.emergencyradiopolicescanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.emergencyradiopolicescanner.database.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four list screens, on the seeded database, each clicked on into the next screen. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/** Each row's title, label and flag as "title|label|flag". */
	private static String rows(Activity activity) {
		ListView list = activity.findViewById(R.id.list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// With no convert view, the adapter is asked for a row of its own at every position,
			// whether or not that row is on screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.title1)).getText()).append('|')
					.append(((TextView) row.findViewById(R.id.title2)).getText()).append('|')
					.append(shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable())
							.getCreatedFromResId())
					.append('\n');
		}
		// Every row ends in a newline, so the result ends in one too; split drops that trailing
		// empty piece.
		return rows.toString();
	}

	/** Clicks a row and returns the extras of the screen that it starts. */
	private static Bundle click(Activity activity, int position, Class<?> next) {
		ListView list = activity.findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// getNextStartedActivity returns null if the click started nothing, and the next line then
		// fails on it.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(next.getName(), started.getComponent().getClassName());
		return started.getExtras();
	}

	/** Adds a row to the app's database before a screen reads it. */
	private static void insert(String table, Object... values) {
		// Opening Database runs its onCreate on a new file first, so the row lands after the seed.
		// No column list is named, so values must come in the table's column order; four values
		// give "(?, ?, ?, ?)", and a call with none fails in repeat(-1).
		new Database(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"insert into " + table + " values (?" + ", ?".repeat(values.length - 1) + ")", values);
	}

	private static <T extends Activity> T start(Class<T> screen, Bundle extras) {
		return Robolectric.buildActivity(screen, new Intent().putExtras(extras)).setup().get();
	}

	@Test
	public void countryListsTheCountriesAndOpensTheStates() {
		Country country = Robolectric.buildActivity(Country.class).setup().get();
		String[] rows = rows(country).split("\n");
		assertEquals(26, rows.length);
		assertEquals("United States|Available Scanners : 5056|" + R.mipmap.f_usa, rows[0]);
		assertEquals("Canada|Available Scanners : 185|" + R.mipmap.f_canada, rows[1]);

		// Position 1 is the Canada row, so its extras carry Canada's name and flag.
		Bundle b = click(country, 1, State.class);
		assertEquals(1, b.getInt("Key"));
		assertEquals("Canada", b.getString("Country"));
		assertEquals(R.mipmap.f_canada, b.getInt("Flag"));
	}

	@Test
	public void stateListsTheCountrysStatesByNameAndOpensTheFeeds() {
		// Locations with no feed: one in a new state, one more in Illinois.
		insert("locations", 5, 1, 2, "Alaska");
		// The Illinois row's second and third values, 1 and 17, are what the click below expects
		// back as Cnt_Id and State_Id, as strings.
		insert("locations", 6, 1, 17, "Illinois");
		Bundle in = new Bundle();
		in.putInt("Key", 0);
		in.putString("Country", "United States");
		in.putInt("Flag", R.mipmap.f_usa);
		State state = start(State.class, in);
		int flag = R.mipmap.f_usa;
		// States come out by name. Alaska counts 0 since its location has no feed, and Illinois
		// still counts 1 despite its added location, so the label counts feeds rather than
		// locations.
		assertEquals("Alaska|Available Scanners : 0|" + flag + "\nCalifornia|Available Scanners : 1|"
				+ flag + "\nIllinois|Available Scanners : 1|" + flag + "\nOregon|Available Scanners : 1|"
				+ flag + "\n", rows(state));

		Bundle b = click(state, 2, Feeds.class);
		assertEquals("1", b.getString("Cnt_Id"));
		assertEquals("17", b.getString("State_Id"));
		assertEquals("Illinois", b.getString("State"));
		assertEquals("United States", b.getString("Country"));
		assertEquals(flag, b.getInt("Flag"));
	}

	@Test
	public void feedsListsTheStatesFeedsAndOpensTheScanner() {
		// A second Illinois feed whose name is exactly 20 characters long.
		insert("feeds", 5, "Cook County Sheriffs", 12, "relay.broadcastify.com", "/cook");
		insert("feedlocations", 5, 2);
		// And an Illinois location with no feed.
		insert("locations", 6, 1, 17, "Illinois");

		Bundle in = new Bundle();
		in.putString("Cnt_Id", "1");
		in.putString("State_Id", "17");
		in.putString("Country", "United States");
		in.putString("State", "Illinois");
		in.putInt("Flag", R.mipmap.f_usa);
		Feeds feeds = start(Feeds.class, in);
		// The 20-character name gains "..." and the feedless Illinois location adds no row.
		assertEquals("CHICAGO POLICE|Listeners : 1893|" + R.mipmap.f_usa
				+ "\nCook County Sheriffs...|Listeners : 12|" + R.mipmap.f_usa + "\n", rows(feeds));

		Bundle b = click(feeds, 0, Scanner.class);
		// Feed_URL joins the feed's host and path with no scheme.
		assertEquals("relay.broadcastify.com/il_chicago_police2", b.getString("Feed_URL"));
		assertEquals("CHICAGO POLICE", b.getString("Feed"));
		assertEquals("United States", b.getString("Country"));
		assertEquals("Illinois", b.getString("State"));
	}

	@Test
	public void hotEventsListsTheFeedsByListenersWithTheirFlags() {
		// The most listened feed has no location, so it has no country to show.
		insert("feeds", 5, "UNPLACED", 5000, "relay.broadcastify.com", "/unplaced");
		HotEvents hot = Robolectric.buildActivity(HotEvents.class).setup().get();
		int usa = R.mipmap.f_usa;
		// Rows run by listeners, highest first; the 5000-listener feed with no location is left
		// out, and the Canadian feed carries the Canadian flag.
		assertEquals("CHICAGO POLICE|Listeners : 1893|" + usa + "\nLAPD AERO AND S|Listeners : 657|"
				+ usa + "\nSALEM AND KEIZE|Listeners : 214|" + usa
				+ "\nSAINT JOHN AREA|Listeners : 48|" + R.mipmap.f_canada + "\n", rows(hot));

		// Position 3 is the Canadian feed, so its extras carry its country and state names.
		Bundle b = click(hot, 3, Scanner.class);
		assertEquals("relay.broadcastify.com/555490433", b.getString("Feed_URL"));
		assertEquals("Canada", b.getString("Country"));
		assertEquals("New Brunswick", b.getString("State"));
		assertEquals("SAINT JOHN AREA", b.getString("Feed"));
	}
}
