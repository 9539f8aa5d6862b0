package com.app.emergencyradiopolicescanner.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The local database of feeds and their locations. On first use it is made from the schema and
 * seed in assets/database.sql.
 */
public class Database extends SQLiteOpenHelper {
	private final Context context;

	public Database(Context context) {
		super(context, "scanner.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try (InputStream in = context.getAssets().open("database.sql");
				Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";")) {
			// Statements are split at every semicolon, so no statement in database.sql may hold
			// one inside a string or trigger body; the blank piece after the last semicolon is
			// skipped.
			while (statements.hasNext()) {
				String sql = statements.next().trim();
				if (!sql.isEmpty()) {
					db.execSQL(sql);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read assets/database.sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is only version 1.
	}
}
