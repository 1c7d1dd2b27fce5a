/*
 * Stores the app's local data in two SQLite files that the constructor opens through
 * DatabaseOpenHelper. hyt.db holds search history, publish history and key/value settings in
 * appconfig. data.db is only read here, for city and linkage rows. The save methods wrap their
 * writes in transactions. The log loaders return rows newest first and append them to the caller's
 * list. Each city query maps the id, kid, xid, pid and name columns onto a CategoryNode in the
 * same way.
 */
package com.talbevo.wuliu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityDataStore {

	private Context context;
	private SQLiteDatabase hytDatabase;
	private SQLiteDatabase dataDatabase;
	private DatabaseOpenHelper helper;

	public CityDataStore(Context ctx) {
		this.context = ctx;
		// The helper field is reused, so after construction it refers to the data.db helper. Both
		// databases stay open for the object's lifetime, and every method relies on that.
		helper = new DatabaseOpenHelper(ctx, "hyt.db");
		hytDatabase = helper.getWritableDatabase();
		helper = new DatabaseOpenHelper(ctx, "data.db");
		dataDatabase = helper.getWritableDatabase();
	}

	/**
	 * Only conditions with logId 0 are inserted, so conditions that came from loadSearchLog are
	 * not stored twice. The loop runs backwards so that order survives a round trip: [A, B] stores
	 * B as id 1 and A as id 2, and loadSearchLog's id-descending query gives back A, B.
	 */
	public void saveSearchLog(List conditions) {
		// A null or empty list returns before any transaction is opened.
		if ((conditions == null) || (conditions.size() == 0)) {
			return;
		}
		hytDatabase.beginTransaction();
		try {
			for (int i = conditions.size() - 1; i >= 0; i--) {
				SearchCondition condition = (SearchCondition) conditions.get(i);
				if (condition.logId == 0) {
					String sql = " insert into search_log(item) values(?)";
					String json = SearchCondition.toJson(condition);
					hytDatabase.execSQL(sql, new String[] { json });
				}
			}
			hytDatabase.setTransactionSuccessful();
		} finally {
			hytDatabase.endTransaction();
		}
	}

	/**
	 * Rows are appended after whatever the list already holds. Each condition gets its row id as
	 * logId, which makes saveSearchLog skip it and lets deleteRow("search_log", logId) remove it.
	 */
	public List loadSearchLog(List conditions) {
		if (conditions == null) {
			conditions = new ArrayList();
		}
		Cursor cursor = hytDatabase.rawQuery("SELECT * FROM search_log order by id desc", null);
		while (cursor.moveToNext()) {
			String json = cursor.getString(cursor.getColumnIndex("item"));
			SearchCondition condition = SearchCondition.fromJson(json);
			condition.logId = cursor.getInt(cursor.getColumnIndex("id"));
			conditions.add(condition);
		}
		cursor.close();
		return conditions;
	}

	/**
	 * An entry is new when its "id" is 0 or missing, since optInt defaults to 0. Entries that
	 * carry a row id from an earlier save or load are skipped.
	 */
	public void savePublishLog(List publishedInfos) {
		if (publishedInfos == null) {
			return;
		}
		hytDatabase.beginTransaction();
		try {
			for (int i = 0; i < publishedInfos.size(); i++) {
				JSONObject json = (JSONObject) publishedInfos.get(i);
				int id = json.optInt("id", 0);
				String type = json.optString("type");
				if (id == 0) {
					try {
						// The stored JSON text therefore holds "-1" as its id, not the row id.
						// loadPublishLog replaces it with the real row id when reading.
						json.put("id", "-1");
					} catch (JSONException e) {
					}
					String jsonText = json.toString();
					String sql = " insert into publish_log(type,item) values(?,?)";
					hytDatabase.execSQL(sql, new String[] { type, jsonText });
					// The entry in the list gets the row id too, so that it can be deleted.
					Cursor cursor = hytDatabase.rawQuery("SELECT last_insert_rowid()", null);
					// last_insert_rowid is read on the same connection inside the same
					// transaction, so it is the id of the row just inserted.
					if (cursor.moveToFirst()) {
						try {
							json.put("id", cursor.getInt(0));
						} catch (JSONException e) {
						}
					}
					cursor.close();
				}
			}
			hytDatabase.setTransactionSuccessful();
		} finally {
			hytDatabase.endTransaction();
		}
	}

	/**
	 * Only rows whose type matches are returned, newest first, appended to the given list. A row
	 * whose text is not valid JSON is printed and skipped.
	 */
	public List loadPublishLog(List publishedInfos, String type) {
		if (publishedInfos == null) {
			publishedInfos = new ArrayList();
		}
		Cursor cursor = hytDatabase.rawQuery(
				"SELECT * FROM publish_log where type = ? order by id desc",
				new String[] { type });
		while (cursor.moveToNext()) {
			String jsonText = cursor.getString(cursor.getColumnIndex("item"));
			JSONObject json;
			try {
				json = new JSONObject(jsonText);
				json.put("id", cursor.getInt(cursor.getColumnIndex("id")));
				publishedInfos.add(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return publishedInfos;
	}

	/**
	 * Works only on hyt.db. The id is the row id that the load methods put into logId or the "id"
	 * key.
	 */
	public void deleteRow(String table, int id) {
		hytDatabase.delete(table, " id = ? ", new String[] { Integer.toString(id) });
	}

	/**
	 * Returns null when no row has this id.
	 */
	public CategoryNode findCityById(int id) {
		CategoryNode city = null;
		Cursor cursor = dataDatabase.rawQuery("SELECT * FROM city where id=?", new String[] { Integer.toString(id) });
		if (cursor.moveToFirst()) {
			city = new CategoryNode();
			city.id = cursor.getInt(cursor.getColumnIndex("id"));
			city.kindId = cursor.getInt(cursor.getColumnIndex("kid"));
			city.xId = cursor.getInt(cursor.getColumnIndex("xid"));
			city.parentId = cursor.getInt(cursor.getColumnIndex("pid"));
			city.name = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		return city;
	}
	
	/**
	 * Only rows with kid > 0 can match. If several rows share the name, the first row the query
	 * yields is returned.
	 */
	public CategoryNode findCityByName(String name) {
		CategoryNode city = null;
		String sql = "SELECT id,kid,pid,name,xid FROM city where kid>0 and name=?";
		Cursor cursor = dataDatabase.rawQuery(sql, new String[] { name });
		if (cursor.moveToFirst()) {
			city = new CategoryNode();
			city.id = cursor.getInt(cursor.getColumnIndex("id"));
			city.kindId = cursor.getInt(cursor.getColumnIndex("kid"));
			city.xId = cursor.getInt(cursor.getColumnIndex("xid"));
			city.parentId = cursor.getInt(cursor.getColumnIndex("pid"));
			city.name = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		return city;
	}
	
	public CategoryNode findCityByParentAndName(int parentId ,String name) {
		CategoryNode city = null;
		String sql = "SELECT id,kid,pid,name,xid FROM city where pid=? and name=?";
		Cursor cursor = dataDatabase.rawQuery(sql, new String[] { Integer.toString(parentId), name });
		if (cursor.moveToFirst()) {
			city = new CategoryNode();
			city.id = cursor.getInt(cursor.getColumnIndex("id"));
			city.kindId = cursor.getInt(cursor.getColumnIndex("kid"));
			city.xId = cursor.getInt(cursor.getColumnIndex("xid"));
			city.parentId = cursor.getInt(cursor.getColumnIndex("pid"));
			city.name = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		// The fallback row can have a different name: with pid 5 and an unmatched name, the first
		// child of 5 comes back. Null is returned only when the parent has no children.
		if (city == null ) {//匹配不了, 只取第一个
			sql = "SELECT id,kid,pid,name,xid FROM city where pid=? limit 1";
			Cursor cursor2 = dataDatabase.rawQuery(sql, new String[] { Integer.toString(parentId) });
			if (cursor2.moveToFirst()) {
				city = new CategoryNode();
				city.id = cursor2.getInt(cursor2.getColumnIndex("id"));
				city.kindId = cursor2.getInt(cursor2.getColumnIndex("kid"));
				city.xId = cursor2.getInt(cursor2.getColumnIndex("xid"));
				city.parentId = cursor2.getInt(cursor2.getColumnIndex("pid"));
				city.name = cursor2.getString(cursor2.getColumnIndex("name"));
			}
			cursor2.close();
		}
		return city;
	}

	/**
	 * appconfig has no unique key, so select-then-update-or-insert inside one transaction keeps a
	 * single row per type. The result means different things per branch: update gives the number
	 * of affected rows, insert gives the new row id or -1.
	 */
	public long saveUserInfo(UserInfo userInfo) {
		String type = "userinfo";
		hytDatabase.beginTransaction();
		try {
			Cursor cursor = hytDatabase.rawQuery("SELECT msg FROM appconfig where type=?", new String[] { type });
			long result;
			// loadUserInfo parses this text as a JSON object, so toString must produce JSON.
			String msg = userInfo.toString();
			ContentValues values;
			if (cursor.moveToFirst()) {
				cursor.close();
				values = new ContentValues();
				values.put("msg", msg);
				result = hytDatabase.update("appconfig", values, "type = ?", new String[] { type });
			} else {
				cursor.close();
				values = new ContentValues();
				values.put("type", type);
				values.put("msg", msg);
				result = hytDatabase.insert("appconfig", "type", values);
			}
			hytDatabase.setTransactionSuccessful();
			return result;
		} finally {
			hytDatabase.endTransaction();
		}
	}

	/**
	 * userInfo is left unchanged when no row exists or the stored text is not valid JSON.
	 */
	public void loadUserInfo(UserInfo userInfo) {
		String type = "userinfo";
		Cursor cursor = hytDatabase.rawQuery("SELECT msg FROM appconfig where type=?", new String[] { type });
		if (cursor.moveToFirst()) {
			String msg = cursor.getString(cursor.getColumnIndex("msg"));
			JSONObject obj;
			try {
				obj = new JSONObject(msg);
				userInfo.loadFromJson(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	public long saveConfig(String type, String msg) {
		hytDatabase.beginTransaction();
		try {
			Cursor cursor = hytDatabase.rawQuery("SELECT msg FROM appconfig where type=?", new String[] { type });
			long result;
			ContentValues values;
			if (cursor.moveToFirst()) {
				cursor.close();
				values = new ContentValues();
				values.put("msg", msg);
				result = hytDatabase.update("appconfig", values, "type = ?", new String[] { type });
			} else {
				cursor.close();
				values = new ContentValues();
				values.put("type", type);
				values.put("msg", msg);
				result = hytDatabase.insert("appconfig", "type", values);
			}
			hytDatabase.setTransactionSuccessful();
			return result;
		} finally {
			hytDatabase.endTransaction();
		}
	}

	/**
	 * Returns "" when no row exists, so a missing setting looks the same as one stored as "".
	 */
	public String getConfig(String type) {
		Cursor cursor = hytDatabase.rawQuery("SELECT msg FROM appconfig where type=?", new String[] { type });
		String msg = "";
		if (cursor.moveToFirst()) {
			msg = cursor.getString(cursor.getColumnIndex("msg"));
		}
		cursor.close();
		return msg;
	}

	/**
	 * Queries on every call; CityLookup keeps its own cached copy of this list.
	 */
	public List getAllCities() {
		List list = new ArrayList();
		Cursor cursor = dataDatabase.rawQuery("SELECT * FROM city where kid>0", null);
		while (cursor.moveToNext()) {
			CategoryNode city = new CategoryNode();
			city.id = cursor.getInt(cursor.getColumnIndex("id"));
			city.kindId = cursor.getInt(cursor.getColumnIndex("kid"));
			city.xId = cursor.getInt(cursor.getColumnIndex("xid"));
			city.parentId = cursor.getInt(cursor.getColumnIndex("pid"));
			city.name = cursor.getString(cursor.getColumnIndex("name"));
			list.add(city);
		}
		cursor.close();
		return list;
	}

	public List getChildCities(int pid) {
		List list = new ArrayList();
		Cursor cursor = dataDatabase.rawQuery("SELECT * FROM city where pid=?", new String[] { Integer.toString(pid) });
		while (cursor.moveToNext()) {
			CategoryNode city = new CategoryNode();
			city.id = cursor.getInt(cursor.getColumnIndex("id"));
			city.kindId = cursor.getInt(cursor.getColumnIndex("kid"));
			city.xId = cursor.getInt(cursor.getColumnIndex("xid"));
			city.parentId = cursor.getInt(cursor.getColumnIndex("pid"));
			city.name = cursor.getString(cursor.getColumnIndex("name"));
			list.add(city);
		}
		cursor.close();
		return list;
	}

	public List getSortedChildCities(int id, String sortOrder) {
		List list = new ArrayList();
		// sortOrder is appended directly after "order by sort", so it must be a valid direction
		// such as "asc", "desc" or "".
		Cursor cursor = dataDatabase.rawQuery("SELECT * FROM city where pid=?" + " order by sort " + sortOrder, new String[] { Integer.toString(id) });
		while (cursor.moveToNext()) {
			CategoryNode city = new CategoryNode();
			city.id = cursor.getInt(cursor.getColumnIndex("id"));
			city.kindId = cursor.getInt(cursor.getColumnIndex("kid"));
			city.xId = cursor.getInt(cursor.getColumnIndex("xid"));
			city.parentId = cursor.getInt(cursor.getColumnIndex("pid"));
			city.name = cursor.getString(cursor.getColumnIndex("name"));
			list.add(city);
		}
		cursor.close();
		return list;
	}

	public List getLinkageItems(String name) {
		List list = new ArrayList();
		// The self-join finds linkage rows with the given name and returns their child rows
		// ordered by sort. If several rows share that name, their children are merged into one
		// list.
		Cursor cursor = dataDatabase.rawQuery("SELECT p2.* FROM linkage p1 join linkage p2 on p1.id=p2.pid where p1.name = ? order by sort;", new String[] { name });
		while (cursor.moveToNext()) {
			NamedValue item = new NamedValue();
			item.id = cursor.getInt(cursor.getColumnIndex("id"));
			item.value = cursor.getInt(cursor.getColumnIndex("value"));
			item.name = cursor.getString(cursor.getColumnIndex("name"));
			list.add(item);
		}
		cursor.close();
		return list;
	}
}
