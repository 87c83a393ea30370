/*
 * One player's entry in a match, carrying the point total and its breakdown list, and parceled
 * with each boolean stored as one byte. It can also be built from a Player, which copies identity,
 * position and round points but leaves the match fields at their defaults. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them.
 */
package com.norrovia.bemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayerMatch implements Parcelable {

	private int id;
	private String nick;
	private String role;
	private String avatar;
	private int team_id;
	private String id_match;
	private String pos;
	private boolean lineup;
	private double points;
	private List<PlayerPointsDesglose> points_desc;
	private String time;
	private String event_key;
	private int team_side;
	/**
	 * An explicit flag that starts false. It is carried through the parcel as the last byte.
	 */
	private boolean isEmpty = false;

	public PlayerMatch(){

	}

	/**
	 * Reads fields in the same order writeToParcel writes them. For the boolean bytes, any
	 * non-zero value counts as true.
	 */
	protected PlayerMatch(Parcel in) {
		id = in.readInt();
		nick = in.readString();
		role = in.readString();
		avatar = in.readString();
		team_id = in.readInt();
		id_match = in.readString();
		pos = in.readString();
		lineup = in.readByte() != 0;
		points = in.readDouble();
		time = in.readString();
		event_key = in.readString();
		team_side = in.readInt();
		// A null list that was written comes back null, so callers of getPoints_desc should expect
		// null.
		points_desc = in.createTypedArrayList(PlayerPointsDesglose.CREATOR);
		isEmpty = in.readByte() != 0;
	}

	public PlayerMatch(Player player) {
		// Integer.valueOf parses the player's String id, so "15" becomes 15. A null or non-numeric
		// id throws NumberFormatException here.
		this.id = Integer.valueOf(player.getId());
		this.nick = player.getName();
		this.role = player.getRole();
		this.avatar = player.getPlayer_avatar();
		this.pos = player.getPosition();
		// Takes round_points rather than total_points. team_id, id_match, lineup, time, event_key
		// and team_side keep their defaults.
		this.points = player.getRound_points();
		// If the player's match is null, getMatch().getPoints_desc() throws a
		// NullPointerException. The empty catch swallows it, so points_desc stays null.
		try {
			points_desc = player.getMatch().getPoints_desc();
		}catch (Exception e){
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(nick);
		dest.writeString(role);
		dest.writeString(avatar);
		dest.writeInt(team_id);
		dest.writeString(id_match);
		dest.writeString(pos);
		dest.writeByte((byte) (lineup ? 1 : 0));
		dest.writeDouble(points);
		dest.writeString(time);
		dest.writeString(event_key);
		dest.writeInt(team_side);
		dest.writeTypedList(points_desc);
		dest.writeByte((byte) (isEmpty ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PlayerMatch> CREATOR = new Creator<PlayerMatch>() {
		@Override
		public PlayerMatch createFromParcel(Parcel in) {
			return new PlayerMatch(in);
		}

		@Override
		public PlayerMatch[] newArray(int size) {
			return new PlayerMatch[size];
		}
	};

	public int getId() {
		return id;
	}

	public String getNick() {
		return nick;
	}

	public String getRole() {
		return role;
	}

	public int getTeam_id() {
		return team_id;
	}

	public double getPoints() {
		return points;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getId_match() {
		return id_match;
	}

	public String getPos() {
		return pos;
	}

	public boolean isLineup() {
		return lineup;
	}

	public List<PlayerPointsDesglose> getPoints_desc() {
		return points_desc;
	}

	public String getTime() {
		return time;
	}

	public String getEvent_key() {
		return event_key;
	}

	public int getTeam_side() {
		return team_side;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	public void setPoints(double points) {
		this.points = points;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setId_match(String id_match) {
		this.id_match = id_match;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public void setLineup(boolean lineup) {
		this.lineup = lineup;
	}

	public void setPoints_desc(List<PlayerPointsDesglose> points_desc) {
		this.points_desc = points_desc;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setIsEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setEvent_key(String event_key) {
		this.event_key = event_key;
	}

	public void setTeam_side(int team_side) {
		this.team_side = team_side;
	}

	/**
	 * Codes used for team_side. A new PlayerMatch has team_side 0, which equals LOCAL.
	 */
	public interface TEAM{
		int LOCAL= 0;
		int VISITOR = 1;
	}
}
