package com.garrimex.utils;

import com.garrimex.entities.Citys;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Citys> {

	@Override
	public int compare(Citys o1, Citys o2) {
		// Entries carrying the hot-city marker are placed ahead of the rest.
		if (o1.getFirst_char().equals("热门城市") && !o2.getFirst_char().equals("热门城市")) {
			return -1;
		} else if (o1.getFirst_char().equals("热门城市") == o2.getFirst_char().equals("热门城市")) {
			return o1.getFirst_char().compareTo(o2.getFirst_char());
		} else {
			return 1;
		}
	}

}
