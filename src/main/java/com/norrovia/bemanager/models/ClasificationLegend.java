/*
 * Groups a list of competition phases under a group label and gives legends a natural order based
 * on their phase lists.
 */
package com.norrovia.bemanager.models;

import java.util.List;

public class ClasificationLegend implements Comparable<ClasificationLegend>{
	
	private String group;
	private List<CompetitionPhase> legend;
	
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public List<CompetitionPhase> getLegend() {
		return legend;
	}
	public void setLegend(List<CompetitionPhase> legend) {
		this.legend = legend;
	}

    // Legends are ordered by size, otherwise by the first phase comparison that differs
    @Override
    public int compareTo(ClasificationLegend object) {
        // Example: legends with 2 and 3 phases compare as -1 without looking at any phase; two
        // 3-phase legends are compared pair by pair until a pair differs, and equal pairs
        // throughout give 0.
        int puntos = Integer.compare(this.legend.size(), object.legend.size());

        if(puntos == 0) {

            for(int i = 0; i < this.legend.size() && puntos == 0; i++) {
                puntos = this.legend.get(i).compareTo(object.legend.get(i));
            }
        }
        return puntos;
    }
	
}
