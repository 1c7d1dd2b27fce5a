/*
 * Carries one offer's fields from parseInfo or parseInfoSimple to submitInfo, which turns them
 * into request parameters.
 */
package com.talbevo.wuliu;

class PublishInfo {
	String type;
	String startCity;
	String endCity;
	String info;
	String tel;
	int carCount;
	int carInterval;
	final PublishFragment owner;
	PublishInfo(PublishFragment owner) {
		this.owner = owner;
	}
	
}
