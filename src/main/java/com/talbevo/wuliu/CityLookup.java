/*
 * Static lookups over Wlapp.database. The list of all cities with kid > 0 and the root list with
 * pid 0 are cached in static fields on first use and never reloaded. Other queries go to the
 * database every time.
 */
package com.talbevo.wuliu;

import java.util.List;

public class CityLookup {

	public static List allCities;
	public static List rootCities;

	public static CategoryNode queryCityById(int id) {
		return Wlapp.database.findCityById(id);
	}
	
	/**
	 * Scans only the cached kid > 0 rows, so a city with kid <= 0 is never found here.
	 * queryCityById reaches any row.
	 */
	public static CategoryNode getCityById(int id) {
		if (allCities == null) {
			allCities = Wlapp.database.getAllCities();
		}
		for (int i = 0; i < allCities.size(); i++) {
			CategoryNode city = (CategoryNode) allCities.get(i);
			if (city.id == id) {
				return city;
			}
		}
		return null;
	}
	
	public static CategoryNode getCityByName(String name) {
		return Wlapp.database.findCityByName(name);
	}
	
	public static CategoryNode getCityByParentAndName(int parentId ,String name) {
		return Wlapp.database.findCityByParentAndName(parentId, name);
	}

	public static CategoryNode getParentCity(CategoryNode city) {
		return CityLookup.getCityById(city.parentId);
	}

	/**
	 * For parentId 0 the cached root list is returned and sort is ignored.
	 */
	public static List getCityList(int parentId, String sort) {
		List citys = null;
		if (parentId == 0) {
			if (CityLookup.rootCities == null) {
				CityLookup.rootCities = Wlapp.database.getChildCities(0);
			}
			citys = CityLookup.rootCities;
		} else {
			citys = Wlapp.database.getSortedChildCities(parentId, sort);
		}
		return citys;
	}

	public static List getChildCities(int cityId) {
		List list = null;
		if (cityId == 0) {
			if (CityLookup.rootCities == null) {
				CityLookup.rootCities = Wlapp.database.getChildCities(0);
			}
			list = CityLookup.rootCities;
		} else {
			list = Wlapp.database.getChildCities(cityId);
		}
		return list;
	}

	public static String getFullCityName(CategoryNode city) {
		// Cities with kid <= 0 and a parent get the parent's name in front: parent "A" with child
		// "B" gives "AB", and a child with the same name as its parent gives the name alone. The
		// parent must have kid > 0 so that getCityById finds it.
		if ((city.kindId <= 0) && (city.parentId != 0)) {
			CategoryNode parentCity = getCityById(city.parentId);
			if (parentCity.name.equals(city.name)) {
				return city.name;
			}
			return parentCity.name + city.name;
		}
		return city.name;
	}
}
