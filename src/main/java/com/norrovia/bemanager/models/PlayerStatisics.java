/*
 * Holds a list of Float point values behind a plain getter and setter. It has no parcelling
 * support, unlike the other player models.
 */
package com.norrovia.bemanager.models;

import java.util.List;

public class PlayerStatisics {
	
	List<Float> pointsPlayer;
	
	public List<Float> getPointsPlayer() {
		return pointsPlayer;
	}
	
	public void setPointsPlayer(List<Float> pointsPlayer) {
		this.pointsPlayer = pointsPlayer;
	}

}
