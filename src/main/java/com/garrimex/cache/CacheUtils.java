/*
 * Keeps a per-URL string cache in an xUtils database opened from the current top activity:
 * cacheToDb replaces the row for a URL, getCacheFromDb reads it back, and CacheClear deletes it. A
 * DbException does not reach callers.
 */
package com.garrimex.cache;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.garrimex.entities.Cache;
import com.garrimex.utils.AtyManager;
import com.garrimex.utils.StringUtil;

public class CacheUtils {

	public static void cacheToDb(String url, String value) {
		try {
			Context cxt = AtyManager.create().topActivity();
			DbUtils db = DbUtils.create(cxt);
			// An empty URL or value stores nothing and leaves any existing row for that URL in
			// place.
			if (StringUtil.isEmpty(url) || StringUtil.isEmpty(value)) {
				return;
			}
			Cache cache = new Cache();
			cache.setUrl(url);
			cache.setData(value);
			// Deleting first, then saving, keeps a single row for this URL instead of adding a
			// duplicate.
			db.delete(Cache.class, WhereBuilder.b("url", "=", url));
			db.saveOrUpdate(cache);
		} catch (DbException e) {
			new DbException("cacheToDb", e);
		}
	}

	public static Cache getCacheFromDb(String url) {
		Cache cache = null;
		try {
			Context cxt = AtyManager.create().topActivity();
			DbUtils db = DbUtils.create(cxt);
			// Returns the first matching row, or null when none matches or the query fails.
			cache = db.findFirst(Selector.from(Cache.class).where(
					WhereBuilder.b("url", "=", url)));
		} catch (DbException e) {
			new DbException("getCacheFromDb", e);
		}
		return cache;
	}

	public static void CacheClear(String url) {
		try {
			Context cxt = AtyManager.create().topActivity();
			DbUtils db = DbUtils.create(cxt);
			if (StringUtil.isEmpty(url)) {
				return;
			}
			db.delete(Cache.class, WhereBuilder.b("url", "=", url));
		} catch (DbException e) {
			new DbException("cacheToDb", e);
		}
	}
}
